/*
 * Shows one classified ad in full: badges, title, price, description, location as text or a lite
 * map, feature parameters grouped into one-column, two-column and plain rows, a photo pager, an
 * optional banner, and buttons to call, chat or email the seller. onLoadState reads the same keys
 * newInstance writes (the ad, search mode and the open-chat flag), onCreateView binds views and
 * settles the coordinates and location mode, and onActivityCreated fills everything in, so
 * mAdDetails must be loaded before the view is created. Results that arrive while the fragment is
 * not resumed, such as the phone-number lookup, are parked in fields and replayed by onResume.
 * Screens started for a result (login, gallery) first record this fragment's id under
 * WAITING_FOR_ACTIVITY_RESULT so onActivityResult can resume the interrupted action, and user
 * actions are reported as tracking events on the shared message bus, to which the fragment is
 * subscribed only between onResume and onPause.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.MainApplication;
import com.oblera.scm.nextgenapp.RemoteListManagerProvider;
import com.oblera.scm.nextgenapp.abtest.ABTest;
import com.oblera.scm.nextgenapp.abtest.ABTestConstants;
import com.oblera.scm.nextgenapp.abtest.ABTestVariant;
import com.oblera.scm.nextgenapp.activities.FullScreenGalleryActivity;
import com.oblera.scm.nextgenapp.activities.MapActivity;
import com.oblera.scm.nextgenapp.adapters.MediaPagerAdapter;
import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.bus.messages.MetaDataManagerCompletedMessage;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteAdListManager;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteListManager;
import com.oblera.scm.nextgenapp.backend.managers.list.SavedAdsManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.AdApi;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.AdPhoneNumbersApiModel;
import com.oblera.scm.nextgenapp.models.ConfigApiModel;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.AdDetailParameter;
import com.oblera.scm.nextgenapp.models.submodels.AdParameter;
import com.oblera.scm.nextgenapp.models.submodels.MediaData;
import com.oblera.scm.nextgenapp.models.submodels.PhoneNumber;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.models.types.AdLayoutType;
import com.oblera.scm.nextgenapp.nativeads.config.LocalConfigLoader;
import com.oblera.scm.nextgenapp.nativeads.config.NativeAdConfigProvider;
import com.oblera.scm.nextgenapp.olxchat.OLXChat;
import com.oblera.scm.nextgenapp.olxchat.listener.OnShowChatListener;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.error.CreateChatError;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.messages.adview.DisplayTelephoneMessage;
import com.oblera.scm.nextgenapp.tracking.messages.adview.OpenChatButtonClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.adview.OpenEmailButtonClickedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.adview.TelephoneDisplayedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.banners.BannerAdViewClickedMessage;
import com.oblera.scm.nextgenapp.ui.CroutonStyle;
import com.oblera.scm.nextgenapp.ui.DialogCreator;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.CallDialog;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.QuestionDialog;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ReplyToAdDialogFragment;
import com.oblera.scm.nextgenapp.ui.views.FixedAspectFrameLayout;
import com.oblera.scm.nextgenapp.ui.views.pageindicator.UnderlinePageIndicator;
import com.oblera.scm.nextgenapp.utils.DateFormatUtil;
import com.oblera.scm.nextgenapp.utils.IntentsCreator;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.logger.Logger;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides the StatefulFragment hooks onSaveState and onLoadState to write and read the ad, the
 * pager index and the flags under the keys newInstance uses, and keeps its pending-result marker
 * in the bundle returned by getState.
 */
public class AdDetailFragment extends StatefulFragment {

    /**
     * Doubles as the fragment tag returned by getFragmentTag and as the request tag passed to
     * AdApi.getAdPhoneNumber.
     */
    public static final String TAG = AdDetailFragment.class.getSimpleName();
    /**
     * Request code for the full-screen gallery; the two login flows use the literal codes 1 and 2,
     * so this value has to stay distinct from both for onActivityResult to tell them apart.
     */
    private static final int ACTIVITY_REQUEST_CODE_IMAGE_GALLERY = 22;

    /**
     * Set only in onLoadState; almost every method dereferences mAdDetails.ad without a null
     * check, so it must be set before onCreateView runs.
     */
    private AdDetailsApiModel mAdDetails;
    /**
     * Built in onActivityCreated from either the configured address parameter or the region path;
     * an empty value hides the address line, and the value is handed to MapActivity.
     */
    private String mLocationLabel = "";
    /**
     * Latitude and longitude are parsed together in setLatitudeAndLongitude and are reset together
     * on any failure, so they are either both set or both null.
     */
    private Double mLatitude = null;
    private Double mLongitude = null;

    /**
     * Captured in onPrepareOptionsMenu and null until the menu is first prepared, which is why
     * metaDataLoaded bails out while either is missing.
     */
    private MenuItem mSaveAdMenuItem;
    private MenuItem mUnsaveAdMenuItem;

    private ImageView mNewBadge;
    private ImageView mProBadge;
    private TextView mPrice;
    private TextView mTitle;
    private TextView mDescription;
    private View mDescriptionSeparator;
    private TextView mAddress;
    private TextView mAddressOnly;
    private TextView mCallButtonTextView;
    private TextView mMessageButtonTextView;
    private ImageView mMessageButtonImageView;
    private RelativeLayout mCallButton;
    private RelativeLayout mMessageButton;
    private ViewPager mMediaViewPager;
    private FixedAspectFrameLayout mMediaContainer;
    private UnderlinePageIndicator mIndicator;
    private LinearLayout adMainParametersView;
    private LinearLayout adExtraParametersView;
    private LinearLayout twoColumnFeaturesWrapper;
    private LinearLayout oneColumnFeaturesWrapper;
    private LinearLayout mReport;
    private TextView mSellerName;
    private TextView mCreateTime;
    private View mCallSeparator;
    /**
     * Page the pager was last on, compared against the newly selected page to decide the swipe
     * direction; also written to the saved state as AD_INDEX.
     */
    private int mViewPagerIndex = 0;
    /**
     * Set when a gallery result moves the pager, so the onPageSelected call that move causes is
     * not tagged as a user swipe; cleared by that same call.
     */
    private boolean mHasViewPagerIndexUpdatedProgrammatically;
    /**
     * Phone lookup result that arrived while the fragment was not resumed; onResume shows it and
     * clears it.
     */
    private AdPhoneNumbersApiModel mPhoneNumbersApiModel;
    /**
     * Phone lookup error that arrived while the fragment was not resumed; onResume shows the alert
     * once and clears it.
     */
    private ApiErrorResponse mApiErrorResponse;
    private boolean mInSearchMode;
    /**
     * Read from OPEN_CHAT and consumed once at the end of onActivityCreated, where it is reset
     * before the chat opens.
     */
    private boolean mShouldOpenChat;
    /**
     * Created only by variant B of the banner test in setupAdvertising and null otherwise, hence
     * the null checks in onResume, onPause and onDestroy.
     */
    private PublisherAdView mAdView;
    private FrameLayout mAdViewBanner;

    /**
     * Replaced with a new dialog on every chat fetch; dismissed on chat success or error and in
     * onPause.
     */
    private Dialog mLoadingChatProgressDialog;

    private LinearLayout mAdvertisingContainer;
    private RelativeLayout mAddressAndMapContainer;
    private LinearLayout mAddressOnlyContainer;
    private LinearLayout mAddressLabelContainer;
    /**
     * Detail key that the config layout map assigns to AdLayoutType.LOCATION; its entry supplies
     * the location label and is removed from the parameter rows so it is not shown twice.
     */
    private String mAddressKey;
    /**
     * Kept from onCreateView because onActivityCreated inflates the feature and parameter rows
     * after the view already exists.
     */
    private LayoutInflater mInflater;

    /**
     * Covers the lite map until 750 ms after the map becomes ready, then is hidden.
     */
    private View mMapOverlay;

