/*
 * Drawer toggle that posts a tracking event on each open and close, hides the soft keyboard on
 * open, and can run one queued Runnable after the next close.
 */
package com.oblera.scm.nextgenapp.utils;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.tracking.EventType;

public class NextGenActionBarDrawerToggle extends ActionBarDrawerToggle {

    private Runnable mPendingRunnable = null;
    private Handler mHandler = new Handler();

    public NextGenActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    /**
     * A later call replaces the queued task; opening the drawer before it closes discards it.
     */
    public void runOnClose(Runnable runnable) {
        mPendingRunnable = runnable;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        postTrackingEvent(EventType.DRAWER_OPEN);
        Utils.hideSoftKeyboard(drawerView);
        mPendingRunnable = null;
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
        postTrackingEvent(EventType.DRAWER_CLOSE);
        if (mPendingRunnable != null) {
            // Posted to the handler rather than run inline, so it executes after onDrawerClosed
            // returns, on the looper of the thread that built this toggle.
            mHandler.post(mPendingRunnable);
            mPendingRunnable = null;
        }
    }

    private void postTrackingEvent(EventType eventType) {
        M.getMessageBus().post(new EventBuilder()
                .setEventType(eventType)
                .build());
    }
}
