package com.oblera.scm.nextgenapp.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs runnables later on the main thread, and cancels them.
 */
public class RunnableScheduler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void schedule(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void cancel(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }
}