    /**
     * Packs the ad and flags into the arguments under AD_CONTENT, IN_SEARCH_MODE and OPEN_CHAT;
     * onLoadState accepts an AdDetailsApiModel or a PrivateAd as the ad and leaves mAdDetails
     * unset for any other DataModel.
     */
    public static AdDetailFragment newInstance(DataModel dataModel, boolean inSearchMode, boolean shouldOpenChat) {
        AdDetailFragment adDetailFragment = new AdDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("AD_CONTENT", dataModel);
        bundle.putBoolean("IN_SEARCH_MODE", inSearchMode);
        bundle.putBoolean("OPEN_CHAT", shouldOpenChat);
        adDetailFragment.setArguments(bundle);
        return adDetailFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the banner created by variant B of the advertising test; the matching pause
        // happens in onPause.
        if (mAdView != null) {
            mAdView.resume();
        }
        // An error that came back while paused is shown now and then cleared, so the alert appears
        // only once.
        if (mApiErrorResponse != null) {
            // on call phone number error
            Crouton.makeText(getActivity(), R.string.message_fetch_phone_error, CroutonStyle.ALERT).show();
            mApiErrorResponse = null;
        }
        // A phone result that came back while paused opens the call dialog now, since the dialog
        // and tracking events need a resumed fragment; clearing it stops a second dialog on the
        // next resume.
        if (mPhoneNumbersApiModel != null) {
            // on call phone number success
            processOnCallResponse(mPhoneNumbersApiModel);
            mPhoneNumbersApiModel = null;
        }
        // Registration is paired with the unregister in onPause, so metaDataLoaded only receives
        // messages while the fragment is resumed.
        M.getMessageBus().register(this);
        // A QuestionDialog already shown before this resume, for example one recreated by the
        // child fragment manager, gets mOnAnswerListener attached again so that answering Yes
        // still removes the saved ad.
        if (getChildFragmentManager() != null) {
            Fragment dialogFragment = getChildFragmentManager().findFragmentByTag(QuestionDialog.TAG);
            if (dialogFragment != null && dialogFragment instanceof QuestionDialog) {
                ((QuestionDialog) dialogFragment).setAnswerListener(mOnAnswerListener);
            }
        }
        // Hides any soft keyboard left open, for example by the reply dialog or a previous screen.
        Utils.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, mirroring the resume order.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        // Unregistering here ends metaDataLoaded delivery; dismissing the chat progress dialog
        // keeps it from outliving the visible fragment.
        M.getMessageBus().unregister(this);
        dismissLoadingProgressDialog();
    }

