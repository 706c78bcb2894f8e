/*
 * Stand-in for the Crashlytics crash reporter, which no package registry serves: it keeps the keys it
 * is given and writes them and the exceptions to the log.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final Map<String, String> sKeys = new LinkedHashMap<>();

    public static synchronized void setString(String key, String value) {
        sKeys.put(key, value);
        Log.i(TAG, key + " = " + value);
    }

    public static synchronized void logException(Throwable throwable) {
        Log.w(TAG, "Logged exception", throwable);
    }

}
