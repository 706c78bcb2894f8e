package com.oblera.scm.nextgenapp.nativeads.model;

/**
 * A targeting range from the native ads config; no maximum means open ended.
 */
public class Range {

    private final Integer mRangeMin;
    private final Integer mRangeMax;

    public Range(Integer rangeMin, Integer rangeMax) {
        mRangeMin = rangeMin;
        mRangeMax = rangeMax;
    }

    public Integer getRangeMin() {
        return mRangeMin;
    }

    public Integer getRangeMax() {
        return mRangeMax;
    }
}
