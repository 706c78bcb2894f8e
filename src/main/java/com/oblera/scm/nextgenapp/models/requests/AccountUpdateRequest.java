/*
 * Nests the update under an "account" key; the null-skipping rule of AccountUpdate applies inside
 * that nested object.
 */
package com.oblera.scm.nextgenapp.models.requests;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of an account update.
 */
public class AccountUpdateRequest {

    @JsonProperty("account")
    public final AccountUpdate account;

    public AccountUpdateRequest(AccountUpdate account) {
        this.account = account;
    }
}
