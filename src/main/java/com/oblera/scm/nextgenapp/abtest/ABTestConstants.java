package com.oblera.scm.nextgenapp.abtest;

public class ABTestConstants {

    /**
     * PUB-225: a banner on empty search results (B) against none (A1, A2).
     */
    public enum ABTestBannerNoResultsVariants {
        A1, A2, B
    }

    /**
     * BUY-282: the ad's place on a small map (B) against the address alone (A1, A2).
     */
    public enum ABTestMapAdViewVariants {
        A1, A2, B
    }

    /**
     * PUB-223: a banner on the ad detail (B) against none (A1, A2).
     */
    public enum ABTestAdViewBannerVariants {
        A1, A2, B
    }
}