    @Override
    public void onDestroy() {
        // Destroys the banner and detaches it from its container so the ad view is not left
        // attached to the layout after the fragment goes away.
        if (mAdView != null) {
            mAdView.destroy();
            removeViewFromParentIfNeeded(mAdView);
        }
        super.onDestroy();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items come from the ad_view menu inflated in onCreateOptionsMenu; if either is
        // missing the method returns early without calling super.
        mSaveAdMenuItem = menu.findItem(R.id.action_save_ad);
        mUnsaveAdMenuItem = menu.findItem(R.id.action_unsave_ad);

        if (mSaveAdMenuItem == null || mUnsaveAdMenuItem == null) {
            return;
        }

        // saving/unsaving is only enabled once the config has been loaded
        int status = M.getConfigManager().getStatus();
        // Save and unsave stay disabled until the config manager reports STATUS_LOADED;
        // metaDataLoaded repeats this check when metadata finishes loading.
        mSaveAdMenuItem.setEnabled(status == ConfigManager.STATUS_LOADED);
        mUnsaveAdMenuItem.setEnabled(status == ConfigManager.STATUS_LOADED);

        Utils.setMenuItemEnabled(mSaveAdMenuItem, getResources().getColor(R.color.semi_transparent_white));
        Utils.setMenuItemEnabled(mUnsaveAdMenuItem, getResources().getColor(R.color.semi_transparent_white));

        // Visibility is switched only for a signed-in user; when signed out the items keep the
        // visibility the menu resource gives them.
        if (M.getAccountManager().isSignedIn()) {
            SavedAdsManager savedAdsManager = M.getAccountManager().getSavedAdsManager();

            // if ad is already saved, show unsave ad option
            // if ad is not saved, show save add option
            boolean isSaved = savedAdsManager.isSaved(mAdDetails.ad.getCleanId());
            // Exactly one of the two items is visible: an ad already saved under its clean id
            // shows unsave, otherwise save.
            mSaveAdMenuItem.setVisible(!isSaved);
            mUnsaveAdMenuItem.setVisible(isSaved);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Subscribe
    public void metaDataLoaded(MetaDataManagerCompletedMessage message) {
        if (mSaveAdMenuItem == null || mUnsaveAdMenuItem == null) {
            return;
        }

        // saving/unsaving is only enabled once the config has been loaded
        int status = M.getConfigManager().getStatus();
        mSaveAdMenuItem.setEnabled(status == ConfigManager.STATUS_LOADED);
        mUnsaveAdMenuItem.setEnabled(status == ConfigManager.STATUS_LOADED);

        Utils.setMenuItemEnabled(mSaveAdMenuItem, getResources().getColor(R.color.semi_transparent_white));
        Utils.setMenuItemEnabled(mUnsaveAdMenuItem, getResources().getColor(R.color.semi_transparent_white));
    }

    /**
     * Adds the ad to the saved list; on success the options menu is invalidated so
     * onPrepareOptionsMenu swaps the save item for unsave. Also called from onActivityResult after
     * a successful login with request code 1.
     */
    public void saveAd() {
        SavedAdsManager savedAdsManager = M.getAccountManager().getSavedAdsManager();
        savedAdsManager.add(mAdDetails, false, new SavedAdsManager.OperationListener() {
            @Override
            public void onError() {
                Crouton.showText(getActivity(), R.string.message_error_ad_not_saved, CroutonStyle.CONFIRM);
            }

            @Override
            public void onSuccess() {
                Crouton.showText(getActivity(), R.string.message_ad_saved, CroutonStyle.CONFIRM);
                getActivity().supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * Only asks for confirmation; the removal itself happens in mOnAnswerListener.onYes, and onNo
     * leaves the saved list as it is.
     */
    public void unsaveAd() {
        QuestionDialog dialog = QuestionDialog.newInstance(R.string.dialog_title_saved_ad_remove,
                R.string.dialog_message_saved_ad_remove,
                mOnAnswerListener);
        dialog.show(getChildFragmentManager(), QuestionDialog.TAG);
    }

    /**
     * Held in a field rather than created per dialog so onResume can attach the same listener to a
     * dialog that survived recreation.
     */
    private QuestionDialog.OnAnswerListener mOnAnswerListener = new QuestionDialog.OnAnswerListener() {

        @Override
        public void onYes() {
            SavedAdsManager savedAdsManager = M.getAccountManager().getSavedAdsManager();
            // Removal is keyed by ad.publicId, while the saved check in onPrepareOptionsMenu uses
            // getCleanId.
            savedAdsManager.remove(mAdDetails.ad.publicId, false, new SavedAdsManager.OperationListener() {
                @Override
                public void onError() {
                    Crouton.showText(getActivity(), R.string.message_error_ad_not_unsaved, CroutonStyle.CONFIRM);
                }

                @Override
                public void onSuccess() {
                    Crouton.showText(getActivity(), R.string.message_ad_unsaved, CroutonStyle.CONFIRM);
                    // Invalidating the menu makes onPrepareOptionsMenu run again and show the save
                    // item in place of unsave.
                    getActivity().supportInvalidateOptionsMenu();
                }
            });
        }

        @Override
        public void onNo() {
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow closes the whole hosting activity rather than popping a back stack.
            case android.R.id.home:
                getActivity().finish();
                return true;
            case R.id.action_save_ad:
                tagClickSaveAd();
                // A signed-out user is sent to login first; the fragment id is recorded so
                // onActivityResult with code 1 and RESULT_OK calls saveAd to complete the action.
                if (M.getAccountManager().isSignedIn()) {
                    saveAd();
                } else {
                    getState().putInt("WAITING_FOR_ACTIVITY_RESULT", getId());
                    getActivity().startActivityForResult(LoginActivity.newIntent(getActivity()), 1);
                }
                return true;
            case R.id.action_unsave_ad:
                tagClickUnsaveAd();
                unsaveAd();
                return true;
            case R.id.action_share_ad:
                tagClickShareAd();
                // Sharing needs a non-empty shareUrl; without one an info message is shown and no
                // share event is posted.
                if (mAdDetails.ad.shareUrl != null && !mAdDetails.ad.shareUrl.isEmpty()) {
                    sendTagEventAdShare();
                    try {
                        Intent intent = IntentsCreator.createShareAdIntent(getActivity(), mAdDetails.ad.subject, mAdDetails.ad.shareUrl);
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Logger.debug(TAG, "ActivityNotFoundException: " + "action_share_add");
                    }
                } else {
                    Crouton.showText(getActivity(), R.string.message_error_cannot_share, CroutonStyle.INFO);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Unlike tagUpsightEvent, this share event carries no ad container.
     */
    private void sendTagEventAdShare() {
        M.getMessageBus().post(new EventBuilder().setEventType(EventType.CLICK_AD_SHARE).build());
    }

    private void tagClickMap() {
        tagUpsightEvent(EventType.CLICK_AD_MAP);
    }

    private void tagClickSaveAd() {
        tagUpsightEvent(EventType.CLICK_AD_SAVE);
    }

    private void tagClickUnsaveAd() {
        tagUpsightEvent(EventType.CLICK_AD_UNSAVE);
    }

    private void tagClickShareAd() {
        tagUpsightEvent(EventType.CLICK_AD_DETAIL_SHARE);
    }

    private void tagClickAdPhoto() {
        tagUpsightEvent(EventType.CLICK_AD_PHOTO);
    }

    private void tagAdPhotoSwipeRight() {
        tagUpsightEvent(EventType.PAGE_AD_PHOTO_SWIPE_RIGHT);
    }

    private void tagAdPhotoSwipeLeft() {
        tagUpsightEvent(EventType.PAGE_AD_PHOTO_SWIPE_LEFT);
    }

    /**
     * Like tagUpsightEvent but also attaches the id of the chat that was opened.
     */
    private void tagCreateChatSuccessfulEvent(String chatId) {

        M.getMessageBus().post(new EventBuilder().setEventType(EventType.CHAT_CREATE_SUCCESSFUL)
                .setChatId(chatId).setAdContainer(mAdDetails).build());
    }

    private void tagCreateChatUnsuccessfulEvent() {
        tagUpsightEvent(EventType.CHAT_CREATE_UNSUCCESSFUL);
    }

    /**
     * Every tag helper except the share and chat-success ones funnels here, posting an event that
     * carries the whole ad model.
     */
    private void tagUpsightEvent(EventType name) {
        M.getMessageBus().post(new EventBuilder().setEventType(name).setAdContainer(mAdDetails).build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_ad_detail, container, false);
        mInflater = inflater;

        mProBadge = (ImageView) rootView.findViewById(R.id.pro_badge);
        mNewBadge = (ImageView) rootView.findViewById(R.id.new_badge);
        mTitle = (TextView) rootView.findViewById(android.support.design.R.id.title);
        mPrice = (TextView) rootView.findViewById(R.id.price);
        mMediaViewPager = (ViewPager) rootView.findViewById(R.id.media);
        mMediaContainer = (FixedAspectFrameLayout) rootView.findViewById(R.id.media_container);
        mDescriptionSeparator = rootView.findViewById(R.id.description_separator);
        mDescription = (TextView) rootView.findViewById(R.id.description);
        mIndicator = (UnderlinePageIndicator) rootView.findViewById(R.id.indicator);
        mCallButton = (RelativeLayout) rootView.findViewById(R.id.component_contact_buttons_call_button);
        mReport = (LinearLayout) rootView.findViewById(R.id.action_report_container);
        mMessageButton = (RelativeLayout) rootView.findViewById(R.id.component_contact_buttons_message_button);
        adMainParametersView = (LinearLayout) rootView.findViewById(R.id.main_parameters);
        adExtraParametersView = (LinearLayout) rootView.findViewById(R.id.extra_parameters);
        mSellerName = (TextView) rootView.findViewById(R.id.seller_name);
        mCreateTime = (TextView) rootView.findViewById(R.id.time_since);
        mAddress = (TextView) rootView.findViewById(R.id.address);
        mAddressOnly = (TextView) rootView.findViewById(R.id.address_only);
        mCallSeparator = rootView.findViewById(R.id.component_contact_buttons_separator);
        mCallButtonTextView = (TextView) rootView.findViewById(R.id.component_contact_buttons_call_textview);
        mMessageButtonTextView = (TextView) rootView.findViewById(R.id.component_contact_buttons_message_textview);
        mMessageButtonImageView = (ImageView) rootView.findViewById(R.id.component_contact_buttons_message_imageview);
        mAddressLabelContainer = (LinearLayout) rootView.findViewById(R.id.fragment_ad_detail_address_label_container);
        mAddressOnlyContainer = (LinearLayout) rootView.findViewById(R.id.fragment_ad_detail_address_only_container);
        mAddressAndMapContainer = (RelativeLayout) rootView.findViewById(R.id.fragment_ad_detail_address_and_map_container);
        mMapOverlay = rootView.findViewById(R.id.fragment_ad_detail_map_overlay);

        // Coordinates must be parsed before configureLocationDisplay, since its map variant only
        // shows the map when both are non-null.
        setLatitudeAndLongitude();
        configureLocationDisplay();

        twoColumnFeaturesWrapper = (LinearLayout) rootView.findViewById(R.id.two_column_features);
        oneColumnFeaturesWrapper = (LinearLayout) rootView.findViewById(R.id.one_column_features);

        // Finds the detail key laid out as LOCATION; if several keys have that type, the first one
        // met in the map's iteration order wins. Without a loaded config mAddressKey stays null
        // and the region path is used for the location label.
        if (M.getConfigManager().getConfig() != null) {
            Map<String, AdLayoutType> layoutMap = M.getConfigManager().getConfig().getDetailLayoutMap();
            if (layoutMap != null && layoutMap.containsValue(AdLayoutType.LOCATION)) {
                for (Map.Entry<String, AdLayoutType> entry : layoutMap.entrySet()) {
                    if (entry.getValue() == AdLayoutType.LOCATION) {
                        mAddressKey = entry.getKey();
                        break;
                    }
                }
            }
        }

        // hide phone button if phone number is hidden
        if (mAdDetails.ad.phoneHidden != null && mAdDetails.ad.phoneHidden) {
            // phoneHidden is a Boolean; null counts as not hidden, so the call button stays
            // visible unless the flag is explicitly true.
            mCallButton.setVisibility(View.GONE);
            mCallSeparator.setVisibility(View.GONE);
        }

        // The same showChat flag decides in onMessage whether the button opens chat or the email
        // reply dialog, so the icon and label here must match that branch.
        if (mAdDetails.ad.showChat) {
            mMessageButtonImageView.setImageResource(R.drawable.ic_forum_white_48dp);
            mMessageButtonTextView.setText(R.string.action_chat);
        } else {
            mMessageButtonImageView.setImageResource(R.drawable.ic_email_white_48dp);
            mMessageButtonTextView.setText(R.string.action_send_message);
        }

        return rootView;
    }

    /**
     * Reached only from a click on the map, which exists only when both coordinates were parsed,
     * so the coordinate extras are non-null here.
     */
    private void startMapActivity() {
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("EXTRA_ADDRESS", mLocationLabel);
        intent.putExtra("EXTRA_LATITUDE", mLatitude);
        intent.putExtra("EXTRA_LONGITUDE", mLongitude);
        startActivity(intent);
    }

    /**
     * Reads the labels of the "latitude" and "longitude" parameters; a missing label makes
     * Double.valueOf throw NullPointerException and a non-numeric one NumberFormatException. For
     * example "-23.5" and "abc" give a parsed latitude but then a failure, so both end up null.
     */
    private void setLatitudeAndLongitude() {
        String latitudeStr = getSingleAdDetailParameterLabel("latitude");
        String longitudeStr = getSingleAdDetailParameterLabel("longitude");

        try {
            mLatitude = Double.valueOf(latitudeStr);
            mLongitude = Double.valueOf(longitudeStr);
        }
        catch (NumberFormatException | NullPointerException exception) {
            mLatitude = null;
            mLongitude = null;
        }
    }

    /**
     * The three variants of the "BUY-282" test differ only in the last one: A1 and A2 always show
     * the address text, while B shows the lite map when both coordinates exist and falls back to
     * the text otherwise. Skipped when either container is missing from the layout.
     */
    private void configureLocationDisplay() {
        if (mAddressAndMapContainer != null && mAddressOnlyContainer != null) {
            ABTest.with(getActivity()).perform("BUY-282",
                    new ABTestVariant() {
                        @Override
                        public void perform() {
                            displayLocationText();
                        }

                        @Override
                        public String getId() {
                            return ABTestConstants.ABTestMapAdViewVariants.A1.name();
                        }
                    },
                    new ABTestVariant() {
                        @Override
                        public void perform() {
                            displayLocationText();
                        }

                        @Override
                        public String getId() {
                            return ABTestConstants.ABTestMapAdViewVariants.A2.name();
                        }
                    },
                    new ABTestVariant() {
                        @Override
                        public void perform() {
                            if (mLatitude != null && mLongitude != null) {
                                setMap();
                                displayLocationMap();
                            }
                            else {
                                displayLocationText();
                            }
                        }

                        @Override
                        public String getId() {
                            return ABTestConstants.ABTestMapAdViewVariants.B.name();
                        }
                    }
            );
        }
    }

    /**
     * Map and text-only containers are mutually exclusive: one is VISIBLE, the other GONE.
     */
    private void displayLocationMap() {
        mAddressAndMapContainer.setVisibility(View.VISIBLE);
        mAddressOnlyContainer.setVisibility(View.GONE);
    }

    private void displayLocationText() {
        mAddressAndMapContainer.setVisibility(View.GONE);
        mAddressOnlyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Walks the chain ad, adDetails, entry and single value, returning null as soon as any link is
     * missing instead of throwing; the multiple-value form of the parameter is not consulted.
     */
    private String getSingleAdDetailParameterLabel(String key) {
        String label = null;
        if (mAdDetails != null && mAdDetails.ad != null && mAdDetails.ad.adDetails != null
                && mAdDetails.ad.adDetails.get(key) != null
                && mAdDetails.ad.adDetails.get(key).getSingle() != null) {
            label = mAdDetails.ad.adDetails.get(key).getSingle().parameterLabel;
        }

        return label;
    }

    /**
     * The map arrives asynchronously; when ready it is padded above the address label, marked with
     * a circle at the ad position, zoomed to level 14, made to open MapActivity on click, and its
     * overlay removed 750 ms later.
     */
    private void setMap() {
        final SupportMapFragment mapFragment = addMapFragment();

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap map) {
                setMapPadding(map);

                // Safe to unbox: setMap is only called from variant B after both coordinates were
                // checked non-null.
                LatLng adPosition = new LatLng(mLatitude, mLongitude);

                Utils.addCircleToMap(getActivity(), map, adPosition);

                map.moveCamera(CameraUpdateFactory.newLatLngZoom(adPosition, 14.0F));

                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        tagClickMap();
                        startMapActivity();
                    }
                });

                // The overlay stays over the lite map for a fixed 750 ms after the map is ready
                // before it is hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMapOverlay.setVisibility(View.GONE);
                    }
                }, 750);
            }
        });
    }

    /**
     * Reuses a SupportMapFragment already in the container, such as one restored by the child
     * fragment manager, so a second map is not stacked on top; the lite-mode and no-toolbar
     * options only apply to a newly created one.
     */
    private SupportMapFragment addMapFragment() {
        GoogleMapOptions options = new GoogleMapOptions();
        options.liteMode(true);
        options.mapToolbarEnabled(false);
        Fragment existingFragment = getChildFragmentManager().findFragmentById(R.id.fragment_ad_detail_map_container);
        if (existingFragment instanceof SupportMapFragment) {
            return (SupportMapFragment) existingFragment;
        }
        SupportMapFragment mapFragment = SupportMapFragment.newInstance(options);
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_ad_detail_map_container, mapFragment)
                .commit();

        return mapFragment;
    }

