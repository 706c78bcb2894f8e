package com.oblera.scm.nextgenapp.utils;

/**
 * The image sizes the image server offers, smallest first; the key is the size's folder in an
 * image URL and the width is in density-independent pixels.
 */
public enum ImageSize {
    SMALL("small", 160),
    MEDIUM("medium", 320),
    LARGE("large", 640),
    XLARGE("xlarge", 1280);

    private final String mKey;
    private final int mWidth;

    ImageSize(String key, int width) {
        mKey = key;
        mWidth = width;
    }

    public String getKey() {
        return mKey;
    }

    public int getWidth() {
        return mWidth;
    }
}
