/*
 * Holds one search parameters container, given at construction and returned by the getter, so the
 * receiver gets the same object the sender passed.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;

public class RemoteAdsResponseMessage {

    private SearchParametersContainer searchParametersContainer;

    public RemoteAdsResponseMessage(SearchParametersContainer spc) {
        searchParametersContainer = spc;
    }

    public SearchParametersContainer getSearchParametersContainer() {
        return searchParametersContainer;
    }
}
