package com.oblera.scm.nextgenapp.monetization.model;

/**
 * Where the checkout was opened from: after an ad insertion, after an ad edition, or from the
 * account's ads. The source area is sent to the checkout page.
 */
public enum PointOfSale {
    AI("ad_insertion"),
    EDITION("ad_edition"),
    ACCOUNT("my_account");

    private final String mSourceArea;

    PointOfSale(String sourceArea) {
        mSourceArea = sourceArea;
    }

    public String getSourceArea() {
        return mSourceArea;
    }
}
