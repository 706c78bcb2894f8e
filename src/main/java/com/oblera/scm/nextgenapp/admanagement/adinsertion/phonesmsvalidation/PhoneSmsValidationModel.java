/*
 * Sends SMS verification requests for one phone number and turns each network outcome into a call
 * on the presenter. There are three requests: the first code request, which is silent on success,
 * code validation, and a resend, which reports success. Every failure path follows the same order.
 * A missing response comes first, then HTTP 403, then 401, which signs the account out before
 * telling the presenter, and any other status becomes a generic error. setPresenter must run
 * before any request completes, because every callback uses mPresenter without a null check.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation;

import com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation.network.PhoneSmsApi;
import com.oblera.scm.nextgenapp.authentication.service.AccountService;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkResponse;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseCallback;

public class PhoneSmsValidationModel implements PhoneSmsValidationContract.ModelContract {

    private final PhoneSmsApi mPhoneSmsApi;
    private final AccountService mAccountService;
    /**
     * Fixed at construction and sent with every request, so validating a different number needs a
     * new model.
     */
    private final String mPhoneNumber;
    /**
     * Sent only with the validation call, never with the code requests.
     */
    private final boolean mIsPhoneHidden;
    /**
     * Assigned after construction rather than in the constructor, because the presenter itself is
     * built with this model.
     */
    private PhoneSmsValidationContract.PresenterModelContract mPresenter;

    public PhoneSmsValidationModel(PhoneSmsApi phoneSmsApi,
                                   AccountService accountService,
                                   String phoneNumber,
                                   boolean isHiddenPhone) {
        mPhoneSmsApi = phoneSmsApi;
        mAccountService = accountService;
        mPhoneNumber = phoneNumber;
        mIsPhoneHidden = isHiddenPhone;
    }

    @Override
    public void setPresenter(PhoneSmsValidationContract.PresenterModelContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getFaqUrl() {
        // A fixed address that does not depend on the number or on any state; the presenter hands
        // it to the view's FAQ navigation.
        String msisdnVerificationFaqUrl = "http://www.olx.com.br/faq.htm";
        return msisdnVerificationFaqUrl;
    }

    @Override
    public void requestSmsCode() {
        // Shares the API call with requestSmsResendCode but has separate callbacks, so first-load
        // failures reach the presenter's request handlers and not the resend handlers.
        mPhoneSmsApi.requestSmsCode(
                mPhoneNumber,
                new NetworkResponseCallback() {
                    @Override
                    public void requestSuccess() {
                        // Nothing to do when the sms code (first load or re-requested) was
                        // successfully sent
                    }

                    @Override
                    public void requestFailure(NetworkError error) {
                        NetworkResponse response = error.getResponse();
                        // A null response means no HTTP reply arrived, so it is reported as a
                        // connection problem rather than as a server rejection.
                        if (response == null) {
                            mPresenter.onSmsCodeRequestConnectionError();
                        } else {
                            int statusCode = response.getStatus();

                            // Here 403 is read as the number being in use, and 401 signs out
                            // locally before the presenter is notified; for example, a 500 falls
                            // to the generic branch.
                            if (statusCode == 403) {
                                mPresenter.onSmsCodeRequestPhoneInUseError();
                            } else if (statusCode == 401) {
                                mAccountService.signOut();
                                mPresenter.onSmsCodeRequestUnauthorizedError();
                            } else {
                                mPresenter.onSmsCodeRequestGenericError();
                            }
                        }
                    }
                });
    }

    @Override
    public void requestValidateCode(String code) {
        mPhoneSmsApi.sendCode(mPhoneNumber, code, mIsPhoneHidden, new NetworkResponseCallback() {
            @Override
            public void requestSuccess() {
                mPresenter.onValidateCodeRequestSuccessful();
            }

            @Override
            public void requestFailure(NetworkError error) {
                NetworkResponse response = error.getResponse();
                // Unlike the two code requests, a missing response here goes to the generic error,
                // because validation has no separate connection-error callback.
                if (response == null) {
                    mPresenter.onValidateCodeRequestGenericError();
                } else {
                    int statusCode = response.getStatus();

                    // For validation, 403 means the phone or code was rejected, and the presenter
                    // clears the input.
                    if (statusCode == 403) {
                        mPresenter.onValidateCodeRequestInvalidPhoneOrCodeError();
                    } else if (statusCode == 401) {
                        mAccountService.signOut();
                        mPresenter.onValidateCodeRequestUnauthorizedError();
                    } else {
                        mPresenter.onValidateCodeRequestGenericError();
                    }
                }
            }
        });
    }

    @Override
    public void requestSmsResendCode() {
        // Same endpoint and number as requestSmsCode, but success is reported through
        // onNewCodeSent, and each failure goes to the resend-specific presenter methods.
        mPhoneSmsApi.requestSmsCode(
                mPhoneNumber,
                new NetworkResponseCallback() {
                    @Override
                    public void requestSuccess() {
                        mPresenter.onNewCodeSent();
                    }

                    @Override
                    public void requestFailure(NetworkError error) {
                        NetworkResponse response = error.getResponse();
                        if (response == null) {
                            mPresenter.onSmsCodeResendRequestConnectionError();
                        } else {
                            int statusCode = response.getStatus();

                            if (statusCode == 403) {
                                mPresenter.onSmsCodeResendRequestPhoneInUseError();
                            } else if (statusCode == 401) {
                                mAccountService.signOut();
                                mPresenter.onSmsCodeResendRequestUnauthorizedError();
                            } else {
                                mPresenter.onSmsCodeResendRequestGenericError();
                            }
                        }
                    }
                });
    }
}
