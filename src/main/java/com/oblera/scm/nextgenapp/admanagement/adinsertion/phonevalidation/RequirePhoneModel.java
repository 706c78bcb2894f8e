/*
 * Checks a phone number with PhoneValidator and reports the outcome to the presenter. The answer
 * is synchronous, sent through exactly one of the two callbacks. setPresenter must be called
 * first.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation;

public class RequirePhoneModel implements RequirePhoneContract.ModelContract {

    final private PhoneValidator mPhoneValidator;
    private RequirePhoneContract.ModelPresenterContract mPresenter;

    public RequirePhoneModel(final PhoneValidator phonevalidator){
        mPhoneValidator = phonevalidator;
    }

    public void setPresenter(RequirePhoneContract.ModelPresenterContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public void validatePhone(final String phoneNumber) {
        // The number is passed to the validator as given, so it must already be unmasked digits.
        if (mPhoneValidator.isValid(phoneNumber)){
            mPresenter.onPhoneValid(phoneNumber);
        } else {
            mPresenter.onPhoneInvalid();
        }
    }

}
