package com.oblera.scm.nextgenapp.monetization.model;

/**
 * The checkout page an address shows, told by its path: a product chosen, a checkout placed, a
 * payment made, or any other page.
 */
public enum CurrentPage {
    DEFAULT(null),
    PRODUCT_SUCCESS("/product/success"),
    CHECKOUT_SUCCESS("/checkout/success"),
    PAYMENT_SUCCESS("/payment/success");

    private final String mPath;

    CurrentPage(String path) {
        mPath = path;
    }

    /**
     * DEFAULT for a null address or one that shows none of the other pages.
     */
    public static CurrentPage getByUrl(String url) {
        for (CurrentPage page : values()) {
            if (page.mPath != null && url != null && url.contains(page.mPath)) {
                return page;
            }
        }
        return DEFAULT;
    }
}