    /**
     * Bottom padding is the address label's height plus its bottom margin, so the camera centre
     * and circle sit above the label drawn over the map; for example a 120 px label with a 16 px
     * margin gives 136 px of bottom padding, with the side margins reused as left and right
     * padding and no top padding.
     */
    private void setMapPadding(GoogleMap map) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mAddressLabelContainer.getLayoutParams();
        int bottom = layoutParams.bottomMargin;
        int left = layoutParams.leftMargin;
        int right = layoutParams.rightMargin;
        int top = 0;

        map.setPadding(left, top, right, mAddressLabelContainer.getHeight() + bottom);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fills in every bound view from mAdDetails; also wires the report, message and call
        // buttons, restores the pager, and opens the chat once if requested.
        setActivityTitle(R.string.action_ad);

        ConfigApiModel config = M.getConfigManager().getConfig();
        // companyAd is a Boolean where null means no pro badge; isNew is read directly.
        mProBadge.setVisibility(mAdDetails.ad.companyAd != null && mAdDetails.ad.companyAd ? View.VISIBLE : View.GONE);
        mNewBadge.setVisibility(mAdDetails.ad.isNew ? View.VISIBLE : View.GONE);
        mTitle.setText(mAdDetails.ad.subject);
        if (mAdDetails.ad.body != null) {
            // Line breaks are turned into <br /> before Html.fromHtml because HTML rendering
            // collapses raw newlines; the two-character pairs are matched first so "a\r\nb"
            // becomes a single break, "a<br />b", not two. A null body hides the description and
            // its separator.
            mDescription.setText(Html.fromHtml(mAdDetails.ad.body.replaceAll("(\\r\\n|\\n\\r|\\r|\\n)", "<br />")));
        } else {
            mDescription.setVisibility(View.GONE);
            mDescriptionSeparator.setVisibility(View.GONE);
        }
        // A null list time hides the date line instead of showing an empty label.
        if (mAdDetails.ad.listTime != null) {
            mCreateTime.setText(DateFormatUtil.getDateLabel(getActivity(),
                    mAdDetails.ad.listTime.getListTimeInMillis()));
        } else {
            mCreateTime.setVisibility(View.GONE);
        }
        // The price line appears only with a non-empty label, and gets the low-price icon on its
        // left only when highlightPrice is explicitly true.
        if(mAdDetails.ad.listPrice != null && !TextUtils.isEmpty(mAdDetails.ad.listPrice.priceLabel)) {
            mPrice.setText(mAdDetails.ad.listPrice.priceLabel);
            mPrice.setVisibility(View.VISIBLE);
            mPrice.setCompoundDrawablesWithIntrinsicBounds(
                    (mAdDetails.ad.highlightPrice != null && mAdDetails.ad.highlightPrice ?
                            getResources().getDrawable(R.drawable.ic_low_price)
                            : null
                    ),
                    null, null, null);
        } else {
            mPrice.setVisibility(View.GONE);
        }

