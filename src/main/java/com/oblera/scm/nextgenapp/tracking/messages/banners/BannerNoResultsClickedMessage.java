/*
 * Records a click on a banner shown for no results, together with its banner format string.
 */
package com.oblera.scm.nextgenapp.tracking.messages.banners;

public class BannerNoResultsClickedMessage {

    /**
     * Package access rather than private, so classes in this package can read or reassign it
     * without the getter.
     */
    String bannerFormat;

    public BannerNoResultsClickedMessage(String bannerFormat) {
        this.bannerFormat = bannerFormat;
    }

    public String getBannerFormat() {
        return bannerFormat;
    }
}
