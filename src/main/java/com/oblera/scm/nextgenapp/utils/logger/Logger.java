/*
 * Thin wrappers that pass each message, and optionally a throwable, to android.util.Log at the
 * debug, info or error level.
 */
package com.oblera.scm.nextgenapp.utils.logger;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
