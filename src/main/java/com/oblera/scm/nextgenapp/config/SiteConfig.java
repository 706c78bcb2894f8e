/*
 * Holds fixed build constants beside a mutable server choice. Until load runs, the choice is
 * PRODUCTION with an empty custom URL, and the setters change memory only. After load, each setter
 * also writes through to the preferences. getApiUrl, and both tracking URLs built on it, read the
 * current choice on every call.
 */
package com.oblera.scm.nextgenapp.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The site's build settings and the server the app talks to. The server choice and a custom
 * server's URL are kept in the app's preferences once load has been called.
 */
public class SiteConfig {

    public enum TypeOfServer {
        STAGING, PRODUCTION, CUSTOM
    }

    private static final String STAGING_URL = "https://staging-api.classifieds.example";
    private static final String PRODUCTION_URL = "https://api.classifieds.example";
    private static final String API_VERSION = "v1";
    private static final int REGULAR_LIST_PAGE_SIZE = 20;
    private static final boolean RELEASE_BUILD_TYPE = false;
    private static final String[] AD_INSERTION_REQUIRED_ACCOUNT_FIELDS = {"name", "phone"};

    private static final String PREFERENCES_NAME = "site_config";
    private static final String KEY_REQUESTED_SERVER = "requested_server";
    private static final String KEY_CUSTOM_SERVER_URL = "custom_server_url";

    private SharedPreferences mPreferences;
    /**
     * Used as the default when nothing is stored, so a first launch talks to production.
     */
    private TypeOfServer mRequestedServer = TypeOfServer.PRODUCTION;
    private String mCustomServerURL = "";

    public void load(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The stored string must name a TypeOfServer constant; valueOf throws
        // IllegalArgumentException otherwise.
        mRequestedServer = TypeOfServer.valueOf(mPreferences.getString(KEY_REQUESTED_SERVER, mRequestedServer.name()));
        mCustomServerURL = mPreferences.getString(KEY_CUSTOM_SERVER_URL, mCustomServerURL);
    }

    public static String getApiVersion() {
        return API_VERSION;
    }

    public String getApiUrl() {
        switch (mRequestedServer) {
            case STAGING:
                return STAGING_URL;
            case CUSTOM:
                // Empty until a custom URL has been set or loaded.
                return mCustomServerURL;
            default:
                return PRODUCTION_URL;
        }
    }

    /**
     * The Lurker collector, which takes tracking events as JSON.
     */
    public String getLurkerUrl() {
        // Follows the server choice; under STAGING this is STAGING_URL followed by
        // "/lurker/events".
        return getApiUrl() + "/lurker/events";
    }

    /**
     * The Upsight collector, which takes tracking events as JSON.
     */
    public String getUpsightUrl() {
        return getApiUrl() + "/upsight/events";
    }

    public TypeOfServer getRequestedServer() {
        return mRequestedServer;
    }

    public void setRequestedServer(TypeOfServer requestedServer) {
        mRequestedServer = requestedServer;
        // Before load there are no preferences, so the choice lives only in memory, and load then
        // replaces it with any stored value.
        if (mPreferences != null) {
            mPreferences.edit().putString(KEY_REQUESTED_SERVER, requestedServer.name()).apply();
        }
    }

    public String getCustomServerURL() {
        return mCustomServerURL;
    }

    public void setCustomServerURL(String customServerURL) {
        mCustomServerURL = customServerURL;
        if (mPreferences != null) {
            mPreferences.edit().putString(KEY_CUSTOM_SERVER_URL, customServerURL).apply();
        }
    }

    public String getApplicationLanguage() {
        // Read on each call, so it follows changes to the device locale.
        return Locale.getDefault().getLanguage();
    }

    public int getRegularListPageSize() {
        return REGULAR_LIST_PAGE_SIZE;
    }

    public boolean isReleaseBuildType() {
        return RELEASE_BUILD_TYPE;
    }

    public String[] getAdInsertionRequiredAccountFields() {
        return AD_INSERTION_REQUIRED_ACCOUNT_FIELDS;
    }
}
