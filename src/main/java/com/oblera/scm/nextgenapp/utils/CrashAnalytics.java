package com.oblera.scm.nextgenapp.utils;

import com.crashlytics.android.Crashlytics;

/**
 * Hands unexpected errors and the keys that explain them to the crash reporter.
 */
public class CrashAnalytics {

    public static void logException(Throwable throwable) {
        Crashlytics.logException(throwable);
    }

    public static void setString(String key, String value) {
        Crashlytics.setString(key, value);
    }
}