        // Works on cloned entries so the removals below do not alter mAdDetails.ad.adDetails,
        // which onSaveState writes out and setLatitudeAndLongitude reads again when the view is
        // recreated.
        Map<String, AdDetailParameter> adDetails = new HashMap<>();
        // Clone the adDetails
        if (mAdDetails.ad.adDetails != null) {
            for (Map.Entry<String, AdDetailParameter> entry : mAdDetails.ad.adDetails.entrySet()) {
                adDetails.put(entry.getKey(), entry.getValue().clone());
            }
        }

        Map<String, AdLayoutType> layoutMap = null;
        if (config != null) {
            layoutMap = config.getDetailLayoutMap();
        }

        // The configured address entry supplies the location label and is removed so it does not
        // also show as an extra parameter row; without it the label comes from the region path.
        if (mAddressKey != null && adDetails.containsKey(mAddressKey)) {
            AdDetailParameter adDetailParameter = adDetails.remove(mAddressKey);
            mLocationLabel = adDetailParameter.getSingle().parameterLabel;
        }
        else {
            RegionPathApiModel regionPathApiModel = mAdDetails.ad.getRegion();
            if (regionPathApiModel != null) {
                // Neighbourhood label joined with ", " and then suffixed with " - " and the region
                // label, so "A" and "B" give "A - B"; if the neighbourhood part is empty, the
                // region is not added and the label stays empty.
                mLocationLabel = regionPathApiModel.getLabel(new String[]{"neighbourhood"}, ", ");
                String regionLabel = regionPathApiModel.getRegionNode().getLabel();

                if (!TextUtils.isEmpty(mLocationLabel) && regionLabel != null) {
                    mLocationLabel = mLocationLabel + " - " + regionLabel;
                }
            }
        }

        // An empty label hides the address line; the text-only container below still receives the
        // same value.
        if (!TextUtils.isEmpty(mLocationLabel)){
            mAddress.setText(mLocationLabel);
            mAddress.setVisibility(View.VISIBLE);
        }
        else {
            mAddress.setVisibility(View.GONE);
        }

        if (mAddressOnly != null) {
            mAddressOnly.setText(mLocationLabel);
        }

        Map<String, List<AdParameter>> oneColumnMap = new HashMap<>();
        Map<String, List<AdParameter>> twoColumnMap = new HashMap<>();
        List<String> keysToRemove = new ArrayList<>();

        // Entries laid out as TWO_COLUMNS or ONE_COLUMN are moved to their own maps using their
        // multiple values; every other entry stays in adDetails for the extra parameter rows.
        for (Map.Entry<String, AdDetailParameter> entry : adDetails.entrySet()) {

            String key = entry.getKey();
            AdDetailParameter value = entry.getValue();

            if (layoutMap != null && layoutMap.containsKey(key)) {
                AdLayoutType layoutType = layoutMap.get(key);
                if (layoutType == AdLayoutType.TWO_COLUMNS) {
                    twoColumnMap.put(key, value.getMultiple());
                    keysToRemove.add(key);
                } else if (layoutType == AdLayoutType.ONE_COLUMN) {
                    oneColumnMap.put(key, value.getMultiple());
                    keysToRemove.add(key);
                }
            }
        }

        // Keys are removed after the loop because removing during iteration over the entry set
        // would throw ConcurrentModificationException.
        adDetails.keySet().removeAll(keysToRemove);

