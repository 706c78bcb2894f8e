/*
 * Keeps, in private shared preferences, a device id generated once and the account it was last
 * registered for, so registration is asked for only when the signed-in account differs.
 */
package com.oblera.scm.nextgenapp.olxchat.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblera.scm.nextgenapp.utils.logger.Logger;

import java.util.UUID;

/**
 * The id this device gets chat pushes under, made once and kept, and whether the chat server
 * already has it for the signed-in account.
 */
public class ChatPushHandler {

    private static final String TAG = ChatPushHandler.class.getSimpleName();
    private static final String PREFERENCES_NAME = "chat_push";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_REGISTERED_ACCOUNT = "registered_account";

    private final SharedPreferences mPreferences;
    private final String mAccountId;

    public ChatPushHandler(Context context, String accountId) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mAccountId = accountId;
    }

    public boolean shouldStartDeviceRegistrationRequest() {
        // True when no account is stored yet or another one is; mAccountId must not be null, as
        // equals is called on it.
        return !mAccountId.equals(mPreferences.getString(KEY_REGISTERED_ACCOUNT, null));
    }

    public String getDeviceId() {
        String deviceId = mPreferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply writes in the background, but later reads see the value at once, so the next
            // call returns the same id.
            mPreferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public void onDeviceIdRegistrationSuccessful(String deviceId) {
        mPreferences.edit().putString(KEY_REGISTERED_ACCOUNT, mAccountId).apply();
    }

    public void onDeviceIdRegistrationFailure(String deviceId) {
        // Nothing is stored on failure, so the next check still asks for registration.
        Logger.error(TAG, "The chat server did not take device " + deviceId);
    }
}
