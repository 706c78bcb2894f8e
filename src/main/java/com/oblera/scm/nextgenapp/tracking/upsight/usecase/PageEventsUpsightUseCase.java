/*
 * Maps page-level interaction messages to analytics events. getUpsightEvent switches on the
 * message's event type and hands off to a builder method for each case. Every builder starts from
 * getCommonParameters, which fixes the category to PAGE and sets the screen group. It then adds at
 * most one payload: the ad's clean id as the value, a Chat-id extra, or a Search-terms extra. The
 * class keeps no fields, so one instance can serve any number of calls, and each call returns a
 * new event object.
 */
package com.oblera.scm.nextgenapp.tracking.upsight.usecase;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEvent;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEventParameters;

public class PageEventsUpsightUseCase implements UpsightUseCase {

    @Override
    public UpsightEvent getUpsightEvent(EventMessage eventMessage) {
        // Stays null for any event type without a case, so the method returns null for messages
        // this use case does not track; callers must handle that. The switch is on an enum, so a
        // null event type throws NullPointerException before any case is tried.
        UpsightEvent upsightEvent = null;
        switch (eventMessage.getEventType()) {
            case CLICK_OPEN_ACCOUNT:
                upsightEvent = getTapOpenAccountEvent();
                break;
            case CLICK_MY_ACCOUNTS_ADS:
                upsightEvent = getTapMyAdsEvent();
                break;
            case CLICK_MY_ACCOUNTS_SAVED_ADS:
                upsightEvent = getTapMySavedAdsEvent();
                break;
            case CLICK_MY_ACCOUNTS_SAVED_SEARCHES:
                upsightEvent = getTapMySavedSearchesEvent();
                break;
            case CLICK_SAVE_SEARCH_UNSUCCESSFUL:
                upsightEvent = getSaveSearchEvent(eventMessage);
                break;
            case CLICK_AD_DETAIL_SHARE:
                upsightEvent = getShareAdEvent(eventMessage);
                break;
            case CLICK_AD_SAVE:
                upsightEvent = getBookmarkAdEvent(eventMessage);
                break;
            case CLICK_AD_UNSAVE:
                upsightEvent = getUnBookmarkAdEvent(eventMessage);
                break;
            case CLICK_REPORT_AD:
                upsightEvent = getReportAdEvent(eventMessage);
                break;
            case CLICK_AD_PHOTO:
                upsightEvent = getZoomInPhotoEvent(eventMessage);
                break;
            case CLICK_AD_MAP:
                upsightEvent = getTapMapEvent(eventMessage);
                break;
            case PAGE_AD_PHOTO_SWIPE_RIGHT:
                upsightEvent = getNextPhotoSwipeEvent(eventMessage);
                break;
            case PAGE_AD_PHOTO_SWIPE_LEFT:
                upsightEvent = getPreviousPhotoSwipeEvent(eventMessage);
                break;
            case PAGE_AD_SWIPE_RIGHT:
                upsightEvent = getNextItemSwipeEvent(eventMessage);
                break;
            case PAGE_AD_SWIPE_LEFT:
                upsightEvent = getPreviousItemSwipeEvent(eventMessage);
                break;
            case MY_ADS_VIEW_MY_ADS:
                upsightEvent = getMyAdsPageViewEvent();
                break;
            case CLICK_MY_AD_EDIT:
                upsightEvent = getEditAdEvent(eventMessage);
                break;
            case CLICK_MY_AD_DELETE:
                upsightEvent = getDeleteAdEvent(eventMessage);
                break;
            case CHATLIST_CONTENT_REFRESH:
                upsightEvent = getChatListContentRefreshEvent();
                break;
            case CHATLIST_TAP_OPEN_CHAT:
                upsightEvent = getChatListTapOpenChatEvent(eventMessage);
                break;
            case CHAT_TAP_REPORT_USER:
                upsightEvent = getChatReportUser(eventMessage);
                break;
            case CHAT_TAP_RETRY_SEND_MESSAGE:
                upsightEvent = getChatRetrySendMessage(eventMessage);
                break;
            case CHAT_TAP_HEADER:
                upsightEvent = getChatTapHeader(eventMessage);
                break;
        }
        return upsightEvent;
    }

    /**
     * Each chat-screen tap uses the CHAT group with the same Chat-id extra taken from the message;
     * only the event name tells them apart.
     */
    private UpsightEvent getChatTapHeader(EventMessage eventMessage) {
        UpsightEventParameters params = getCommonParameters(UpsightEventParameters.Event.CHAT);
        params.putExtraData("Chat-id", eventMessage.getChatId());
        return new UpsightEvent("Tap_Header", params);
    }

    private UpsightEvent getChatRetrySendMessage(EventMessage eventMessage) {
        UpsightEventParameters params = getCommonParameters(UpsightEventParameters.Event.CHAT);
        params.putExtraData("Chat-id", eventMessage.getChatId());
        return new UpsightEvent("Tap_Retry_Send_Message", params);
    }

    private UpsightEvent getChatReportUser(EventMessage eventMessage) {
        UpsightEventParameters params = getCommonParameters(UpsightEventParameters.Event.CHAT);
        params.putExtraData("Chat-id", eventMessage.getChatId());
        return new UpsightEvent("Tap_Report_User", params);
    }

    /**
     * Records the same Chat-id extra as the chat-screen taps but under the ALL_CHATS group,
     * because the tap happens on the chat list.
     */
    private UpsightEvent getChatListTapOpenChatEvent(EventMessage eventMessage) {
        UpsightEventParameters params = getCommonParameters(UpsightEventParameters.Event.ALL_CHATS);
        params.putExtraData("Chat-id", eventMessage.getChatId());
        return new UpsightEvent("Tap_Open_Chat", params);
    }

