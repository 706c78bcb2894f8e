package com.oblera.scm.nextgenapp.monetization.model;

/**
 * The config's monetization_webview: the checkout page and whether paid extras are sold.
 */
public class MonetizationWebViewModel {

    private final String mUrl;
    private final boolean mProductSellingEnabled;

    public MonetizationWebViewModel(String url, boolean productSellingEnabled) {
        mUrl = url;
        mProductSellingEnabled = productSellingEnabled;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isProductSellingEnabled() {
        return mProductSellingEnabled;
    }
}
