/*
 * Forwards analytics events and activity or application lifecycle callbacks to every EventLogger
 * registered under a name. Each public callback wraps its per-logger call and an error tag in an
 * OnTrackCallback and hands it to track. track first runs the optional BeforeEventsListener and
 * then invokes the callback for each map entry. A failure in one logger is caught, logged and sent
 * to CrashAnalytics by manageException, and the remaining loggers still run. The log method is
 * also an Otto subscriber, so EventMessages posted on a bus this router is registered with arrive
 * there.
 */
package com.oblera.scm.nextgenapp.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;
import com.oblera.scm.nextgenapp.utils.logger.Logger;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Being an EventLogger itself, the router can be used wherever a single logger is expected while
 * fanning out to many.
 */
public class EventRouter extends EventLogger {

    /**
     * Called by track before every dispatch with this router and the constructor's application, so
     * it can look up or register loggers before the map is iterated.
     */
    public interface BeforeEventsListener {
        void beforeEvent(EventRouter router, Application application);
    }

    private static final String TAG = EventRouter.class.getSimpleName();
    private Map<String, EventLogger> mLoggers;
    private Application mApplication;
    private BeforeEventsListener beforeEventsListener;

    public EventRouter(Application application) {
        mApplication = application;
        // 10 is only the initial capacity of the map, not a limit on how many loggers can be
        // registered.
        mLoggers = new HashMap<>(10);
    }

    /**
     * A name already mapped to a non-null logger keeps its first logger; the duplicate is reported
     * to CrashAnalytics as an IllegalStateException instead of being thrown, so the caller carries
     * on.
     */
    public void registerEventLogger(String name, EventLogger logger) {
        if (mLoggers.get(name) != null) {
            CrashAnalytics.logException(new IllegalStateException("Trying to register a duplicated logger: " + name));
        } else {
            mLoggers.put(name, logger);
        }
    }

    /**
     * Returns null when nothing was registered under the name.
     */
    public EventLogger getLogger(String name) {
        return mLoggers.get(name);
    }

    /**
     * We use 'Otto' event bus to log events.
     */
    @Subscribe
    @Override
    public void log(final EventMessage message) {
        // Logged once per message, before the fan-out, however many loggers are registered.
        Logger.info(TAG, message.getEventType().toString());
        // The anonymous callback pairs the forwarded call with its error tag; every lifecycle
        // method below follows the same pattern, differing only in the call and the tag.
        track(new OnTrackCallback() {
            @Override
            public void trackingAction(Map.Entry<String, EventLogger> logger) {
                logger.getValue().log(message);
            }

            @Override
            public void trackingException(Map.Entry<String, EventLogger> logger, Exception e) {
                manageException(logger.getValue(), "LOGGER-ERROR:log()", e);
            }
        });
    }

    @Override
    public void onCreate(final Activity activity, final Bundle savedInstanceState) {
        track(new OnTrackCallback() {
            @Override
            public void trackingAction(Map.Entry<String, EventLogger> logger) {
                logger.getValue().onCreate(activity, savedInstanceState);
            }

            @Override
            public void trackingException(Map.Entry<String, EventLogger> logger, Exception e) {
                manageException(logger.getValue(), "LOGGER-ERROR:onCreate()", e);
            }
        });
    }

    @Override
    public void onStart(final Activity activity) {
        track(new OnTrackCallback() {
            @Override
            public void trackingAction(Map.Entry<String, EventLogger> logger) {
                logger.getValue().onStart(activity);
            }

            @Override
            public void trackingException(Map.Entry<String, EventLogger> logger, Exception e) {
                manageException(logger.getValue(), "LOGGER-ERROR:onStart()", e);
            }
        });
    }

