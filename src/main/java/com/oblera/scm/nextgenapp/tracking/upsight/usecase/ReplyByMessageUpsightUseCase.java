/*
 * Maps the reply-to-ad form flow to analytics events under category FUNNELS and group MESSAGE.
 * Each event carries the ad's clean id as its value, taken from the message in
 * getCommonParameters. The name, email and phone changes add the new field value as an extra, read
 * from the message container inside the switch. All other events send only the event name.
 * Unmatched types return null.
 */
package com.oblera.scm.nextgenapp.tracking.upsight.usecase;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEvent;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEventParameters;

public class ReplyByMessageUpsightUseCase implements UpsightUseCase {

    @Override
    public UpsightEvent getUpsightEvent(EventMessage eventMessage) {
        UpsightEvent upsightEvent = null;
        switch (eventMessage.getEventType()) {

            // Both entry points fall through to the same Tap_Send_Message event, so reports cannot
            // tell them apart.
            case SELECT_REPLY_EMAIL_SEARCH:
            case CLICK_SEND_EMAIL_VIEW:
                upsightEvent = getTapSendMessageEvent(eventMessage);
                break;
            case MESSAGE_CHANGE_NAME:
                // The three field-change cases read getMessageContainer() without a check, so
                // these messages must carry a container or a NullPointerException is thrown before
                // any event is built.
                String userName = eventMessage.getMessageContainer().getName();
                upsightEvent = getChangeNameEvent(eventMessage, userName);
                break;
            case MESSAGE_CHANGE_EMAIL:
                String userEmail = eventMessage.getMessageContainer().getEmail();
                upsightEvent = getChangeEmailEvent(eventMessage, userEmail);
                break;
            case MESSAGE_CHANGE_PHONE:
                String phone = eventMessage.getMessageContainer().getPhone();
                upsightEvent = getChangePhoneEvent(eventMessage, phone);
                break;
            case MESSAGE_CHANGE_MESSAGE:
                // Unlike the name, email and phone changes, a change to the message body records
                // no text, only that a change happened.
                upsightEvent = getChangeMessageEvent(eventMessage);
                break;
            case PAGE_AD_REPLY_SUCCESS:
                // Success and error of the reply page map to Successful_Reply and
                // Validation_NotOK, with no error detail attached.
                upsightEvent = getSuccessfulReplyEvent(eventMessage);
                break;
            case PAGE_AD_REPLY_ERROR:
                upsightEvent = getValidationNotOkEvent(eventMessage);
                break;
            case CLICK_SUBMIT_EMAIL:
                upsightEvent = getSubmitFormEvent(eventMessage);
                break;
        }
        return upsightEvent;
    }

    private UpsightEvent getTapSendMessageEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        return new UpsightEvent("Tap_Send_Message", parameters);
    }

    private UpsightEvent getChangeNameEvent(EventMessage eventMessage, String senderName) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        parameters.putExtraData("Name", senderName);
        return new UpsightEvent("Change_Name", parameters);
    }

    private UpsightEvent getChangeEmailEvent(EventMessage eventMessage, String senderEmail) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        parameters.putExtraData("Email", senderEmail);
        return new UpsightEvent("Change_Email", parameters);
    }

    private UpsightEvent getChangePhoneEvent(EventMessage eventMessage, String userPhone) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        parameters.putExtraData("Phone", userPhone);
        return new UpsightEvent("Change_Phone", parameters);
    }

    private UpsightEvent getChangeMessageEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        return new UpsightEvent("Change_Message", parameters);
    }

    private UpsightEvent getSubmitFormEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        return new UpsightEvent("Submit_Form", parameters);
    }

    private UpsightEvent getValidationNotOkEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        return new UpsightEvent("Validation_NotOK", parameters);
    }

    private UpsightEvent getSuccessfulReplyEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters(eventMessage);
        return new UpsightEvent("Successful_Reply", parameters);
    }

    /**
     * Every event in this flow goes through here, so every message it handles must carry an ad;
     * getAd() is dereferenced without a check. The ad's clean id becomes the value, which ties
     * each reply step to the listing being answered.
     */
    private UpsightEventParameters getCommonParameters(EventMessage eventMessage) {
        UpsightEventParameters parameters = new UpsightEventParameters();
        parameters.setCategory(UpsightEventParameters.Category.FUNNELS);
        parameters.setEvent(UpsightEventParameters.Event.MESSAGE);
        String listId = eventMessage.getAd().getCleanId();
        parameters.setValue(listId);
        return parameters;
    }
}
