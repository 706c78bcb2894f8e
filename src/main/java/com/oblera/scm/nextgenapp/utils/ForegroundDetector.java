/*
 * Tells whether any activity of the app is started by counting starts against stops across all
 * activities. The count going from 0 to 1 calls onBecameForeground on every listener, and going
 * from 1 to 0 calls onBecameBackground; a listener's exception is logged and the rest still run.
 * The copy-on-write list lets listeners add or remove themselves during these calls.
 */
package com.oblera.scm.nextgenapp.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.oblera.scm.nextgenapp.utils.logger.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    private static String TAG = ForegroundDetector.class.getSimpleName();

    private static ForegroundDetector sInstance = null;

    private CopyOnWriteArrayList<OnChangeListener> mOnChangeListeners = new CopyOnWriteArrayList<>();
    private int mActivityRefs;

    /**
     * Counting begins at registration, so activities started before this object is created are not
     * counted and their later stops can push the count below zero.
     */
    public ForegroundDetector(Application application) {
        sInstance = this;
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return mActivityRefs > 0;
    }

    public void addListener(OnChangeListener listener) {
        mOnChangeListeners.add(listener);
    }

    public boolean removeListener(OnChangeListener listener) {
        return mOnChangeListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Pre-increment: only the first started activity triggers the foreground event.
        if (++mActivityRefs == 1) {
            log("Switch to foreground");
            for (OnChangeListener listener : mOnChangeListeners) {
                try {
                    listener.onBecameForeground();
                } catch (Exception e) {
                    log(e.toString());
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the stop that brings the count back to 0 triggers the background event.
        if (--mActivityRefs == 0) {
            log("Switch to background");
            for (OnChangeListener listener : mOnChangeListeners) {
                try {
                    listener.onBecameBackground();
                } catch (Exception e) {
                    log(e.toString());
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface OnChangeListener {

        void onBecameForeground();

        void onBecameBackground();

    }

    private void log(final String message) {
        Logger.debug(TAG, message);
    }
}
