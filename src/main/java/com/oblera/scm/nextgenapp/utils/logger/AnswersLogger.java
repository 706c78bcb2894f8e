package com.oblera.scm.nextgenapp.utils.logger;

/**
 * Names the endpoint in what it hands on, so calls can be counted per endpoint.
 */
public class AnswersLogger implements NetworkLogger {

    private final String mEndpointName;
    private final NetworkLogger mLogger;

    public AnswersLogger(String endpointName, NetworkLogger logger) {
        mEndpointName = endpointName;
        mLogger = logger;
    }

    @Override
    public void logResponse(String url, int statusCode, long durationMs) {
        mLogger.logResponse(mEndpointName + " " + url, statusCode, durationMs);
    }

    @Override
    public void logError(String url, int statusCode, long durationMs, String message) {
        mLogger.logError(mEndpointName + " " + url, statusCode, durationMs, message);
    }
}
