/*
 * Builds SEARCH-category analytics events for a completed search: whether it had no category, a
 * category or a subcategory, and how many results it returned. getCommonParameters reads the
 * search text from the message's search parameter container and adds it under Search-terms only
 * when it is non-null. The category events then set the category code as the value, and the
 * result-count event sets the total ad count. Unmatched event types, and result counts that have
 * no counters, give null.
 */
package com.oblera.scm.nextgenapp.tracking.upsight.usecase;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEvent;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEventParameters;

public class SearchUpsightUseCase implements UpsightUseCase {

    @Override
    public UpsightEvent getUpsightEvent(EventMessage eventMessage) {
        UpsightEvent event = null;
        switch (eventMessage.getEventType()) {
            case SEARCH_WITH_NO_CATEGORY:
                event = getSearchWithNoCategoryEvent(eventMessage);
                break;
            case SEARCH_WITH_CATEGORY:
                event = getSearchWithCategoryEvent(eventMessage);
                break;
            case SEARCH_WITH_SUBCATEGORY:
                event = getSearchWithSubCategoryEvent(eventMessage);
                break;
            case SEARCH_RESULT_NUMBER:
                event = getSearchResultNumberEvent(eventMessage);
                break;
        }

        return event;
    }

    private UpsightEvent getSearchWithNoCategoryEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        return new UpsightEvent("Searched_CategoryAll", parameters);
    }

    private UpsightEvent getSearchWithCategoryEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);

        String categoryId = eventMessage.getSearchParametersContainer().getCategory().getCode();
        parameters.setValue(categoryId);

        return new UpsightEvent("Searched_Category", parameters);
    }

    private UpsightEvent getSearchWithSubCategoryEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);

        // This reads the same category code path as the category event and differs only in the
        // event name.
        String categoryId = eventMessage.getSearchParametersContainer().getCategory().getCode();
        parameters.setValue(categoryId);

        return new UpsightEvent("Searched_Subcategory", parameters);
    }

    private UpsightEvent getSearchResultNumberEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);

        SearchParametersContainer searchParams = eventMessage.getSearchParametersContainer();

        // Without counters there is no total to report, so no event is emitted. The parameters
        // already built by getCommonParameters are discarded.
        if (searchParams.getCounters() == null) {
            return null;
        }

        int totalAds = searchParams.getCounters().getTotalAds();

        // For example, 42 total ads gives the value "42".
        parameters.setValue(String.valueOf(totalAds));

        return new UpsightEvent("Searched_ResultNumber", parameters);
    }

    private UpsightEventParameters getCommonParameters(EventMessage eventMessage) {
        UpsightEventParameters parameters = new UpsightEventParameters();
        parameters.setCategory(UpsightEventParameters.Category.SEARCH);

        String searchTerm = eventMessage.getSearchParametersContainer().getTextSearch();

        // A null term is left out rather than stored, so Search-terms can be absent here. The
        // search-to-reply funnel, by contrast, always sets it.
        if (searchTerm != null)
            parameters.putExtraData("Search-terms", searchTerm);

        return parameters;
    }
}
