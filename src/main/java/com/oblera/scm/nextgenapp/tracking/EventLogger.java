package com.oblera.scm.nextgenapp.tracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;

/**
 * A receiver of the app's tracking events. The activity lifecycle calls do nothing unless a
 * logger needs them.
 */
public abstract class EventLogger {

    public abstract void log(EventMessage message);

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onTerminate() {
    }
}
