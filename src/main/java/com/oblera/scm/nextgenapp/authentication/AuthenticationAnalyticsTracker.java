/*
 * Turns authentication screen actions into analytics posts on a shared MessageBus, one method per
 * user action or page view. Each method builds its events with EventBuilder and posts them at
 * once. Apart from the bus reference, nothing is stored, so the methods can be called in any
 * order. Submit clicks and Facebook clicks post a typed message class first and then a generic
 * credentials event. The registration page view posts two page events.
 */
package com.oblera.scm.nextgenapp.authentication;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.messages.authentication.LoginByEmailMessage;
import com.oblera.scm.nextgenapp.tracking.messages.authentication.LoginByFacebookMessage;
import com.oblera.scm.nextgenapp.tracking.messages.authentication.RegisterByEmailMessage;
import com.oblera.scm.nextgenapp.tracking.messages.authentication.RegisterByFacebookMessage;

public class AuthenticationAnalyticsTracker {

    /**
     * The bus given at construction; every method posts to it, so it must be non-null before any
     * call.
     */
    private MessageBus mMessageBus;

    public AuthenticationAnalyticsTracker(MessageBus messageBus) {
        mMessageBus = messageBus;
    }

    /**
     * Unlike onPasswordChanged, the changed value is attached to the event.
     */
    public void onEmailChanged(String email) {
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CREDENTIALS_CHANGE_EMAIL)
                .setEmail(email)
                .build()
        );
    }

    public void onPasswordChanged() {
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CREDENTIALS_CHANGE_PASSWORD)
                .build()
        );
    }

    public void onLoginPageView() {
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CREDENTIALS_VIEW_LOGIN_PAGE)
                .build()
        );
    }

    /**
     * Posts the page event and then the credentials view event, so one page view produces two bus
     * posts in that order.
     */
    public void onRegistrationPageView() {
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.PAGE_REGISTER_PAGE)
                .build()
        );
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CREDENTIALS_VIEW_REGISTER_PAGE)
                .build()
        );
    }

    public void onForgotPasswordClicked() {
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CLICK_FORGOT_PASSWORD)
                .build()
        );
    }

    /**
     * The RegisterByEmailMessage is posted before the click event, so subscribers to either type
     * see them in that order.
     */
    public void onRegistrationSubmitFormClicked() {
        RegisterByEmailMessage message = new RegisterByEmailMessage();
        mMessageBus.post(message);
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CREDENTIALS_CLICK_REGISTER)
                .build()
        );
    }

    public void onLoginSubmitFormClicked() {
        LoginByEmailMessage message = new LoginByEmailMessage();
        mMessageBus.post(message);
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CREDENTIALS_CLICK_LOGIN)
                .build()
        );
    }

    /**
     * Attaches the error response to a PAGE_REGISTER_PAGE_ERROR event. LoginModel calls this for
     * every error outcome except email, password and password-confirmation causes.
     */
    public void onAuthorizationError(ApiErrorResponse error) {
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.PAGE_REGISTER_PAGE_ERROR)
                .setError(error).build());
    }

    public void onFacebookLoginClicked() {
        LoginByFacebookMessage message = new LoginByFacebookMessage();
        mMessageBus.post(message);
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CREDENTIALS_CLICK_FACEBOOK)
                .build()
        );
    }

    /**
     * Posts the same CREDENTIALS_CLICK_FACEBOOK event as onFacebookLoginClicked; only the
     * RegisterByFacebookMessage posted before it tells registration apart from login.
     */
    public void onFacebookRegisterClicked() {
        RegisterByFacebookMessage message = new RegisterByFacebookMessage();
        mMessageBus.post(message);
        mMessageBus.post(new EventBuilder()
                .setEventType(EventType.CREDENTIALS_CLICK_FACEBOOK)
                .build()
        );
    }
}
