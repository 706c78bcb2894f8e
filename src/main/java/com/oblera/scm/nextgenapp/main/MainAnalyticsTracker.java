/*
 * Turns the main screen's drawer actions into analytics traffic on the message bus. Navigation
 * clicks each post their own message class. Opening a static page, customer service, the store
 * page or the Facebook page posts an event built with EventBuilder and tagged with an EventType.
 * Each method only posts and returns, and whoever subscribes to the bus decides what is recorded.
 * MainPresenter calls these before it acts on the click.
 */
package com.oblera.scm.nextgenapp.main;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.models.submodels.StaticPage;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.messages.drawer.AdInsertionMenuClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.drawer.ChatListMenuClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.drawer.MainAdListMenuClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.drawer.MyAccountMenuClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.drawer.UserDetailMenuClickedMessage;

/**
 * Posts the drawer's tracking messages and events on the message bus.
 */
public class MainAnalyticsTracker {

    private final MessageBus mMessageBus;

    public MainAnalyticsTracker(MessageBus messageBus) {
        mMessageBus = messageBus;
    }

    public void onAdListMenuClicked() {
        mMessageBus.post(new MainAdListMenuClickedMessage());
    }

    public void onInsertAdMenuClicked() {
        mMessageBus.post(new AdInsertionMenuClickedMessage());
    }

    public void onChatMenuClicked() {
        mMessageBus.post(new ChatListMenuClickedMessage());
    }

    public void onMyAccountMenuClicked() {
        mMessageBus.post(new MyAccountMenuClickedMessage());
    }

    public void onDrawerHeaderClicked() {
        mMessageBus.post(new UserDetailMenuClickedMessage());
    }

    /**
     * The event carries the page itself, so a subscriber can tell which static page was opened.
     */
    public void onStaticPageOpened(StaticPage page) {
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CLICK_OPEN_STATIC_PAGE)
                .setStaticPage(page)
                .build());
    }

    public void onCustomerServiceOpened() {
        mMessageBus.post(new EventBuilder().setEventType(EventType.CLICK_OPEN_CUSTOMER_SERVICE).build());
    }

    /**
     * The rate-app item is tagged CLICK_OPEN_GOOGLE_PLAY because it sends the user to the app
     * store.
     */
    public void onRateAppOpened() {
        mMessageBus.post(new EventBuilder().setEventType(EventType.CLICK_OPEN_GOOGLE_PLAY).build());
    }

    public void onFacebookPageOpened() {
        mMessageBus.post(new EventBuilder().setEventType(EventType.CLICK_OPEN_FACEBOOK).build());
    }
}
