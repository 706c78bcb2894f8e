/*
 * Carries one tracking event as a Message: an event type plus optional context such as the ad,
 * search parameters, account, error and various identifiers. Values are fixed at construction
 * because the class has no setters. EventBuilder.build calls the full constructor, passing each
 * value by position, while the single-argument constructor sets only the type. Readers use the
 * getters and must expect null for anything the sender did not set.
 */
package com.oblera.scm.nextgenapp.backend.bus.messages;

import com.oblera.scm.nextgenapp.backend.containers.MessageContainer;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.requests.AdRequest;
import com.oblera.scm.nextgenapp.models.submodels.Account;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;
import com.oblera.scm.nextgenapp.models.submodels.StaticPage;
import com.oblera.scm.nextgenapp.tracking.EventType;

public class EventMessage implements Message {
    private EventType mEventType;
    private SearchParametersContainer mSearchParametersContainer;
    private Ad mAd;
    /**
     * Integer rather than int, so a missing position can be told apart from position 0. Callers
     * unboxing getAdPosition must check for null first.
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
     * Only this flag is carried; the auth code itself is not part of the message.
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
     * Plain ints default to 0, so an unset native ad position or error type cannot be told apart
     * from 0.
     */
    private int mNativeAdPosition;
    private String mNativeAdType;
    private int mNativeAdErrorType;
    private String mPhotoSelectionSource;

    /**
     * Parameter order is the contract with EventBuilder.build. Swapping two String parameters here
     * without updating that call would still compile and would silently mix up values.
     */
    public EventMessage(EventType eventType,
                        SearchParametersContainer searchParametersContainer,
                        Ad ad,
                        Integer adPosition,
                        AdRequest insertAdRequest,
                        Account account,
                        ApiErrorResponse error,
                        StaticPage staticPage,
                        DbCategoryNode category,
                        RegionNode regionNode,
                        MessageContainer messageContainer,
                        String email,
                        String attributeName,
                        String originPageTitle,
                        String price,
                        String zipCode,
                        String uAirshipChannelId,
                        String trackingId,
                        boolean isFacebookAuthCodeNullOrEmpty,
                        String chatId,
                        String messageId,
                        String reportedId,
                        String accountId,
                        String listId,
                        String mDeepLinkSource,
                        String mDeepLinkReferralPage,
                        int nativeAdPosition,
                        String nativeAdType,
                        int nativeAdErrorType,
                        String photoSelectionSource) {
        mEventType = eventType;
        mSearchParametersContainer = searchParametersContainer;
        mAd = ad;
        mAdPosition = adPosition;
        mInsertAdRequest = insertAdRequest;
        mAccount = account;
        mError = error;
        mStaticPage = staticPage;
        mCategory = category;
        mRegionNode = regionNode;
        mMessageContainer = messageContainer;
        mEmail = email;
        mAttributeName = attributeName;
        mOriginPageTitle = originPageTitle;
        mPrice = price;
        mZipCode = zipCode;
        mUAirshipChannelId = uAirshipChannelId;
        mTrackingId = trackingId;
        mIsFacebookAuthCodeNullOrEmpty = isFacebookAuthCodeNullOrEmpty;
        mChatId = chatId;
        mMessageId = messageId;
        mReportedId = reportedId;
        mAccountId = accountId;
        mListId = listId;
        // These two parameters share the field names, so this. is required. Without it each would
        // assign the parameter to itself and leave the field null.
        this.mDeepLinkSource = mDeepLinkSource;
        this.mDeepLinkReferralPage = mDeepLinkReferralPage;
        mNativeAdPosition = nativeAdPosition;
        mNativeAdType = nativeAdType;
        mNativeAdErrorType = nativeAdErrorType;
        mPhotoSelectionSource = photoSelectionSource;
    }

    /**
     * Sets only the event type. Every other object field stays null, the ints stay 0 and the
     * boolean stays false, so getters such as getAdPosition return null here.
     */
    public EventMessage(EventType eventType) {
        mEventType = eventType;
    }

    public EventType getEventType() {
        return mEventType;
    }

    public Ad getAd() {
        return mAd;
    }

    public AdRequest getInsertAdRequest() {
        return mInsertAdRequest;
    }

    public DbCategoryNode getCategory() {
        return mCategory;
    }

    public String getListId() {
        return mListId;
    }

    public SearchParametersContainer getSearchParametersContainer() {
        return mSearchParametersContainer;
    }

    /**
     * May return null, both after the single-argument constructor and when the builder never
     * received a position.
     */
    public Integer getAdPosition() {
        return mAdPosition;
    }

    public MessageContainer getMessageContainer() {
        return mMessageContainer;
    }

    public String getAttributeName() {
        return mAttributeName;
    }

    public String getOriginPageTitle() {
        return mOriginPageTitle;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public String getUAirshipChannelId() {
        return mUAirshipChannelId;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    public String getChatId() {
        return mChatId;
    }

    /**
     * When built through EventBuilder, returns "camera", "gallery" or null if that setter was
     * never called.
     */
    public String getPhotoSelectionSource() {
        return mPhotoSelectionSource;
    }
}
