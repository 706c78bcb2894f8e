/*
 * Records a click on a banner ad view together with its banner format string.
 */
package com.oblera.scm.nextgenapp.tracking.messages.banners;

public class BannerAdViewClickedMessage {

    /**
     * Package access rather than private, so classes in this package can read or reassign it
     * without the getter.
     */
    String bannerFormat;

    public BannerAdViewClickedMessage(String bannerFormat) {
        this.bannerFormat = bannerFormat;
    }

    public String getBannerFormat() {
        return bannerFormat;
    }
}