    /**
     * Carries only the category and the group, with no value or extras, so it needs nothing from
     * the message.
     */
    private UpsightEvent getChatListContentRefreshEvent() {
        UpsightEventParameters params = getCommonParameters(UpsightEventParameters.Event.ALL_CHATS);
        return new UpsightEvent("Content_Refresh", params);
    }

    /**
     * Opening the account is grouped under LISTING, the screen where the tap happens. The three
     * my-account taps below are grouped under MY_ACCOUNT.
     */
    private UpsightEvent getTapOpenAccountEvent() {
        UpsightEventParameters params = getCommonParameters(UpsightEventParameters.Event.LISTING);
        return new UpsightEvent("Tap_My_Account", params);
    }

    private UpsightEvent getTapMyAdsEvent() {
        UpsightEventParameters params = getCommonParameters(UpsightEventParameters.Event.MY_ACCOUNT);
        return new UpsightEvent("Tap_My_Ads", params);
    }

    private UpsightEvent getTapMySavedAdsEvent() {
        UpsightEventParameters params = getCommonParameters(UpsightEventParameters.Event.MY_ACCOUNT);
        return new UpsightEvent("Tap_Saved_Ads", params);
    }

    private UpsightEvent getTapMySavedSearchesEvent() {
        UpsightEventParameters params = getCommonParameters(UpsightEventParameters.Event.MY_ACCOUNT);
        return new UpsightEvent("Tap_Saved_Searches", params);
    }

    /**
     * Editing and deleting one's own ad go through the ad-id helper under MY_ACCOUNT. The
     * ad-detail actions that follow use ITEM instead.
     */
    private UpsightEvent getDeleteAdEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Tap_Delete_Ad", UpsightEventParameters.Event.MY_ACCOUNT, eventMessage);
    }

    private UpsightEvent getEditAdEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Tap_Edit_Ad", UpsightEventParameters.Event.MY_ACCOUNT, eventMessage);
    }

    private UpsightEvent getShareAdEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Tap_Share", UpsightEventParameters.Event.ITEM, eventMessage);
    }

    private UpsightEvent getBookmarkAdEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Tap_Bookmark", UpsightEventParameters.Event.ITEM, eventMessage);
    }

    private UpsightEvent getUnBookmarkAdEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Tap_Remove_Bookmark", UpsightEventParameters.Event.ITEM, eventMessage);
    }

    private UpsightEvent getReportAdEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Tap_Report_Add", UpsightEventParameters.Event.ITEM, eventMessage);
    }

    /**
     * Photo zoom, photo swipes and item swipes record only the ad id as the value. Direction is
     * carried by the event name alone, and no photo index or position is sent.
     */
    private UpsightEvent getZoomInPhotoEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Zoom_In_Photo", UpsightEventParameters.Event.ITEM, eventMessage);
    }

    private UpsightEvent getTapMapEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Tap_Map", UpsightEventParameters.Event.ITEM, eventMessage);
    }

    private UpsightEvent getNextPhotoSwipeEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Swipe_Next_Photo", UpsightEventParameters.Event.ITEM, eventMessage);
    }

    private UpsightEvent getPreviousPhotoSwipeEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Swipe_Previous_Photo", UpsightEventParameters.Event.ITEM, eventMessage);
    }

    private UpsightEvent getNextItemSwipeEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Swipe_Next_Item", UpsightEventParameters.Event.ITEM, eventMessage);
    }

    private UpsightEvent getPreviousItemSwipeEvent(EventMessage eventMessage) {
        return getEventWithListIdExtra("Swipe_Previous_Item", UpsightEventParameters.Event.ITEM, eventMessage);
    }

    /**
     * Uses its own MY_ADS group and reads nothing from the message.
     */
    private UpsightEvent getMyAdsPageViewEvent() {
        UpsightEventParameters params = getCommonParameters(UpsightEventParameters.Event.MY_ADS);
        return new UpsightEvent("View_My_Ads", params);
    }

    private UpsightEvent getSaveSearchEvent(EventMessage eventMessage) {
        UpsightEventParameters params = getCommonParameters(UpsightEventParameters.Event.LISTING);
        SearchParametersContainer searchParametersContainer = eventMessage.getSearchParametersContainer();
        // Defaults to an empty string so the Search-terms key is added even when the message has
        // no search container. When a container is present, its getTextSearch result is passed on
        // as it is.
        String searchTerms = "";
        if (searchParametersContainer != null) {
            searchTerms = searchParametersContainer.getTextSearch();
        }
        params.putExtraData("Search-terms", searchTerms);
        return new UpsightEvent("Save_Search", params);
    }

    /**
     * Shared builder for ad-related events. It puts the ad id into the parameters' value slot, not
     * into extra data. The message must carry an ad: getAd() is dereferenced directly, so a
     * message without one throws NullPointerException here. For example, Tap_Share on an ad
     * produces group ITEM with value set to that ad's getCleanId().
     */
    private UpsightEvent getEventWithListIdExtra(String eventName, UpsightEventParameters.Event event,
            EventMessage eventMessage) {
        UpsightEventParameters params = getCommonParameters(event);
        String listId = eventMessage.getAd().getCleanId();
        params.setValue(listId);
        return new UpsightEvent(eventName, params);
    }

    /**
     * Creates a new parameters object for every event, so extras added for one event never leak
     * into another. The category is PAGE in every case; only the group passed in varies.
     */
    private UpsightEventParameters getCommonParameters(UpsightEventParameters.Event event) {
        UpsightEventParameters parameters = new UpsightEventParameters();
        parameters.setCategory(UpsightEventParameters.Category.PAGE);
        parameters.setEvent(event);
        return parameters;
    }
}
