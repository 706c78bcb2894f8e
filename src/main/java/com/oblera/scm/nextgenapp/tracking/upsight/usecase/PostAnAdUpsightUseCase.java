/*
 * Turns ad-posting flow messages into analytics events, all under category FUNNELS and group POST.
 * getUpsightEvent selects a builder by event type. Most builders send only an event name. A few
 * also set a value: price, zip code, category id, or the posted ad's private id. Others put one
 * extra, such as the attribute name, origin page or photo source. Two builders return null when
 * the message lacks the object they need, and unmatched types also give null. No state is kept
 * between calls.
 */
package com.oblera.scm.nextgenapp.tracking.upsight.usecase;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEvent;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEventParameters;

public class PostAnAdUpsightUseCase implements UpsightUseCase {

    @Override
    public UpsightEvent getUpsightEvent(EventMessage eventMessage) {
        // Null is the result for unlisted event types and, through the two guarded builders below,
        // for messages missing their category or ad.
        UpsightEvent upsightEvent = null;
        switch (eventMessage.getEventType()) {
            case CLICK_INSERT_AD_SUBMIT:
                upsightEvent = getSubmitFormEvent();
                break;
            case PAGE_INSERT_AD_SUBMIT:
                upsightEvent = getSuccessfulPostEvent(eventMessage);
                break;
            case AD_INSERTION_DESCRIPTION_CHANGED:
                upsightEvent = getChangeDescriptionEvent();
                break;
            case AD_INSERTION_TITLE_CHANGED:
                upsightEvent = getChangeTitleEvent();
                break;
            case IMAGE_REMOVAL_SUCCESS_ON_AD:
                upsightEvent = getSuccessfulPhotoDeletionEvent();
                break;
            case IMAGE_UPLOAD_ERROR_ON_AD:
                upsightEvent = getUnsuccessfulPhotoUploadEvent();
                break;
            case IMAGE_UPLOAD_SUCCESS_ON_AD:
                upsightEvent = getSuccessfulPhotoUploadEvent();
                break;
            case CLICK_REMOVE_IMAGE_FROM_AD:
                upsightEvent = getTapDeletePhotoEvent();
                break;
            case CLICK_ADD_IMAGE_TO_AD:
                upsightEvent = getTapAddPhotoEvent();
                break;
            case CLICK_OPEN_AD_INSERTION:
                upsightEvent = getTapPostOnLeftMenuEvent(eventMessage);
                break;
            case AD_INSERTION_CHOOSE_CATEGORY:
                // Both category and subcategory choices route to one builder. It picks the event
                // name from the category node's own parent link, not from which of these two event
                // types arrived.
                upsightEvent = getChooseCategoryOrSubcategoryEvent(eventMessage);
                break;
            case AD_INSERTION_CHOOSE_SUBCATEGORY:
                upsightEvent = getChooseCategoryOrSubcategoryEvent(eventMessage);
                break;
            case AD_INSERTION_SELECT_ATTRIBUTE:
                upsightEvent = getTapSelectAttributeEvent(eventMessage);
                break;
            case AD_INSERTION_CHANGE_PRICE:
                upsightEvent = getChangePriceEvent(eventMessage);
                break;
            case AD_INSERTION_CHANGE_ZIP_CODE:
                upsightEvent = getChangeZipCodeEvent(eventMessage);
                break;
            case AD_INSERTION_NOT_VALID_ZIP_CODE:
                upsightEvent = getNotValidZipCodeEvent();
                break;
            case AD_INSERTION_VALID_ZIP_CODE:
                upsightEvent = getValidZipCodeEvent();
                break;
            case AD_INSERTION_UNSUCCESSFUL_POST:
                upsightEvent = getUnsuccessfulPostEvent();
                break;
            case CLICK_OPEN_AD_INSERTION_FROM_FLOATING_BUTTON:
                upsightEvent = getOpenAdInsertionFromListingEvent(eventMessage);
                break;
            case CLICK_SELECT_IMAGE_FROM_SOURCE:
                upsightEvent = getSelectImageFromSourceEvent(eventMessage);
                break;
        }
        return upsightEvent;
    }

    private UpsightEvent getTapSelectAttributeEvent(EventMessage eventMessage) {
        // Sends the selected attribute's name as the AttributeName extra, exactly as the message
        // holds it.
        UpsightEventParameters parameters = getCommonParameters();
        parameters.putExtraData("AttributeName", eventMessage.getAttributeName());
        return new UpsightEvent("Select_Attribute", parameters);
    }

