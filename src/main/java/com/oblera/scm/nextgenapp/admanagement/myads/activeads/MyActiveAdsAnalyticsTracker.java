/*
 * Sends the tracking events of the active-ads screen as bus messages. Each method builds one event
 * from a type and the ad concerned and posts it. The buy-product tap is the exception and posts
 * two messages.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.activeads;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.messages.myads.MyAdsBuyProductClickEvent;

/**
 * Posts the active-ads screen's events on the message bus.
 */
public class MyActiveAdsAnalyticsTracker {

    private MessageBus mMessageBus;

    public MyActiveAdsAnalyticsTracker(MessageBus messageBus) {
        mMessageBus = messageBus;
    }

    public void onPageViewed() {
        mMessageBus.post(new EventBuilder().setEventType(EventType.MY_ADS_VIEW_MY_ADS).build());
    }

    public void onClickDeleteAd(PrivateAd privateAd) {
        // The event carries the ad itself, taken from the private ad wrapper.
        mMessageBus.post(new EventBuilder().setEventType(EventType.CLICK_MY_AD_DELETE).setAd(privateAd.getAd()).build());
    }

    public void onClickEditAd(PrivateAd privateAd) {
        mMessageBus.post(new EventBuilder().setEventType(EventType.CLICK_MY_AD_EDIT).setAd(privateAd.getAd()).build());
    }

    public void onProductOfferClicked(String listId) {
        // Posts the generic bump-tap event with the list id, then a dedicated buy-product click
        // message for the same id.
        mMessageBus.post(new EventBuilder().setEventType(EventType.MY_ADS_TAP_BUMP).setListId(listId).build());
        mMessageBus.post(new MyAdsBuyProductClickEvent(listId));
    }
}
