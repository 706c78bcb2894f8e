package com.oblera.scm.nextgenapp.models.requests;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.AccountPasswordRequireModel;

/**
 * Body of a sign in that links a social account to an account with a password.
 */
public class RequirePasswordRequest {

    @JsonProperty("account")
    public AccountPasswordRequireModel accountPasswordRequireModel;
}
