package com.oblera.scm.nextgenapp.tracking.messages.monetization;

/**
 * How loading the checkout went (a status, or the status of an error address), with the source
 * area it was opened from and whether it pays a pending ad.
 */
public class MonetizationWebViewLoadedMessage {
    private final String mStatus;
    private final String mSourceArea;
    private final boolean mPendingPay;

    public MonetizationWebViewLoadedMessage(String status, String sourceArea, boolean pendingPay) {
        mStatus = status;
        mSourceArea = sourceArea;
        mPendingPay = pendingPay;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getSourceArea() {
        return mSourceArea;
    }

    public boolean isPendingPay() {
        return mPendingPay;
    }
}