    @Override
    public void onDestroy(final Activity activity) {
        track(new OnTrackCallback() {
            @Override
            public void trackingAction(Map.Entry<String, EventLogger> logger) {
                logger.getValue().onDestroy(activity);
            }

            @Override
            public void trackingException(Map.Entry<String, EventLogger> logger, Exception e) {
                manageException(logger.getValue(), "LOGGER-ERROR:onDestroy()", e);
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Activity activity, final Bundle outState) {
        track(new OnTrackCallback() {
            @Override
            public void trackingAction(Map.Entry<String, EventLogger> logger) {
                logger.getValue().onSaveInstanceState(activity, outState);
            }

            @Override
            public void trackingException(Map.Entry<String, EventLogger> logger, Exception e) {
                manageException(logger.getValue(), "LOGGER-ERROR:onSaveInstanceState()", e);
            }
        });
    }

    @Override
    public void onResume(final Activity activity) {
        track(new OnTrackCallback() {
            @Override
            public void trackingAction(Map.Entry<String, EventLogger> logger) {
                logger.getValue().onResume(activity);
            }

            @Override
            public void trackingException(Map.Entry<String, EventLogger> logger, Exception e) {
                manageException(logger.getValue(), "LOGGER-ERROR:onResume()", e);
            }
        });
    }

    @Override
    public void onPause(final Activity activity) {
        track(new OnTrackCallback() {
            @Override
            public void trackingAction(Map.Entry<String, EventLogger> logger) {
                logger.getValue().onPause(activity);
            }

            @Override
            public void trackingException(Map.Entry<String, EventLogger> logger, Exception e) {
                manageException(logger.getValue(), "LOGGER-ERROR:onPause()", e);
            }
        });
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        track(new OnTrackCallback() {
            @Override
            public void trackingAction(Map.Entry<String, EventLogger> logger) {
                logger.getValue().onActivityResult(activity, requestCode, resultCode, data);
            }

            @Override
            public void trackingException(Map.Entry<String, EventLogger> logger, Exception e) {
                manageException(logger.getValue(), "LOGGER-ERROR:onActivityResult()", e);
            }
        });
    }

    @Override
    public void onTerminate() {
        track(new OnTrackCallback() {
            @Override
            public void trackingAction(Map.Entry<String, EventLogger> logger) {
                logger.getValue().onTerminate();
            }

            @Override
            public void trackingException(Map.Entry<String, EventLogger> logger, Exception e) {
                manageException(logger.getValue(), "LOGGER-ERROR:onTerminate()", e);
            }
        });
    }

    /**
     * Runs the before-hook once per dispatch, then walks the HashMap, whose iteration order is
     * unspecified, so no logger may rely on running before or after another.
     */
    private void track(OnTrackCallback onTrackCallback) {
        if (beforeEventsListener != null) {
            beforeEventsListener.beforeEvent(this, mApplication);
        }

        for (Map.Entry<String, EventLogger> logger : mLoggers.entrySet()) {
            // Each logger is isolated: an Exception from one goes to trackingException and the
            // loop continues with the next entry, while an Error is not caught and ends the
            // dispatch.
            try {
                onTrackCallback.trackingAction(logger);
            } catch (Exception e) {
                onTrackCallback.trackingException(logger, e);
            }
        }
    }

    /**
     * Logs the tag together with the failing logger's class name, then forwards the same exception
     * to CrashAnalytics.
     */
    private void manageException(EventLogger logger, String message, Exception e) {
        Logger.error(message, logger.getClass().getSimpleName(), e);
        CrashAnalytics.logException(e);
    }

    /**
     * Keeps track generic: trackingAction holds the call forwarded to one logger, and
     * trackingException holds the matching error handling.
     */
    private interface OnTrackCallback {
        void trackingAction(Map.Entry<String, EventLogger> logger);

        void trackingException(Map.Entry<String, EventLogger> logger, Exception e);
    }

    /**
     * Replaces any earlier listener; passing null turns the hook off, because track checks for
     * null before calling it.
     */
    public void setBeforeEventsListener(BeforeEventsListener beforeEventsListener) {
        this.beforeEventsListener = beforeEventsListener;
    }
}
