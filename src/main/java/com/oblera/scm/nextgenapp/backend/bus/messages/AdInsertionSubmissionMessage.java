/*
 * Reports the outcome of an ad insertion. Each constructor fills exactly one of the reply model or
 * the API error, and the other stays null.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.models.InsertAdReplyApiModel;

public class AdInsertionSubmissionMessage implements Message {

    private InsertAdReplyApiModel model;
    private ApiErrorResponse error;

    public AdInsertionSubmissionMessage(InsertAdReplyApiModel model) {
        this.model = model;
    }

    public AdInsertionSubmissionMessage(ApiErrorResponse error) {
        this.error = error;
    }

    /**
     * Decided by the error alone, so a message built with a null error reports success even though
     * its model is also null.
     */
    public boolean isError() {
        return error != null;
    }

    public InsertAdReplyApiModel getModel() {
        return model;
    }

    public ApiErrorResponse getError() {
        return error;
    }
}
