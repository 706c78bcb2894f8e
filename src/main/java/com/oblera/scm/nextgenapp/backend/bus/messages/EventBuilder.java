/*
 * Collects the optional fields of a tracking event through chained setters and turns them into an
 * EventMessage. Each setter stores its argument and returns the same builder, so calls can be
 * chained in any order, and a later call for the same field overwrites an earlier one. Nothing is
 * validated. Unset object fields stay null, unset ints stay 0 and the boolean stays false, and
 * build passes all of them straight through.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

import com.oblera.scm.nextgenapp.backend.containers.MessageContainer;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.AccountApiModel;
import com.oblera.scm.nextgenapp.models.interfaces.AdContainer;
import com.oblera.scm.nextgenapp.models.requests.AdRequest;
import com.oblera.scm.nextgenapp.models.submodels.Account;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;
import com.oblera.scm.nextgenapp.models.submodels.StaticPage;
import com.oblera.scm.nextgenapp.tracking.EventType;

public class EventBuilder {
    private EventType mEventType;
    private SearchParametersContainer mSearchParametersContainer;
    private Ad mAd;
    /**
     * Boxed, so an ad position that was never set reaches the message as null rather than 0.
     */
    private Integer mAdPosition;
    private AdRequest mInsertAdRequest;
    private Account mAccount;
    private ApiErrorResponse mError;
    private StaticPage mStaticPage;
    private DbCategoryNode mCategory;
    private RegionNode mRegionNode;
    private MessageContainer mMessageContainer;
    private String mEmail;
    private String mAttributeName;
    private String mOriginPageTitle;
    private String mPrice;
    private String mZipCode;
    private String mUAirshipChannelId;
    private String mTrackingId;
    /**
     * Records only whether the code was null or empty, and stays false when its setter is not
     * called.
     */
    private boolean mIsFacebookAuthCodeNullOrEmpty;
    private String mChatId;
    private String mMessageId;
    private String mReportedId;
    private String mAccountId;
    private String mListId;
    private String mDeepLinkSource;
    private String mDeepLinkReferralPage;
    /**
     * Plain int, so when unset it reaches the message as 0, the same as an explicit position 0.
     */
    private int mNativeAdPosition;
    private String mNativeAdType;
    /**
     * Like mNativeAdPosition, defaults to 0 when never set.
     */
    private int mNativeAdErrorType;
    /**
     * Holds one of the two literals chosen in setPhotoSelectionSource, or null when that setter is
     * never called.
     */
    private String mPhotoSelectionSource;

    public EventBuilder setEventType(EventType eventType) {
        mEventType = eventType;
        return this;
    }

    public EventBuilder setOriginPageTitle(String title) {
        mOriginPageTitle = title;
        return this;
    }

    public EventBuilder setSearchParametersContainer(SearchParametersContainer searchParametersContainer) {
        mSearchParametersContainer = searchParametersContainer;
        return this;
    }

    /**
     * The int argument is autoboxed into mAdPosition, so once this is called the position can no
     * longer be reset to null through this builder.
     */
    public EventBuilder setAdPosition(int position) {
        mAdPosition = position;
        return this;
    }

    public EventBuilder setAd(Ad ad) {
        mAd = ad;
        return this;
    }

    public EventBuilder setChatId(String chatId) {
        mChatId = chatId;
        return this;
    }

    public EventBuilder setMessageId(String messageId) {
        mMessageId = messageId;
        return this;
    }

    public EventBuilder setReportedId(String reportedId) {
        mReportedId = reportedId;
        return this;
    }

    /**
     * Shares mAd with setAd, so whichever of the two is called last decides the ad. A null
     * container leaves any earlier ad in place instead of clearing it.
     */
    public EventBuilder setAdContainer(AdContainer adContainer) {
        if (adContainer != null) {
            mAd = adContainer.getAd();
        }
        return this;
    }

    public EventBuilder setInsertAdRequest(AdRequest insertAdRequest) {
        mInsertAdRequest = insertAdRequest;
        return this;
    }

    public EventBuilder setAccount(Account account) {
        mAccount = account;
        return this;
    }

    /**
     * Copies only the account field of the API model. A null model keeps the previously set
     * account, while a model whose account field is null clears it.
     */
    public EventBuilder setAccount(AccountApiModel accountApiModel) {
        if (accountApiModel != null) {
            mAccount = accountApiModel.account;
        }
        return this;
    }

    public EventBuilder setError(ApiErrorResponse error) {
        mError = error;
        return this;
    }

    public EventBuilder setStaticPage(StaticPage staticPage) {
        mStaticPage = staticPage;
        return this;
    }

    public EventBuilder setCategory(DbCategoryNode category) {
        mCategory = category;
        return this;
    }

    public EventBuilder setRegionNode(RegionNode regionNode) {
        mRegionNode = regionNode;
        return this;
    }

    public EventBuilder setMessageContainer(MessageContainer container){
        mMessageContainer = container;
        return this;
    }

    public EventBuilder setEmail(String email) {
        mEmail = email;
        return this;
    }

    public EventBuilder setAttributeName(String attributeName) {
        mAttributeName = attributeName;
        return this;
    }

    public EventBuilder setPrice(String price) {
        mPrice = price;
        return this;
    }

    public EventBuilder setZipCode(String zipCode) {
        mZipCode = zipCode;
        return this;
    }

    public EventBuilder setUAirshipChannelId(String channelId) {
        mUAirshipChannelId = channelId;
        return this;
    }

    public EventBuilder setTrackingId(String tntId) {
        mTrackingId = tntId;
        return this;
    }

    public EventBuilder setIsFacebookAuthCodeNullOrEmpty(boolean isFacebookAuthCodeNullOrEmpty) {
        mIsFacebookAuthCodeNullOrEmpty = isFacebookAuthCodeNullOrEmpty;
        return this;
    }

    public EventBuilder setListId(String listId) {
        mListId = listId;
        return this;
    }

    public EventBuilder setAccountId(String accountId) {
        mAccountId = accountId;
        return this;
    }


    public EventBuilder setDeepLinkSource(String source) {
        mDeepLinkSource = source;
        return this;
    }

    public EventBuilder setDeepLinkReferralPage(String referral) {
        mDeepLinkReferralPage = referral;
        return this;
    }

    public EventBuilder setNativeAdPosition(int nativeAdPosition) {
        mNativeAdPosition = nativeAdPosition;
        return this;
    }

    public EventBuilder setNativeAdType(String nativeAdType) {
        mNativeAdType = nativeAdType;
        return this;
    }

    public EventBuilder setNativeAdErrorType(int nativeAdErrorType) {
        mNativeAdErrorType = nativeAdErrorType;
        return this;
    }

    /**
     * Turns the flag into a label: true stores "camera" and false stores "gallery".
     */
    public EventBuilder setPhotoSelectionSource(boolean fromCamera) {
        mPhotoSelectionSource = fromCamera ? "camera" : "gallery";
        return this;
    }

    /**
     * Arguments are passed by position, and many neighbours are Strings or ints. This order must
     * match the EventMessage constructor exactly, or values land in the wrong fields without any
     * compile error. Each call creates a new message from the current field values, passing the
     * same object references the builder holds.
     */
    public EventMessage build() {
        return new EventMessage(mEventType, mSearchParametersContainer, mAd, mAdPosition,
                mInsertAdRequest, mAccount, mError, mStaticPage, mCategory, mRegionNode,
                mMessageContainer, mEmail, mAttributeName, mOriginPageTitle, mPrice, mZipCode,
                mUAirshipChannelId, mTrackingId, mIsFacebookAuthCodeNullOrEmpty, mChatId,
                mMessageId, mReportedId, mAccountId, mListId, mDeepLinkSource, mDeepLinkReferralPage,
                mNativeAdPosition, mNativeAdType, mNativeAdErrorType, mPhotoSelectionSource);
    }
}
