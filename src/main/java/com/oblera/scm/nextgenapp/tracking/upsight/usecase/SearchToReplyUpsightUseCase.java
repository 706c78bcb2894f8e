/*
 * Turns steps of the search-to-reply funnel into analytics events: submitting a search term,
 * opening an ad from the results, and choosing an SMS, phone or email reply. Every event starts
 * from getCommonParameters, which sets the FUNNELS category, the REPLY event, the SEARCH sub-event
 * and the search text under Search-terms. The ad steps then add the ad id as the value, and ad
 * selection also adds the ad's position as the level. Event types outside these cases yield null.
 */
package com.oblera.scm.nextgenapp.tracking.upsight.usecase;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEvent;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEventParameters;

public class SearchToReplyUpsightUseCase implements UpsightUseCase {

    @Override
    public UpsightEvent getUpsightEvent(EventMessage eventMessage) {
        UpsightEvent event = null;

        switch (eventMessage.getEventType()) {
            case SEARCH_TERM_SUBMITTED:
                event = getChooseSearchUpsightEvent(eventMessage);
                break;
            case SELECT_AD_SEARCH:
                event = getSelectAdUpsightEvent(eventMessage);
                break;
            // The three reply channels fall through to one Select_Reply event, so the chosen
            // channel is not recorded in the parameters.
            case SELECT_REPLY_SMS_SEARCH:
            case SELECT_REPLY_MOBILE_SEARCH:
            case SELECT_REPLY_EMAIL_SEARCH:
                event = getSelectReplyUpsightEvent(eventMessage);
                break;
        }
        return event;
    }

    private UpsightEvent getChooseSearchUpsightEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        return new UpsightEvent("Choose_Search", parameters);
    }

    private UpsightEvent getSelectAdUpsightEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);

        String adId = getListId(eventMessage.getAd());
        parameters.setValue(adId);

        // The position is stored as text; for example, position 3 becomes level "3".
        String adPosition = String.valueOf(eventMessage.getAdPosition());
        parameters.setLevel(adPosition);

        return new UpsightEvent("Select_Ad", parameters);
    }

    private UpsightEvent getSelectReplyUpsightEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);

        String adId = getListId(eventMessage.getAd());
        parameters.setValue(adId);

        return new UpsightEvent("Select_Reply", parameters);
    }

    private UpsightEventParameters getCommonParameters(EventMessage eventMessage) {
        UpsightEventParameters parameters = new UpsightEventParameters();
        parameters.setCategory(UpsightEventParameters.Category.FUNNELS);
        parameters.setEvent(UpsightEventParameters.Event.REPLY);
        parameters.setSubEvent(UpsightEventParameters.SubEvent.SEARCH);

        SearchParametersContainer searchParametersContainer = eventMessage.getSearchParametersContainer();
        String searchTerm = getSearchTerms(searchParametersContainer);
        // The key is always set: when the message has no search container, its value is the empty
        // string returned by getSearchTerms.
        parameters.putExtraData("Search-terms", searchTerm);

        return parameters;
    }

    private String getSearchTerms(SearchParametersContainer searchParametersContainer) {
        // The empty default means a message without search parameters still produces a
        // Search-terms entry instead of stopping the event.
        String searchTerm = "";

        if (searchParametersContainer != null)
            searchTerm = searchParametersContainer.getTextSearch();

        return searchTerm;
    }

    private String getListId(Ad ad) {
        // The empty default lets Select_Ad and Select_Reply be built even when the message has no
        // ad; the value is then the empty string.
        String adListId = "";

        if (ad != null)
            adListId = ad.getCleanId();
        return adListId;
    }
}
