/*
 * Jackson writes each public field under the snake_case name in its annotation, such as
 * session_token for sessionToken, and pendingPay is false unless set.
 */
package com.oblera.scm.nextgenapp.monetization.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The JSON body posted to the checkout page.
 */
public class WebSessionRequirements {

    @JsonProperty("ads")
    public List<String> ads;

    @JsonProperty("session_token")
    public String sessionToken;

    @JsonProperty("source_area")
    public String sourceArea;

    @JsonProperty("pending_pay")
    public boolean pendingPay;
}
