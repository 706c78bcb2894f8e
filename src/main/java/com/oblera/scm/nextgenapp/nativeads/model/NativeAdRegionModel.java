/*
 * Holds a region's state abbreviation and region code, both fixed at construction.
 */
package com.oblera.scm.nextgenapp.nativeads.model;

public class NativeAdRegionModel {

    private final String mAbbreviatedStateName;
    private final String mRegionCode;

    public NativeAdRegionModel(String abbreviatedStateName, String regionCode) {
        mAbbreviatedStateName = abbreviatedStateName;
        mRegionCode = regionCode;
    }

    public String getAbbreviatedStateName() {
        return mAbbreviatedStateName;
    }

    public String getRegionCode() {
        return mRegionCode;
    }
}
