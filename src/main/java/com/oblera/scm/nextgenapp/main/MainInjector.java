/*
 * Creates a fresh tracker, model and presenter for each MainActivity it injects, all sharing the
 * message bus, account manager and chat service given to its builder. The presenter is built with
 * the model and then handed back to the model, which closes the loop between them. Builder fields
 * left unset stay null, and build does not check them.
 */
package com.oblera.scm.nextgenapp.main;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;

/**
 * Builds the main screen's tracker, model and presenter for one activity instance and wires them.
 */
public class MainInjector {
    private final MessageBus mMessageBus;
    private final AccountManager mAccountManager;
    private final OlxChatService mChatService;

    private MainInjector(Builder builder) {
        mMessageBus = builder.messageBus;
        mAccountManager = builder.accountManager;
        mChatService = builder.chatService;
    }

    public void inject(MainActivity mainActivity) {
        final MainAnalyticsTracker analyticsTracker = new MainAnalyticsTracker(mMessageBus);
        // The model gets the application context rather than the activity itself.
        final MainModel mainModel = new MainModel(mainActivity.getApplicationContext(),
                mAccountManager, mChatService);
        final MainPresenter mainPresenter = new MainPresenter(mainActivity, mainModel, analyticsTracker);
        // Must follow the presenter's construction, which needs the model; without it, every bus
        // callback in MainModel would reach a null presenter.
        mainModel.setPresenter(mainPresenter);
        mainActivity.mModel = mainModel;
        mainActivity.mPresenter = mainPresenter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private MessageBus messageBus;
        private AccountManager accountManager;
        private OlxChatService chatService;

        private Builder() {
        }

        public MainInjector build() {
            return new MainInjector(this);
        }

        public Builder withMessageBus(MessageBus messageBus) {
            this.messageBus = messageBus;
            return this;
        }

        public Builder withAccountManager(AccountManager accountManager) {
            this.accountManager = accountManager;
            return this;
        }

        public Builder withChatService(OlxChatService chatService) {
            this.chatService = chatService;
            return this;
        }
    }
}
