package com.oblera.scm.nextgenapp.abtest;

public class ABTestConstants {

    /**
     * PUB-225: a banner on empty search results (B) against none (A1, A2).
     */
    public enum ABTestBannerNoResultsVariants {
        A1, A2, B
    }
}
