package com.oblera.scm.nextgenapp.backend.managers;

import android.content.Context;
import android.content.SharedPreferences;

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
}
