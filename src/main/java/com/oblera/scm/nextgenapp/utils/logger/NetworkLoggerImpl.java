/*
 * Logs each API call as one line under the "Network" tag. For example, 200, "/ads" and 120 give
 * "200 /ads (120 ms)".
 */
package com.oblera.scm.nextgenapp.utils.logger;

/**
 * Writes each API call's outcome to the app's log.
 */
public class NetworkLoggerImpl implements NetworkLogger {

    private static final String TAG = "Network";

    @Override
    public void logResponse(String url, int statusCode, long durationMs) {
        Logger.info(TAG, statusCode + " " + url + " (" + durationMs + " ms)");
    }

    @Override
    public void logError(String url, int statusCode, long durationMs, String message) {
        // Failures are logged at error level, with the message appended after a colon.
        Logger.error(TAG, statusCode + " " + url + " (" + durationMs + " ms): " + message);
    }
}
