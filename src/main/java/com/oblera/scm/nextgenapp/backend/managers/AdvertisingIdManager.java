package com.oblera.scm.nextgenapp.backend.managers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id the app reports for advertising. Google Play services are not part of this build, so the
 * id is a random one made on first use and kept in the app's preferences.
 */
public class AdvertisingIdManager {

    private static final String PREFERENCES_NAME = "advertising_id";
    private static final String KEY_ID = "id";

    public static synchronized String getAdvertisingId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
