package com.oblera.scm.nextgenapp.backend.modules;

import com.android.volley.DefaultRetryPolicy;

/**
 * How long a request waits and how often it is tried again.
 */
public class MyRetryPolicy extends DefaultRetryPolicy {

    public MyRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
