/*
 * Sends the two backend calls of SMS phone validation through the shared TrafficManager. The first
 * asks for a code for a number, and the second submits that code with the phone-hidden choice.
 * Each call builds an APIRequest with a JSON body object. It wraps the caller's
 * NetworkResponseCallback in a VolleyResponseCallbackAdapter, so replies reach the caller through
 * that adapter.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation.network;

import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseCallback;
import com.oblera.scm.nextgenapp.olxchat.network.callback.VolleyResponseCallbackAdapter;

public class PhoneSmsApi {

    /**
     * Both calls share this value as their request id.
     */
    private static final String REQUEST_TAG = PhoneSmsApi.class.getSimpleName();

    private final TrafficManager mTrafficManager;

    public PhoneSmsApi(final TrafficManager trafficManager) {
        mTrafficManager = trafficManager;
    }

    public void requestSmsCode(final String phoneNumber, final NetworkResponseCallback callback) {
        // Only this call sets cancelSameRequests to true, so it is treated differently from
        // sendCode's request under the same id.
        mTrafficManager.doRequest(new APIRequest.Builder()
                .requestId(REQUEST_TAG)
                .endpoint(ApiEndpoint.ACCOUNT_VALIDATION_REQUEST_CODE)
                .body(new SmsCodeRequestDto(phoneNumber))
                .cancelSameRequests(true)
                .listener(new VolleyResponseCallbackAdapter(callback))
                .build()
        );
    }

    /**
     * isPhoneHidden is sent as given, so callers must pass "hidden" rather than "shown".
     */
    public void sendCode(final String phoneNumber, final String code, final boolean isPhoneHidden, final NetworkResponseCallback callback) {
        mTrafficManager.doRequest(new APIRequest.Builder()
                .requestId(REQUEST_TAG)
                .endpoint(ApiEndpoint.ACCOUNT_VALIDATION_VALIDATE_CODE)
                .body(new PhoneSmsValidationCodeDTO(phoneNumber, code, isPhoneHidden))
                .cancelSameRequests(false)
                .listener(new VolleyResponseCallbackAdapter(callback))
                .build()
        );
    }
}