    private UpsightEvent getChangePriceEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters();
        // The new price goes into the value slot as the message reports it; no formatting or
        // validation happens here.
        parameters.setValue(eventMessage.getPrice());
        return new UpsightEvent("Change_Price", parameters);
    }

    private UpsightEvent getChangeZipCodeEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters();
        // Like price, the zip code is sent as the value. The validity of the code is reported by
        // the two separate events that follow.
        parameters.setValue(eventMessage.getZipCode());
        return new UpsightEvent("Change_Zipcode", parameters);
    }

    private UpsightEvent getNotValidZipCodeEvent() {
        // Zip validity and a failed post carry no payload; the event name alone records the
        // outcome.
        UpsightEventParameters parameters = getCommonParameters();
        return new UpsightEvent("Not_Valid_Zipcode", parameters);
    }

    private UpsightEvent getValidZipCodeEvent() {
        UpsightEventParameters parameters = getCommonParameters();
        return new UpsightEvent("Valid_Zipcode", parameters);
    }

    private UpsightEvent getUnsuccessfulPostEvent() {
        UpsightEventParameters parameters = getCommonParameters();
        return new UpsightEvent("Unsuccessful_Post", parameters);
    }

    private UpsightEvent getOpenAdInsertionFromListingEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters();
        // Shares the Origin-page extra with the left-menu entry, so the two entry points differ
        // only in event name: Tap_Post_Listing here, Tap_Post_Left_Menu there.
        parameters.putExtraData("Origin-page", eventMessage.getOriginPageTitle());
        return new UpsightEvent("Tap_Post_Listing", parameters);
    }

    private UpsightEvent getSelectImageFromSourceEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters();
        // Records which source the photo was picked from under Photo-source, using whatever value
        // the message carries.
        parameters.putExtraData("Photo-source", eventMessage.getPhotoSelectionSource());
        return new UpsightEvent("Select_Photo_Source", parameters);
    }

    private UpsightEvent getTapPostOnLeftMenuEvent(EventMessage eventMessage) {
        UpsightEventParameters parameters = getCommonParameters();
        parameters.putExtraData("Origin-page", eventMessage.getOriginPageTitle());
        return new UpsightEvent("Tap_Post_Left_Menu", parameters);
    }

    private UpsightEvent getTapAddPhotoEvent() {
        // The photo add, delete and upload events, and the title and description edits below, send
        // only their name with the common parameters.
        UpsightEventParameters parameters = getCommonParameters();
        return new UpsightEvent("Tap_Add_Photo", parameters);
    }

    private UpsightEvent getTapDeletePhotoEvent() {
        UpsightEventParameters parameters = getCommonParameters();
        return new UpsightEvent("Tap_Delete_Photo", parameters);
    }

    private UpsightEvent getSuccessfulPhotoUploadEvent() {
        UpsightEventParameters parameters = getCommonParameters();
        return new UpsightEvent("Successful_Photo_Upload", parameters);
    }

    private UpsightEvent getUnsuccessfulPhotoUploadEvent() {
        UpsightEventParameters parameters = getCommonParameters();
        return new UpsightEvent("Unsuccessful_Photo_Upload", parameters);
    }

    private UpsightEvent getSuccessfulPhotoDeletionEvent() {
        UpsightEventParameters parameters = getCommonParameters();
        return new UpsightEvent("Successful_Photo_Deletion", parameters);
    }

    private UpsightEvent getChangeTitleEvent() {
        UpsightEventParameters parameters = getCommonParameters();
        return new UpsightEvent("Change_Title", parameters);
    }

    private UpsightEvent getChangeDescriptionEvent() {
        UpsightEventParameters parameters = getCommonParameters();
        return new UpsightEvent("Change_Description", parameters);
    }

    /**
     * Returns null when the message has no category, so nothing is tracked. Otherwise the name
     * depends on the node: one that has a parent gives Choose_Subcategory, and a top-level node
     * gives Choose_Category. In both cases the value is the node's clean id.
     */
    private UpsightEvent getChooseCategoryOrSubcategoryEvent(EventMessage eventMessage) {
        DbCategoryNode category = eventMessage.getCategory();
        UpsightEvent upsightEvent = null;
        if (category != null) {
            UpsightEventParameters parameters = getCommonParameters();
            String eventName = category.hasParent() ? "Choose_Subcategory" : "Choose_Category";
            parameters.setValue(category.getCleanId());
            upsightEvent = new UpsightEvent(eventName, parameters);
        }
        return upsightEvent;
    }

    private UpsightEvent getSubmitFormEvent() {
        UpsightEventParameters parameters = getCommonParameters();
        return new UpsightEvent("Submit_Form", parameters);
    }

    /**
     * Sends the posted ad's clean private id, not the public clean id that the page events use. If
     * the message has no ad, the method returns null and the post goes untracked.
     */
    private UpsightEvent getSuccessfulPostEvent(EventMessage eventMessage) {
        Ad ad = eventMessage.getAd();
        UpsightEvent upsightEvent = null;
        if (ad != null) {
            UpsightEventParameters parameters = getCommonParameters();
            parameters.setValue(ad.getCleanPrivateId());
            upsightEvent = new UpsightEvent("Successful_Post", parameters);
        }
        return upsightEvent;
    }

    /**
     * Category and group are fixed for the whole posting flow. A new instance is built per call so
     * values set for one event stay with that event.
     */
    private UpsightEventParameters getCommonParameters() {
        UpsightEventParameters parameters = new UpsightEventParameters();
        parameters.setCategory(UpsightEventParameters.Category.FUNNELS);
        parameters.setEvent(UpsightEventParameters.Event.POST);
        return parameters;
    }
}
