/*
 * Builds the presenter, model and analytics tracker for one PhoneSmsValidationActivity and assigns
 * the presenter to it. The Builder gathers the phone number, the hidden flag and the shared
 * managers. inject then creates a PhoneSmsApi over the TrafficManager, a LocalAccountService, the
 * model, and a presenter that holds the activity, the model and the tracker. Because the model is
 * created before the presenter, the cycle is closed afterwards with setPresenter, so that model
 * callbacks reach that presenter. Each inject call builds a fresh object graph.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation;

import com.oblera.scm.nextgenapp.admanagement.adinsertion.phonesmsvalidation.network.PhoneSmsApi;
import com.oblera.scm.nextgenapp.authentication.service.AccountService;
import com.oblera.scm.nextgenapp.authentication.service.LocalAccountService;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;

public class PhoneSmsValidationInjector {
    /**
     * Held only so they can be handed to the model when inject runs.
     */
    private String mPhoneNumber;
    private boolean isPhoneHidden;
    private final TrafficManager mTrafficManager;
    private final MessageBus mMessageBus;
    private final AccountManager mAccountManager;

    private PhoneSmsValidationInjector(Builder builder) {
        mTrafficManager = builder.trafficManager;
        mPhoneNumber = builder.phoneNumber;
        isPhoneHidden = builder.isPhoneHidden;
        mAccountManager = builder.accountManager;
        mMessageBus = builder.messageBus;
    }

    /**
     * Writes the package-visible mPresenter field directly, so the activity must call inject
     * before anything uses mPresenter.
     */
    public void inject(PhoneSmsValidationActivity phoneSmsValidationActivity) {
        final PhoneSmsValidationAnalyticsTracker mAnalyticsTracker =
                new PhoneSmsValidationAnalyticsTracker(mMessageBus);

        final AccountService accountService = new LocalAccountService(mAccountManager, mMessageBus);
        final PhoneSmsValidationContract.ModelContract phoneSmsValidationModel =
                new PhoneSmsValidationModel(new PhoneSmsApi(mTrafficManager), accountService,
                        mPhoneNumber, isPhoneHidden);
        final PhoneSmsValidationPresenter phoneSmsValidationPresenter =
                new PhoneSmsValidationPresenter(phoneSmsValidationActivity, phoneSmsValidationModel, mAnalyticsTracker);
        // Must follow the presenter's construction, since the model exists first and has no
        // callback target until this call.
        phoneSmsValidationModel.setPresenter(phoneSmsValidationPresenter);
        phoneSmsValidationActivity.mPresenter = phoneSmsValidationPresenter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Setters may be called in any order; an unset value stays null, or false for isPhoneHidden,
     * and build passes it on unchanged.
     */
    public static final class Builder {
        private String phoneNumber;
        private boolean isPhoneHidden;
        private TrafficManager trafficManager;
        private AccountManager accountManager;
        private MessageBus messageBus;

        private Builder() {
        }

        public PhoneSmsValidationInjector build() {
            return new PhoneSmsValidationInjector(this);
        }

        public Builder withPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder withIsPhoneHidden(boolean isPhoneHidden) {
            this.isPhoneHidden = isPhoneHidden;
            return this;
        }

        public Builder withTrafficManager(TrafficManager trafficManager) {
            this.trafficManager = trafficManager;
            return this;
        }

        public Builder withAccountManager(AccountManager accountManager) {
            this.accountManager = accountManager;
            return this;
        }

        public Builder withMessageBus(MessageBus messageBus) {
            this.messageBus = messageBus;
            return this;
        }
    }
}
