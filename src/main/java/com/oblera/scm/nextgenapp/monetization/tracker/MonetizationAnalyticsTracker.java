package com.oblera.scm.nextgenapp.monetization.tracker;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;
import com.oblera.scm.nextgenapp.tracking.messages.monetization.MonetizationWebViewLoadedMessage;

/**
 * Posts how loading the checkout went on the app's message bus.
 */
public class MonetizationAnalyticsTracker {

    public void sendLoadindWebViewEvent(String status, PointOfSale pointOfSale, boolean pendingPay) {
        M.getMessageBus().post(new MonetizationWebViewLoadedMessage(status, pointOfSale.getSourceArea(), pendingPay));
    }
}
