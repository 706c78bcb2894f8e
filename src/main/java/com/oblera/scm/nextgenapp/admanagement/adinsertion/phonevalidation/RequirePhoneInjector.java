/*
 * Wires the phone-required screen: the builder collects validator, mask and tracker. inject then
 * creates a model and presenter and links them both ways. It stores the presenter and mask in the
 * activity's package-visible fields. The activity calls inject early in onCreate because its later
 * steps use those fields.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation;

import com.oblera.scm.nextgenapp.utils.mask.PhoneMask;

public class RequirePhoneInjector {

    private final PhoneValidator mPhoneValidator;
    private final RequirePhoneAnalyticsTracker mTracker;
	private final PhoneMask mPhoneMask;

	/**
	 * Copies the builder's values as they are; any dependency not set on the builder stays null.
	 */
	public RequirePhoneInjector(Builder builder) {
        mPhoneValidator = builder.mPhoneValidator;
        mTracker = builder.mTracker;
		mPhoneMask = builder.mPhoneMask;
	}

	/**
	 * Each call creates a new model and presenter, so calling it again replaces the activity's
	 * presenter.
	 */
	public void inject(final RequirePhoneActivity activity) {
		// Model
		RequirePhoneModel model = new RequirePhoneModel(mPhoneValidator);
		// Presenter
        RequirePhonePresenter presenter = new RequirePhonePresenter(activity, model, mTracker);

		// The model needs this back-reference before validatePhone is called, because it answers
		// through the presenter.
		model.setPresenter(presenter);

		// Inject in Activity
		activity.mPhoneMask = mPhoneMask;
		// Assigned last, after the model-presenter link is complete.
		activity.mPresenter = presenter;
	}

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each with-method replaces its earlier value and returns the same builder for chaining.
     */
    public static final class Builder {
        private PhoneValidator mPhoneValidator;
        private RequirePhoneAnalyticsTracker mTracker;
        private PhoneMask mPhoneMask;

        public RequirePhoneInjector build() {
            return new RequirePhoneInjector(this);
        }

        public Builder withPhoneValidator(PhoneValidator phoneValidator) {
            mPhoneValidator = phoneValidator;
            return this;
        }

		public Builder withPhoneMask(PhoneMask phoneMask) {
			mPhoneMask = phoneMask;
			return this;
		}

        public Builder withTracker(RequirePhoneAnalyticsTracker tracker) {
            mTracker = tracker;
            return this;
        }
    }
}
