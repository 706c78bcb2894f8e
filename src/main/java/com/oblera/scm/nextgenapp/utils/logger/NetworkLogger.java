package com.oblera.scm.nextgenapp.utils.logger;

/**
 * Hears how each API call ended and how long it took.
 */
public interface NetworkLogger {

    void logResponse(String url, int statusCode, long durationMs);

    void logError(String url, int statusCode, long durationMs, String message);
}
