/*
 * Stand-in for Google Mobile Ads' AdListener (the ad SDK is served by no package registry): the
 * callbacks an ad request reports through, on the main thread.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }
}
