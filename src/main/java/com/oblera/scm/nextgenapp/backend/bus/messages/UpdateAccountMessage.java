/*
 * Carries the outcome of an account update. The error constructor sets success to false with the
 * error, and the reply constructor sets success to true with the model.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.models.AccountUpdateReply;

public class UpdateAccountMessage implements Message {

    private AccountUpdateReply model;
    public ApiErrorResponse error;

    /**
     * Public and not final, so a caller can change it after construction, and isSuccess returns
     * whatever value it holds then.
     */
    public boolean success;

    public UpdateAccountMessage(ApiErrorResponse error) {
        success = false;
        this.error = error;
    }

    public UpdateAccountMessage(AccountUpdateReply model) {
        success = true;
        this.model = model;
    }

    public boolean isSuccess() {
        return success;
    }

    public AccountUpdateReply getModel() {
        return model;
    }

    public ApiErrorResponse getError() {
        return error;
    }

}
