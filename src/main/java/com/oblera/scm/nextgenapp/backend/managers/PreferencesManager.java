package com.oblera.scm.nextgenapp.backend.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblera.scm.nextgenapp.models.internal.NotLoggedUserData;
import com.oblera.scm.nextgenapp.models.submodels.Identifier;

/**
 * The user's choices that the app keeps between runs.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "preferences";
    private static final String KEY_DEFAULT_REGION = "default_region";
    private static final String KEY_DEFAULT_REGION_LABEL = "default_region_label";
    private static final String KEY_SHOWN_CHAT_BEFORE = "shown_chat_before";
    private static final String KEY_CHAT_UNREAD_STATUS = "chat_unread_status";
    private static final String KEY_REPLY_NAME = "reply_name";
    private static final String KEY_REPLY_EMAIL = "reply_email";
    private static final String KEY_REPLY_PHONE = "reply_phone";
    private static final String KEY_NEIGHBOURHOOD_TUTORIAL_SHOWN = "neighbourhood_tutorial_shown";

    private final SharedPreferences mPreferences;

    public PreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The region the ad list starts with, or null.
     */
    public Identifier loadDefaultRegion() {
        String region = mPreferences.getString(KEY_DEFAULT_REGION, null);
        return region != null ? new Identifier(region) : null;
    }

    public String loadDefaultRegionLabel() {
        return mPreferences.getString(KEY_DEFAULT_REGION_LABEL, null);
    }

    public void saveDefaultRegion(Identifier region) {
        mPreferences.edit().putString(KEY_DEFAULT_REGION, region != null ? region.toString() : null).apply();
    }

    public void saveDefaultRegionLabel(String label) {
        mPreferences.edit().putString(KEY_DEFAULT_REGION_LABEL, label).apply();
    }

    /**
     * Whether the user has used the chat on this device, so that its socket may open on start.
     */
    public boolean hasShownChatBefore() {
        return mPreferences.getBoolean(KEY_SHOWN_CHAT_BEFORE, false);
    }

    public void setShownChatBefore(boolean shown) {
        mPreferences.edit().putBoolean(KEY_SHOWN_CHAT_BEFORE, shown).apply();
    }

    /**
     * The chats with unread messages, as ChatUnreadStatusStorage writes them, or null.
     */
    public String loadChatUnreadStatus() {
        return mPreferences.getString(KEY_CHAT_UNREAD_STATUS, null);
    }

    public void saveChatUnreadStatus(String status) {
        mPreferences.edit().putString(KEY_CHAT_UNREAD_STATUS, status).apply();
    }

    public int getNumberOfTimesNeighbourhoodTutorialWasShown() {
        return mPreferences.getInt(KEY_NEIGHBOURHOOD_TUTORIAL_SHOWN, 0);
    }

    public void incrementNumberOfTimesNeighbourhoodTutorialWasShown() {
        mPreferences.edit().putInt(KEY_NEIGHBOURHOOD_TUTORIAL_SHOWN, getNumberOfTimesNeighbourhoodTutorialWasShown() + 1).apply();
    }

    /**
     * What the user gave in the last reply sent while signed out, or null.
     */
    public NotLoggedUserData getNotLoggedUserData() {
        if (!mPreferences.contains(KEY_REPLY_EMAIL)) {
            return null;
        }
        return new NotLoggedUserData(mPreferences.getString(KEY_REPLY_NAME, null),
                mPreferences.getString(KEY_REPLY_EMAIL, null), mPreferences.getString(KEY_REPLY_PHONE, null));
    }

    public void saveNotLoggedUserData(NotLoggedUserData data) {
        mPreferences.edit().putString(KEY_REPLY_NAME, data.getName()).putString(KEY_REPLY_EMAIL, data.getEmail())
                .putString(KEY_REPLY_PHONE, data.getPhone()).apply();
    }
}
