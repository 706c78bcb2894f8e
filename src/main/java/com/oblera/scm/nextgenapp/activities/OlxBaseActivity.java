/*
 * Forwards each lifecycle callback, along with onSaveInstanceState and onActivityResult, to the
 * EventRouter returned by M.getEventRouter(), passing the activity as the first argument. Each
 * override calls super first, so the router hears of a step only after the platform has handled
 * it. A null router is skipped, so activities still work when none is set. A subclass that
 * overrides one of these methods must call super, or the router misses that step.
 */
package com.oblera.scm.nextgenapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.tracking.EventRouter;

/**
 * Base of the app's activities: hands each step of the activity lifecycle to the event router, so
 * that every tracker hears of the screens the user goes through.
 */
public abstract class OlxBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The router is looked up on every callback rather than cached, so a router set or
        // replaced later is used from the next callback on.
        EventRouter router = M.getEventRouter();
        if (router != null) {
            router.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventRouter router = M.getEventRouter();
        if (router != null) {
            router.onStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventRouter router = M.getEventRouter();
        if (router != null) {
            router.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventRouter router = M.getEventRouter();
        if (router != null) {
            router.onPause(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super runs first, so the Bundle handed to the router already holds the platform's saved
        // state.
        super.onSaveInstanceState(outState);
        EventRouter router = M.getEventRouter();
        if (router != null) {
            router.onSaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventRouter router = M.getEventRouter();
        if (router != null) {
            router.onDestroy(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is filtered by request code: every result reaches the router, whichever screen
        // or fragment it belongs to.
        super.onActivityResult(requestCode, resultCode, data);
        EventRouter router = M.getEventRouter();
        if (router != null) {
            router.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
