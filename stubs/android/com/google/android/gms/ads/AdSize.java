/*
 * Stand-in for Google Mobile Ads' AdSize: a banner's size in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mWidth + "x" + mHeight;
    }
}
