package com.oblera.scm.nextgenapp.backend.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's Otto bus. A message posted from any thread is delivered on the main thread.
 */
public class MessageBus extends Bus {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public MessageBus() {
        super(ThreadEnforcer.ANY);
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MessageBus.super.post(event);
                }
            });
        }
    }
}