        // Builds one titled block per key; a key without a label in labelMap is skipped entirely.
        // When no key has this layout the wrapper is hidden.
        if (!twoColumnMap.isEmpty()) {
            for (Map.Entry<String, List<AdParameter>> entry : twoColumnMap.entrySet()) {
                LinearLayout child = (LinearLayout) mInflater.inflate(R.layout.ad_details_two_columns, twoColumnFeaturesWrapper, false);
                if (mAdDetails.labelMap.containsKey(entry.getKey())) {
                    TextView titleTextView = (TextView) child.findViewById(android.support.design.R.id.title);
                    titleTextView.setText(String.valueOf(mAdDetails.labelMap.get(entry.getKey())));
                    LinearLayout contentCol1 = (LinearLayout) child.findViewById(R.id.content_col1);
                    LinearLayout contentCol2 = (LinearLayout) child.findViewById(R.id.content_col2);

                    int i = 0;
                    LinearLayout linearLayout;
                    for (AdParameter adParameter : entry.getValue()) {
                        // Values alternate between the two columns by position, so five values go
                        // 0, 2, 4 to the left column and 1, 3 to the right, leaving the left
                        // column one longer.
                        if (i % 2 == 0) {
                            linearLayout = contentCol1;
                        } else {
                            linearLayout = contentCol2;
                        }
                        TextView textView = (TextView) mInflater.inflate(R.layout.list_item_feature, linearLayout, false);
                        textView.setText(adParameter.parameterLabel);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                        // Each value row gets only a tiny bottom margin so the listed features sit
                        // close together.
                        params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.default_padding_very_tiny));
                        textView.setLayoutParams(params);
                        linearLayout.addView(textView);
                        i++;
                    }
                    twoColumnFeaturesWrapper.addView(child);
                }
            }
        } else {
            twoColumnFeaturesWrapper.setVisibility(View.GONE);
        }

        // Same as the two-column block but every value goes into a single column; keys without a
        // label are skipped and an empty map hides the wrapper.
        if (!oneColumnMap.isEmpty()) {
            for (Map.Entry<String, List<AdParameter>> entry : oneColumnMap.entrySet()) {
                LinearLayout child = (LinearLayout) mInflater.inflate(R.layout.ad_details_one_column, oneColumnFeaturesWrapper, false);

                if (mAdDetails.labelMap.containsKey(entry.getKey())) {
                    TextView titleTextView = (TextView) child.findViewById(android.support.design.R.id.title);
                    titleTextView.setText(String.valueOf(mAdDetails.labelMap.get(entry.getKey())));
                    LinearLayout contentCol = (LinearLayout) child.findViewById(R.id.content_col);
                    for (AdParameter adParameter : entry.getValue()) {
                        TextView textView = (TextView) mInflater.inflate(R.layout.list_item_feature, contentCol, false);
                        textView.setText(adParameter.parameterLabel);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                        params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.default_padding_very_tiny));
                        textView.setLayoutParams(params);
                        contentCol.addView(textView);
                    }
                    oneColumnFeaturesWrapper.addView(child);
                }
            }
        } else {
            oneColumnFeaturesWrapper.setVisibility(View.GONE);
        }

        // The seller line needs both sellerInfo and a non-null name, otherwise it is hidden.
        if (mAdDetails.ad.sellerInfo != null && mAdDetails.ad.sellerInfo.getName() != null) {
            mSellerName.setText(mAdDetails.ad.sellerInfo.getName());
            mSellerName.setVisibility(View.VISIBLE);
        } else {
            mSellerName.setVisibility(View.GONE);
        }

        // Every tap posts CLICK_REPORT_AD, but the email chooser opens only once the config is
        // loaded; PAGE_REPORT_AD is posted only after the chooser has been started.
        mReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M.getMessageBus().post(new EventBuilder().setEventType(EventType.CLICK_REPORT_AD)
                        .setAdContainer(mAdDetails).build());

                if (M.getConfigManager().getConfig() != null) {
                    String adInappropriateEmail = M.getConfigManager().getReportAdEmail();
                    // The "[id:…] - " prefix is concatenated into the format pattern, and
                    // String.format fills the resource's format specifiers with the ad subject.
                    String subject = String.format("[id:" + mAdDetails.ad.getCleanId() + "] - " +
                            getString(R.string.title_report_ad_email), mAdDetails.ad.subject);
                    Intent intent = IntentsCreator.createEmailIntent(adInappropriateEmail, subject);
                    startActivity(Intent.createChooser(intent, getString(R.string.title_report_ad_picker)));
                    M.getMessageBus().post(new EventBuilder().setEventType(EventType.PAGE_REPORT_AD)
                            .setAdContainer(mAdDetails).build());
                }
            }
        });

        // The category row is inflated with the extra-parameters container as layout parent but
        // added to the main parameters; the banner is set up only here because its variant reads
        // ad.category.code, which is non-null on this path.
        if (mAdDetails.ad.category != null && mAdDetails.labelMap.containsKey("category")) {
            View categoryView = mInflater.inflate(R.layout.list_item_ad_parameter, adExtraParametersView, false);
            TextView categoryTitleTextView = (TextView) categoryView.findViewById(android.support.design.R.id.title);
            categoryTitleTextView.setText(mAdDetails.labelMap.get("category"));
            TextView categoryTextView = (TextView) categoryView.findViewById(R.id.description);
            categoryTextView.setText(mAdDetails.ad.category.label);
            adMainParametersView.addView(categoryView);

            setupAdvertising(getView());
        }

        // The type row needs both a type on the ad and a "type" label.
        if (mAdDetails.ad.type != null && mAdDetails.labelMap.containsKey("type")) {
            View typeView = mInflater.inflate(R.layout.list_item_ad_parameter, adExtraParametersView, false);
            TextView titleTextView = (TextView) typeView.findViewById(android.support.design.R.id.title);
            titleTextView.setText(mAdDetails.labelMap.get("type"));
            TextView textView = (TextView) typeView.findViewById(R.id.description);
            textView.setText(mAdDetails.ad.type.parameterLabel);
            adMainParametersView.addView(typeView);
        }

        // The clean ad id is always listed when present, with a fixed label rather than one from
        // labelMap.
        if (mAdDetails.ad.getCleanId() != null) {
            View typeView = mInflater.inflate(R.layout.list_item_ad_parameter, adExtraParametersView, false);
            TextView titleTextView = (TextView) typeView.findViewById(android.support.design.R.id.title);
            titleTextView.setText(R.string.label_ad_list_id);
            TextView textView = (TextView) typeView.findViewById(R.id.description);
            textView.setText(mAdDetails.ad.getCleanId());
            adMainParametersView.addView(typeView);
        }

        boolean addExtraParametersVisible = false;
        // Each remaining entry with a label becomes a row whose values are joined by newlines; the
        // trailing newline is cut, so ["A", "B"] builds "A\nB\n" and shows "A\nB".
        if (!adDetails.isEmpty()) {
            for (Map.Entry<String, AdDetailParameter> entry : adDetails.entrySet()) {

                if (mAdDetails.labelMap.containsKey(entry.getKey())) {

                    addExtraParametersVisible = true;
                    View adExtraParameterView = mInflater.inflate(R.layout.list_item_ad_parameter, adExtraParametersView, false);

                    String key = String.valueOf(mAdDetails.labelMap.get(entry.getKey()));
                    if (!key.isEmpty()) {
                        TextView titleTextView = (TextView) adExtraParameterView.findViewById(android.support.design.R.id.title);
                        titleTextView.setText(key);
                        String text = "";
                        for (AdParameter adParameter : entry.getValue().getMultiple()) {
                            text += adParameter.parameterLabel + "\n";
                        }
                        text = text.substring(0, text.length() - 1);
                        TextView textView = (TextView) adExtraParameterView.findViewById(R.id.description);
                        textView.setText(text);
                        adExtraParametersView.addView(adExtraParameterView);
                    }
                }
            }
        }

        // The extra-parameters section is hidden when no entry had a label.
        if (!addExtraParametersVisible) {
            adExtraParametersView.setVisibility(View.GONE);
        }

        // Posts a chat or an email click message according to showChat, then onMessage follows the
        // same branch.
        mMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String listId = mAdDetails.ad.getCleanId();
                if(mAdDetails.ad.showChat) {
                    OpenChatButtonClickedMessage openChatButtonClickedMessage
                            = new OpenChatButtonClickedMessage(listId);
                    M.getMessageBus().post(openChatButtonClickedMessage);
                }
                else {
                    OpenEmailButtonClickedMessage openEmailButtonClickedMessage
                            = new OpenEmailButtonClickedMessage(listId);
                    M.getMessageBus().post(openEmailButtonClickedMessage);
                }

                onMessage();
            }
        });

        // Posts both tracking messages, shows a fetching label on the button, then starts the
        // lookup; onCallReply sets the label back when the response or error arrives.
        mCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M.getMessageBus().post(new EventBuilder().setEventType(EventType.CLICK_SEE_TELEPHONE)
                        .setAdContainer(mAdDetails).build());

                String listId = mAdDetails.ad.getCleanId();
                DisplayTelephoneMessage displayTelephoneMessage
                        = new DisplayTelephoneMessage(listId);
                M.getMessageBus().post(displayTelephoneMessage);

                mCallButtonTextView.setText(R.string.action_call_seller_fetching_phone);
                onCallReply();
            }
        });

        // Pager state is restored before initImagePager sets the adapter, because ViewPager keeps
        // a restored position and applies it only once an adapter is set.
        if (savedInstanceState != null) {
            Parcelable viewPagerState = savedInstanceState.getParcelable("SAVED_INSTANCE_STATE_VIEWPAGER_INDICATOR");
            mMediaViewPager.onRestoreInstanceState(viewPagerState);
        }

        initImagePager(mAdDetails.ad);

        // The flag is cleared before the chat starts so onSaveState records false and a recreated
        // fragment does not open the chat a second time.
        if (mShouldOpenChat) {
            mShouldOpenChat = false;
            startChatActivity();
        }
    }

    private void setupAdvertising(final View rootView) {
        // Of the three "PUB-223" variants, A1 and A2 show no banner; only B builds a
        // medium-rectangle banner whose ad unit is chosen by the ad's category code from the
        // bundled native ads config.
        ABTest.with(rootView.getContext()).perform("PUB-223",
                new ABTestVariant() {
                    @Override
                    public void perform() {
                        // Do nothing
                    }
                    @Override
                    public String getId() {
                        return ABTestConstants.ABTestAdViewBannerVariants.A1.name();
                    }
                },
                new ABTestVariant() {
                    @Override
                    public void perform() {
                        // Do nothing
                    }
                    @Override
                    public String getId() {
                        return ABTestConstants.ABTestAdViewBannerVariants.A2.name();
                    }
                },
                new ABTestVariant() {
                    @Override
                    public void perform() {
                        String adCategory = mAdDetails.ad.category.code;

                        NativeAdConfigProvider configProvider = new NativeAdConfigProvider(
                                new LocalConfigLoader(getResources(),
                                        JsonMapper.getInstance(),
                                        R.raw.native_ads_config)
                        );
                        String bannerAdUnit = configProvider.getListingAdUnitFromCategory(adCategory);

                        mAdvertisingContainer = (LinearLayout) rootView.findViewById(R.id.fragment_ad_detail_advertising_container);
                        mAdViewBanner = (FrameLayout) rootView.findViewById(R.id.fragment_ad_detail_banner);
                        // Clears any banner already in the container so repeated setup does not
                        // stack ad views.
                        mAdViewBanner.removeAllViews();

                        // The ad view is created with the application context, and the advertising
                        // container stays hidden until onAdLoaded reports an ad.
                        mAdView = new PublisherAdView(getActivity().getApplicationContext());
                        mAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                mAdvertisingContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();

                                // Opening the banner posts a click message describing its format
                                // as the medium-rectangle size.
                                String adFormatDescription = AdSize.MEDIUM_RECTANGLE.toString();
                                BannerAdViewClickedMessage bannerAdViewClickedMessage = new BannerAdViewClickedMessage(adFormatDescription);
                                M.getMessageBus().post(bannerAdViewClickedMessage);
                            }
                        });

                        mAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                        mAdView.setAdUnitId(bannerAdUnit);
                        mAdViewBanner.addView(mAdView);

                        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                        mAdView.loadAd(adRequest);
                    }

                    @Override
                    public String getId() {
                        return ABTestConstants.ABTestAdViewBannerVariants.B.name();
                    }
                }
        );
    }

    private void initImagePager(final Ad ad) {
        // The indicator is hidden for zero or one image, since there is nothing to page between.
        if (ad.mediaList == null || ad.mediaList.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }

        // Thumbnails use the URL chosen for the current activity while the gallery gets the
        // largest URL of each item; both lists share the same order, so a pager position maps
        // directly to a gallery index.
        if (ad.mediaList != null && ad.mediaList.size() > 0) {
            ArrayList<String> imageUrlThumbList = new ArrayList<>(ad.mediaList.size());
            final ArrayList<String> imageUrlFullSizeList = new ArrayList<>(ad.mediaList.size());
            for (MediaData mediaData: ad.mediaList) {
                imageUrlThumbList.add(mediaData.getResourceURL(getActivity()));
                imageUrlFullSizeList.add(mediaData.getLargestResourceURL());
            }

            PagerAdapter pagerAdapter = new MediaPagerAdapter(getActivity(),
                    imageUrlThumbList,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tagClickAdPhoto();

                            Intent intent = FullScreenGalleryActivity.newIntent(getActivity(),
                                    imageUrlFullSizeList,
                                    mMediaViewPager.getCurrentItem(),
                                    false,
                                    false, ad);
                            // Records this fragment as waiting so onActivityResult with request
                            // code 22 can move the pager to the image last viewed in the gallery.
                            getState().putInt("WAITING_FOR_ACTIVITY_RESULT", getId());
                            getActivity().startActivityForResult(intent, ACTIVITY_REQUEST_CODE_IMAGE_GALLERY);
                        }
                    }
            );

            mMediaViewPager.setAdapter(pagerAdapter);
            // Keeps one page on each side of the current image in memory.
            mMediaViewPager.setOffscreenPageLimit(1);
            // Always returns false, so the pager still handles every event; it only asks the
            // parent not to intercept once a drag is mostly vertical and more than 300 raw pixels
            // long. For example a drag from (100,100) to (150,450) gives 50 and 350, which
            // triggers the request.
            mMediaViewPager.setOnTouchListener(new View.OnTouchListener() {

                private int dragThreshold = 300;
                private int downX, downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) event.getRawX();
                            downY = (int) event.getRawY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            int distanceX = Math.abs((int) event.getRawX() - downX);
                            int distanceY = Math.abs((int) event.getRawY() - downY);

                            // let a mostly vertical drag scroll the parent instead of the pager
                            if (distanceY > distanceX && distanceY > dragThreshold) {
                                mMediaViewPager.getParent().requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                    }
                    return false;
                }
            });

            mIndicator.setViewPager(mMediaViewPager);
            // Direction is judged against the previous page: 2 to 1 is tagged as a left swipe and
            // 1 to 2 as a right one, while a change caused by a gallery result is not tagged at
            // all.
            mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);

                    if (!mHasViewPagerIndexUpdatedProgrammatically) {
                        if (mViewPagerIndex > position) {
                            tagAdPhotoSwipeLeft();
                        } else if (mViewPagerIndex < position) {
                            tagAdPhotoSwipeRight();
                        }
                    }

                    mHasViewPagerIndexUpdatedProgrammatically = false;
                    mViewPagerIndex = position;
                }
            });
        } else {
            mMediaContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.ad_view, menu);
    }

    /**
     * Response and error are both handled against the resumed state: if resumed the result is
     * acted on at once, otherwise it is stored for onResume; the button label is reset in either
     * case.
     */
    private void onCallReply() {

        performGetAdPhoneNumberRequest(new OnNetworkResponseListener<AdPhoneNumbersApiModel>() {
            @Override
            public void onErrorResponse(ApiErrorResponse apiErrorResponse) {

                onGetAdPhoneNumberError(apiErrorResponse);
            }

            @Override
            public void onResponse(AdPhoneNumbersApiModel adPhoneNumbersApiModel) {

                if (isResumed()) {
                    processOnCallResponse(adPhoneNumbersApiModel);
                } else {
                    mPhoneNumbersApiModel = adPhoneNumbersApiModel;
                }

                mCallButtonTextView.setText(R.string.action_call_seller_see_number);
            }
        });
    }

    /**
     * Shows the fetch error at once when resumed, otherwise stores it for onResume to show.
     */
    private void onGetAdPhoneNumberError(ApiErrorResponse apiErrorResponse) {

        if(isResumed()) {
            Crouton.makeText(getActivity(), R.string.message_fetch_phone_error, CroutonStyle.ALERT).show();
        } else {
            mApiErrorResponse = apiErrorResponse;
        }
        mCallButtonTextView.setText(R.string.action_call_seller_see_number);
    }

    private void performGetAdPhoneNumberRequest(OnNetworkResponseListener onNetworkResponseListener) {
        // The request is tagged with TAG and keyed by the ad's clean id.
        AdApi.getInstance().getAdPhoneNumber(TAG, mAdDetails.ad.getCleanId(),
                onNetworkResponseListener);
    }

    private void processOnCallResponse(AdPhoneNumbersApiModel adPhoneNumbersApiModel) {

        // Only the first phone number is used, so the response must contain at least one.
        PhoneNumber phoneNumber = adPhoneNumbersApiModel.phones.get(0);
        CallDialog callDialog = CallDialog.newInstance(mAdDetails,
                phoneNumber.label, phoneNumber.value, phoneNumber.sms, isInSearchMode());
        // Opens the call dialog with that number's label, value and SMS data, then posts
        // PAGE_OPTIONS_MOBILE and a telephone-displayed message for the ad.
        callDialog.show(getChildFragmentManager(), "dialog");
        MessageBus messageBus = M.getMessageBus();

        messageBus.post(new EventBuilder().setEventType(EventType.PAGE_OPTIONS_MOBILE)
                .setAdContainer(mAdDetails).build());

        TelephoneDisplayedMessage telephoneDisplayedMessage
                = new TelephoneDisplayedMessage(mAdDetails.ad.getCleanId());
        messageBus.post(telephoneDisplayedMessage);
    }

    private void onMessage() {
        // In chat mode a signed-in owner of the ad gets an information dialog, any other signed-in
        // user opens the chat, and a signed-out user is sent to login with request code 2, whose
        // OK result calls onMessage again. Without chat the email reply dialog opens and a
        // tracking event is posted.
        if (mAdDetails.ad.showChat) {
            if (M.getAccountManager().isSignedIn()) {
                if (M.getAccountManager().getAccountApiModel().ownsAd(mAdDetails.getAd())) {
                    showAdAuthorIsUserDialog();
                } else {
                    startChatActivity();
                }

            } else {
                startSignInActivity();
            }
        } else {
            // The event type depends on whether the ad was opened from search, and the event
            // carries the search parameters when the activity can provide them.
            EventType eventType = isInSearchMode() ? EventType.SELECT_REPLY_EMAIL_SEARCH
                    : EventType.CLICK_SEND_EMAIL_VIEW;

            openReplyToAdDialog();

            M.getMessageBus().post(new EventBuilder().setEventType(eventType)
                    .setAdContainer(mAdDetails).setSearchParametersContainer(getSearchParametersContainer()).build());
        }
    }

    private void startChatActivity() {
        OLXChat olxChat = ((MainApplication) getActivity().getApplication()).getOlxChatInstance();
        // The clean id is parsed as an int, so it must be a plain decimal number; the progress
        // dialog shows while the chat is being fetched.
        olxChat.showChat(getActivity(), Integer.parseInt(mAdDetails.getAd().getCleanId()), new OnShowChatListener() {

            @Override
            public void onChatFetchingStarted() {
                showLoadingChatProgressDialog();
            }

            @Override
            public void onChatFetchingSuccessful(Chat chat) {
                tagCreateChatSuccessfulEvent(chat.getId());
                dismissLoadingProgressDialog();
            }

            @Override
            public void onChatFetchError(CreateChatError error) {
                tagCreateChatUnsuccessfulEvent();
                dismissLoadingProgressDialog();

                // An expired login signs the account out and sends the user to login with request
                // code 2, so a successful login retries onMessage.
                if (error == CreateChatError.USER_NOT_LOGGED_IN) {
                    M.getAccountManager().signOut();
                    startSignInActivity();
                } else {
                    int errorMessageRes;
                    // A data-access error gets its own message; every other error gets the generic
                    // one.
                    if (error == CreateChatError.AD_DATA_ACCESS_ERROR) {
                        errorMessageRes = R.string.chat_create_ad_data_error;
                    } else {
                        errorMessageRes = R.string.chat_create_error;
                    }

                    // The snackbar needs a view to attach to, so nothing is shown once the view is
                    // gone.
                    if (getView() != null) {
                        Snackbar.make(getView(),
                                errorMessageRes,
                                Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void showLoadingChatProgressDialog() {
        DialogCreator dialogCreator = new DialogCreator(getActivity());
        // A new dialog is created on every fetch and replaces the field, so
        // dismissLoadingProgressDialog only reaches the latest one.
        mLoadingChatProgressDialog = dialogCreator.createCircleProgressDialog(getActivity()
                .getString(R.string.chat_loading), false);

        mLoadingChatProgressDialog.show();
    }

    private void dismissLoadingProgressDialog() {
        if (mLoadingChatProgressDialog != null && mLoadingChatProgressDialog.isShowing()) {
            mLoadingChatProgressDialog.dismiss();
        }
    }

    /**
     * Shown when the signed-in user owns the ad, since chatting with oneself is not offered; it
     * has only an OK button.
     */
    private void showAdAuthorIsUserDialog() {
        DialogCreator dialogCreator = new DialogCreator(getActivity());
        DialogCreator.DialogButton positiveButton = dialogCreator.new DialogButton(R.string.button_ok);
        AlertDialog dialog = dialogCreator.create(getString(R.string.chat_ad_author_is_user_error), positiveButton, null);
        dialog.show();
    }

    private void startSignInActivity() {
        // Request code 2 marks a login started from the message flow; onActivityResult then
        // retries onMessage.
        getState().putInt("WAITING_FOR_ACTIVITY_RESULT", getId());
        getActivity().startActivityForResult(LoginActivity.newIntent(getActivity()), 2);
    }

    private void openReplyToAdDialog() {
        ReplyToAdDialogFragment replyDialog = ReplyToAdDialogFragment.newInstance(mAdDetails.ad);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(replyDialog, replyDialog.getTag());
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, instead of throwing.
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns null unless the activity is a RemoteListManagerProvider whose manager for this
     * fragment's arguments is a RemoteAdListManager.
     */
    private SearchParametersContainer getSearchParametersContainer() {
        SearchParametersContainer searchParametersContainer = null;

        if (getActivity() instanceof RemoteListManagerProvider) {
            Bundle bundle = null;
            if (getArguments() != null) {
                bundle = getArguments();
            }

            RemoteListManager remoteListManager = ((RemoteListManagerProvider) getActivity()).getRemoteListManager(bundle);
            if (remoteListManager instanceof RemoteAdListManager) {
                searchParametersContainer = ((RemoteAdListManager) remoteListManager).getSearchParameters();
            }
        }

        return searchParametersContainer;
    }

    /**
     * Assumes any parent is a ViewGroup; a view without a parent is left alone.
     */
    private void removeViewFromParentIfNeeded(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Acts only when this fragment stored its id under WAITING_FOR_ACTIVITY_RESULT before starting
     * the activity, so results meant for others are ignored. Request code 1 retries saveAd after
     * login, 2 retries onMessage after login, and 22 is the image gallery.
     */
    @Override
    public void onActivityResult(int id, int resultCode, Intent data) {
        // state management
        if (getState().containsKey("WAITING_FOR_ACTIVITY_RESULT")) {
            // Any result is ignored unless this fragment recorded a pending marker before
            // launching the activity.
            super.onActivityResult(id, resultCode, data);

            if (resultCode == Activity.RESULT_OK) {
                // The gallery returns its last index inside the EXTRAS_ARGUMENTS bundle, with 0
                // when INDEX is absent.
                if (id == ACTIVITY_REQUEST_CODE_IMAGE_GALLERY && data != null) {
                    Bundle resultBundle = data.getBundleExtra("EXTRAS_ARGUMENTS");
                    int viewPagerUpdatedIndex = resultBundle.getInt("INDEX", 0);

                    // The flag is set only when the index really changes, because setCurrentItem
                    // to the page already shown does not call onPageSelected and the flag would
                    // otherwise suppress the next real swipe. For example, a pager on 1 with a
                    // result of 3 sets it, and onPageSelected(3) then clears it without tagging.
                    mHasViewPagerIndexUpdatedProgrammatically = viewPagerUpdatedIndex != mMediaViewPager.getCurrentItem();
                    mMediaViewPager.setCurrentItem(viewPagerUpdatedIndex, false);
                    // Returning here leaves the WAITING_FOR_ACTIVITY_RESULT entry in the state.
                    return;
                } else if (id == 1) {
                    saveAd();
                } else if (id == 2) {
                    onMessage();
                }
            }

            // The marker is removed after login results and after any non-OK result, so results
            // arriving later are ignored until another launch records it.
            getState().remove("WAITING_FOR_ACTIVITY_RESULT");
        }
    }

    public boolean isInSearchMode() {
        return mInSearchMode;
    }

    @Override
    public void onSaveState(Bundle state) {
        // OPEN_CHAT is rewritten only when the bundle already holds it, so once the chat has been
        // opened the stored value is false and a recreated fragment does not reopen it.
        if (state.containsKey("OPEN_CHAT")) {
            state.putBoolean("OPEN_CHAT", mShouldOpenChat);
        }
        state.putParcelable("AD_CONTENT", mAdDetails);
        state.putInt("AD_INDEX", mViewPagerIndex);
        // The pager's own state is saved so onActivityCreated can restore the page before the
        // adapter is set.
        state.putParcelable("SAVED_INSTANCE_STATE_VIEWPAGER_INDICATOR", mMediaViewPager.onSaveInstanceState());
    }

    @Override
    public void onLoadState(Bundle state) {
        // retrieve state
        if (state.containsKey("AD_CONTENT")) {
            // An AdDetailsApiModel is used as is; a PrivateAd is wrapped into a new model with its
            // label map and ad; any other type leaves mAdDetails unchanged.
            DataModel stateDataModel = state.getParcelable("AD_CONTENT");
            if (stateDataModel instanceof AdDetailsApiModel) {
                mAdDetails = (AdDetailsApiModel) stateDataModel;
            } else if (stateDataModel instanceof PrivateAd) {
                mAdDetails = new AdDetailsApiModel();
                mAdDetails.labelMap = ((PrivateAd) stateDataModel).labelMap;
                mAdDetails.ad = ((PrivateAd) stateDataModel).ad;
            }
        }
        // Missing keys fall back to page 0, not in search mode, and no automatic chat.
        mViewPagerIndex = state.getInt("AD_INDEX", 0);

        mInSearchMode = state.getBoolean("IN_SEARCH_MODE", false);
        mShouldOpenChat = state.getBoolean("OPEN_CHAT", false);
    }
}
