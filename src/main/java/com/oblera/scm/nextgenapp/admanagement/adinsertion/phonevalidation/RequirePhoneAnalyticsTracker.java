/*
 * Turns screen events of the phone-required form into tracking messages posted on the shared
 * MessageBus. Each method builds one message and posts it at once, without holding other state.
 * The presenter decides when each event is reported.
 */
package com.oblera.scm.nextgenapp.admanagement.adinsertion.phonevalidation;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.PhoneRequiredDialogDisplayedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.PhoneRequiredDialogOptionClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.RequirePhonePageViewedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.ReturnButtonClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.ShowPhoneClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.phonevalidation.SubmitClickedMessage;

public class RequirePhoneAnalyticsTracker {

	/**
	 * This bus is the only output; every method posts exactly one message to it.
	 */
	private MessageBus mMessageBus;

	public RequirePhoneAnalyticsTracker(MessageBus messageBus) {
		mMessageBus = messageBus;
	}

	public void onSubmitClicked() {
		mMessageBus.post(new SubmitClickedMessage());
	}

	public void onPageView() {
		mMessageBus.post(new RequirePhonePageViewedMessage());
	}

	/**
	 * Carries the new switch state, where true means the user chose to show the phone.
	 */
	public void onShowPhoneClicked(boolean shouldShowPhone) {
		mMessageBus.post(new ShowPhoneClickedMessage(shouldShowPhone));
	}

	public void onDialogDisplayed() {
		mMessageBus.post(new PhoneRequiredDialogDisplayedMessage());
	}

	/**
	 * The two dialog buttons post the same message type and differ only in the option value: OK
	 * posts 1 and cancel posts 2.
	 */
	public void onDialogOkButtonClicked() {
		mMessageBus.post(new PhoneRequiredDialogOptionClickedMessage(1));
	}

	public void onDialogCancelButtonClicked() {
		mMessageBus.post(new PhoneRequiredDialogOptionClickedMessage(2));
	}

	public void onReturnButtonClicked() {
		mMessageBus.post(new ReturnButtonClickedMessage());
	}
}
