package com.oblera.scm.nextgenapp.tracking.lurker.metrics;

import com.oblera.scm.android.lurker.Lurker;
import com.oblera.scm.android.lurker.model.identifier.EventIdentifier;
import com.oblera.scm.android.lurker.model.identifier.SystemIdentifier;
import com.oblera.scm.nextgenapp.tracking.lurker.UserIdentifierFactory;
import com.oblera.scm.nextgenapp.tracking.messages.monetization.MonetizationWebViewLoadedMessage;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how loading the checkout went: the status is the third part of the identifier, the
 * source area and the pending-pay flag are the extras.
 */
public class MonetizationMetrics extends Metrics {

    public MonetizationMetrics(UserIdentifierFactory userIdentifier, SystemIdentifier systemIdentifier) {
        super(userIdentifier, systemIdentifier);
    }

    @Subscribe
    public void onWebViewLoaded(MonetizationWebViewLoadedMessage message) {
        Map<String, String> extras = new HashMap<>();
        extras.put("source_area", message.getSourceArea());
        extras.put("pending_pay", String.valueOf(message.isPendingPay()));
        Lurker.event(event(new EventIdentifier("load", "monetization_webview", String.valueOf(message.getStatus())), extras));
    }
}
