/*
 * Runs the form for inserting a new ad or editing an existing one, with title, description,
 * category, location, dynamic filters and up to a category-dependent number of images. The form is
 * kept in step with an AdActionManager session: onCreate builds or loads the session from the
 * hosting activity's intent, onResume registers on the message bus and fills the views from the
 * session, and onPause unregisters, stores the session and cancels it. Pickers for category,
 * region, photos and the full-screen gallery are started with startActivityForResult, and
 * onActivityResult applies their results. Image upload progress and the submission result arrive
 * as Otto bus messages and update the views, the session and the pending-upload map in step.
 */
package com.oblera.scm.nextgenapp.admanagement;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.activities.EditAdActivity;
import com.oblera.scm.nextgenapp.activities.FullScreenGalleryActivity;
import com.oblera.scm.nextgenapp.activities.InsertAdActivity;
import com.oblera.scm.nextgenapp.activities.SelectionListActivity;
import com.oblera.scm.nextgenapp.adapters.AdImageAdapter;
import com.oblera.scm.nextgenapp.backend.bus.messages.AdInsertionSubmissionMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.ImageUploadProgressMessage;
import com.oblera.scm.nextgenapp.backend.managers.ErrorDelegate;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.ConfigApiModel;
import com.oblera.scm.nextgenapp.models.ErrorDescription;
import com.oblera.scm.nextgenapp.models.ErrorResponseApiModel;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.internal.AdImageData;
import com.oblera.scm.nextgenapp.models.internal.MediaUploadState;
import com.oblera.scm.nextgenapp.models.submodels.Account;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCause;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.tracking.messages.adedition.AdEditionPageView;
import com.oblera.scm.nextgenapp.tracking.messages.adinsertion.AdInsertionPageView;
import com.oblera.scm.nextgenapp.ui.CroutonStyle;
import com.oblera.scm.nextgenapp.ui.factories.ParameterViewHandle;
import com.oblera.scm.nextgenapp.ui.fragments.ManagementAdControllerFragment;
import com.oblera.scm.nextgenapp.ui.fragments.StatefulFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.HaltingOperationDialog;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.InfoDialogFragment;
import com.oblera.scm.nextgenapp.ui.listeners.OnRegionSelectListener;
import com.oblera.scm.nextgenapp.ui.views.CategorySelector;
import com.oblera.scm.nextgenapp.ui.views.ErrorView;
import com.oblera.scm.nextgenapp.ui.views.FiltersListView;
import com.oblera.scm.nextgenapp.ui.views.HorizontalListView;
import com.oblera.scm.nextgenapp.ui.views.ImportedImageView;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;
import com.oblera.scm.nextgenapp.ui.views.LocationSelectorButton;
import com.oblera.scm.nextgenapp.utils.AnimationUtils;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;
import com.oblera.scm.nextgenapp.utils.GraphicsUtils;
import com.oblera.scm.nextgenapp.utils.IntentsCreator;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.jobs.SubmitMediaJob;
import com.oblera.scm.nextgenapp.utils.logger.Logger;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Implements OnRegionSelectListener so the location picker can report when a region fetch starts
 * or ends and which region was chosen; registration happens in onCreateView.
 */
public class ActionAdManagementFragment extends StatefulFragment implements OnRegionSelectListener {

    /**
     * Serves both as the log tag and as the value returned by getFragmentTag.
     */
    public static final String TAG = ActionAdManagementFragment.class.getSimpleName();

    private ScrollView mScrollView;
    private LabeledEditText mTitleLabeledEditText, mDescriptionLabeledEditText;
    private ErrorView mTitleErrorView, mDescriptionErrorView, mCategoryErrorView, mLocationErrorView;
    private CategorySelector mCategoryView;
    private LocationSelectorButton mLocationPicker;
    /**
     * Mirrors the region last reported through setRegion or read from the session in populateForm;
     * clearForm resets it to the account region.
     */
    private RegionPathApiModel mRegion;
    /**
     * Local copy of the chosen category that drives the image limit and the region picker depth;
     * changeCategory and populateForm are the only places that assign it.
     */
    private DbCategoryNode mCategory;
    private Button mSubmit;
    private HorizontalListView mImagesContainer;
    private AdImageAdapter mImageAdapter;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; it is used only to post and remove mImageTimeout.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted ten seconds after each image is added. Because the same Runnable is posted for every
     * image, each removeCallbacks call clears all of its pending posts at once, not only the one
     * for a single image.
     */
    private Runnable mImageTimeout;
    /**
     * A single dialog instance shared by every image tile; its cancel listener is replaced on each
     * tap so that it acts on the tile last tapped.
     */
    private InfoDialogFragment mAbortImageDialog;
    /**
     * File URI handed to the camera chooser so the camera has a file to write into; onSaveState
     * and onLoadState carry it across recreation so getIntentUris can still fall back to it when
     * the result arrives.
     */
    private Uri mTempImageFileUri;
    /**
     * Each name in this fixed list makes markRequiredStaticFields mark the matching view as
     * required with a trailing " *".
     */
    private List<String> mListOfRequiredStaticFields = Arrays.asList("title", "description", "category", "region");
    private boolean mDoNotAutoFillCategory = false;
    /**
     * Created once in onCreate and destroyed and set to null in onDetach; most methods dereference
     * it without a null check, so they must only run between those two callbacks.
     */
    private AdActionManager mAdActionManager;
    /**
     * Set from the EDITING_AD_OBJECT intent extra and null when inserting; it is attached to
     * tracking events and passed to the full-screen gallery.
     */
    private Ad mEditingAd;
    private FiltersListView mFiltersListView;
    /**
     * Stays true until a session has been loaded from the intent's ad; once it is false,
     * shouldLoadSessionWithAd falls back to loadSession() without the ad. It is saved and restored
     * under FIRST_TIME_STATE.
     */
    private boolean mFirstTime = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupAdManagementManager must run before trackPageView, because trackPageView calls
        // isEditing, which reads mAdActionManager.
        super.onCreate(savedInstanceState);

        setupAdManagementManager();

        trackPageView();

        mImageTimeout = new Runnable() {
            @Override
            public void run() {
                // The Runnable can fire after the fragment has been removed, and getActivity and
                // getText need an attached fragment, hence the isAdded check.
                if (isAdded()) {
                    Crouton.showText(getActivity(), getText(R.string.message_slow_upload_image), CroutonStyle.INFO);
                }
            }
        };

        // Built once with a fixed title and message; only the cancel listener changes later, in
        // the image tile click handler.
        mAbortImageDialog = InfoDialogFragment.newInstance(
                getString(R.string.dialog_uploading_image_title),
                getString(R.string.dialog_uploading_image), 3);
        mAbortImageDialog.setPositiveText(R.string.button_continue);
        mAbortImageDialog.setNegativeText(R.string.button_cancel);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ad_insertion, menu);
        // Hides the clear-form action when the host activity is EditAdActivity, comparing by class
        // name; the action stays visible in every other host.
        if ((getActivity().getClass().getName()).equals(EditAdActivity.class.getName()) && menu != null) {
            MenuItem item = menu.findItem(R.id.action_clear_ai_form);
            if (item != null) item.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout root is a ScrollView, kept in mScrollView so onAdInsertionSubmissionMessage
        // can scroll to the first field with an error.
        mScrollView = (ScrollView) inflater.inflate(R.layout.insert_ad_insertion_step, container, false);

        mTitleLabeledEditText = (LabeledEditText) mScrollView.findViewById(R.id.ad_title);
        mSubmit = (Button) mScrollView.findViewById(R.id.submit_ad_button);
        mTitleErrorView = (ErrorView) mScrollView.findViewById(R.id.insert_ad_title_error);

        mDescriptionLabeledEditText = (LabeledEditText) mScrollView.findViewById(R.id.ad_description);
        mDescriptionErrorView = (ErrorView) mScrollView.findViewById(R.id.insert_ad_description_error);

        mImagesContainer = (HorizontalListView) mScrollView.findViewById(R.id.media_container);
        mFiltersListView = (FiltersListView) mScrollView.findViewById(R.id.filters_list);

        mCategoryView = (CategorySelector) mScrollView.findViewById(R.id.category);
        mCategoryErrorView = (ErrorView) mScrollView.findViewById(R.id.insert_ad_category_error);

        mLocationPicker = (LocationSelectorButton) mScrollView.findViewById(R.id.location_selector);
        mLocationPicker.registerRegionSelectListener(this);
        mLocationErrorView = (ErrorView) mScrollView.findViewById(R.id.insert_ad_location_error);

        // Must run after the views are looked up, because it reads and rewrites their labels.
        markRequiredStaticFields();

        // The capacity of 6 matches the default limit used elsewhere when no category is set;
        // populateForm later applies the real limit through applyImageNumberLimit.
        mImageAdapter = new AdImageAdapter(6);
        mImagesContainer.setAdapter(mImageAdapter);
        mImagesContainer.setOnItemClickListener(new HorizontalListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, Object object) {
                final ImportedImageView imgView = ((ImportedImageView) view);
                // A tile whose getState() returns 0 starts the add-photo flow; any other state is
                // treated as an existing image.
                if (imgView.getState() == 0) {

                    EventType type;
                    if (isEditing()) {
                        type = EventType.EDIT_AD_CLICK_ADD_PHOTO;
                    } else {
                        type = EventType.CLICK_ADD_IMAGE_TO_AD;
                    }
                    postTrackingEvent(type);

                    openImageIntent();
                } else {
                    //Checks if is uploading the image
                    if (mImageAdapter.getItem(position).getState().getStatus() != MediaUploadState.IMAGE_STATUS_UPLOADED &&
                            ((ImportedImageView) view).getProgressState() != ImportedImageView.PROGRESS_FINISHED) {

                        //Asks is the user is trying to cancel that image upload
                        mAbortImageDialog.setCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the image from the session and from the adapter by the
                                // same URI so the two image lists stay aligned.
                                mAdActionManager.removeImage(mImageAdapter.getItem(position).getUri());
                                mImageAdapter.removeImage(mImageAdapter.getItem(position).getUri());
                                mAbortImageDialog.dismiss();
                            }
                        });

                        showInfoDialogFragment(mAbortImageDialog);
                    } else {

                        //Makes the image as finished
                        if (((ImportedImageView) view).getProgressState() == ImportedImageView.PROGRESS_FINISHED) {
                            // The view can reach PROGRESS_FINISHED before the session entry's
                            // status is updated, so the entry is marked uploaded here before the
                            // gallery is opened.
                            mAdActionManager.getImageList().get(
                                    mImageAdapter.getItem(position).getUri()).setStatus(MediaUploadState.IMAGE_STATUS_UPLOADED);
                        }

                        // Builds two parallel lists: urls holds the generated URI when one exists
                        // and otherwise the local key, while ids always holds the local key. The
                        // tap position is an adapter index, so the gallery depends on the map
                        // iterating in the adapter's order.
                        Map<String, MediaUploadState> imagesMap = mAdActionManager.getImageList();
                        List<String> urls = new ArrayList<>();
                        List<String> ids = new ArrayList<>();
                        for (String uri : imagesMap.keySet()) {
                            if (!TextUtils.isEmpty(imagesMap.get(uri).getGeneratedUri())) {
                                urls.add(imagesMap.get(uri).getGeneratedUri());
                            } else {
                                urls.add(uri);
                            }
                            ids.add(uri);
                        }

                        Intent intent = FullScreenGalleryActivity.newIntent(
                                getActivity(), (ArrayList<String>) urls, position, true,
                                (ArrayList<String>) ids, isEditing(), mEditingAd);
                        // The gallery's result comes back to onActivityResult under request code
                        // 700, where a REMOVE_IMAGE flag removes the image and reindexes the rest.
                        startActivityForResult(intent, 700);
                    }
                }
            }
        });

        mCategoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                Intent intent = SelectionListActivity.newInsertCategoryIntent(getActivity(), null);
                // The selected category code comes back under request code 300 and is handled in
                // onActivityResult.
                startActivityForResult(intent, 300);
            }
        });

        mLocationPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any location error before opening the picker; the deepest region level
                // limits how far down the region list lets the user go.
                mLocationErrorView.clearErrorMessage();
                Intent intent = SelectionListActivity.newRegionIntent(getActivity(), null,
                        false, mLocationPicker.getDeepestRegionLevel());
                startActivityForResult(intent, 2);
            }
        });

        mLocationPicker.setEventCreatorForZipCodeTextChange(new LabeledEditText.EventGenerator() {
            @Override
            public EventMessage getEventForTextChange() {
                if (isEditing()) {
                    // Builds the event from the zip code the picker holds when the text changes,
                    // so each event carries the current value.
                    return getChangeZipCodeEvent(EventType.EDIT_AD_CHANGE_ZIP_CODE);
                } else {
                    return getChangeZipCodeEvent(EventType.AD_INSERTION_CHANGE_ZIP_CODE);
                }
            }
        });

        mLocationPicker.setOnZipCodeValidationEventGenerator(new LocationSelectorButton.OnZipCodeValidationEventGenerator() {
            @Override
            public EventMessage getValidationErrorEvent() {
                if (isEditing()) {
                    // When editing, the validation events go through getTrackingEventByType and
                    // carry the ad, category and account; insertion events carry only their type.
                    return getTrackingEventByType(EventType.EDIT_AD_NOT_VALID_ZIP_CODE);
                } else {
                    return new EventBuilder()
                            .setEventType(EventType.AD_INSERTION_NOT_VALID_ZIP_CODE).build();
                }
            }

            @Override
            public EventMessage getValidationSuccessEvent() {
                if (isEditing()) {
                    return getTrackingEventByType(EventType.EDIT_AD_VALID_ZIP_CODE);
                } else {
                    return new EventBuilder()
                            .setEventType(EventType.AD_INSERTION_VALID_ZIP_CODE).build();
                }
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is refused while any session image is not yet uploaded; with no
                // images isUploadingImages returns false, so an ad without photos can be
                // submitted.
                if (isUploadingImages()) {
                    Crouton.showText(getActivity(), getText(R.string.message_uploading_image), CroutonStyle.INFO);
                } else {
                    EventType type;
                    if (isEditing()) {
                        type = EventType.EDIT_AD_SUBMIT_FORM;
                    } else {
                        type = EventType.CLICK_INSERT_AD_SUBMIT;
                    }
                    postTrackingEvent(type);
                    // Shows the halting dialog before submitting; onAdInsertionSubmissionMessage
                    // dismisses it when the result arrives, on both the error and success paths.
                    showSubmitMessage();
                    mAdActionManager.submitSession();
                }
            }
        });

        mTitleLabeledEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving or entering the field with some text clears a previous title error; an
                // empty field keeps the error shown.
                int titleLength = mTitleLabeledEditText.getText().length();
                if (titleLength > 0) {
                    mTitleErrorView.setErrorMessage(null);
                }
                if (!hasFocus && mDoNotAutoFillCategory && titleLength > 0) {
                }
            }
        });

        mTitleLabeledEditText.setEventCreatorForTextChange(new LabeledEditText.EventGenerator() {
            @Override
            public EventMessage getEventForTextChange() {
                if (isEditing()) {
                    return getTrackingEventByType(EventType.EDIT_AD_CHANGE_TITLE);
                } else {
                    return getTrackingEventByType(EventType.AD_INSERTION_TITLE_CHANGED);
                }
            }
        });

        //Keeps the manager's subject in sync with the title field
        mTitleLabeledEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Guarded because mAdActionManager becomes null in onDetach, and setText calls in
                // populateForm and clearForm also trigger this watcher.
                if (mAdActionManager != null) {
                    mAdActionManager.setSubject(mTitleLabeledEditText.getText());
                }
            }
        });

        mDescriptionLabeledEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Besides clearing the error, pushes the body into the session when the field
                // gains or loses focus with text in it.
                if (mDescriptionLabeledEditText.getText().length() > 0) {
                    mDescriptionErrorView.setErrorMessage(null);
                    mAdActionManager.setBody(mDescriptionLabeledEditText.getText());
                }
            }
        });

        mDescriptionLabeledEditText.setEventCreatorForTextChange(new LabeledEditText.EventGenerator() {
            @Override
            public EventMessage getEventForTextChange() {
                if (isEditing()) {
                    return getTrackingEventByType(EventType.EDIT_AD_CHANGE_DESCRIPTION);
                } else {
                    return getTrackingEventByType(EventType.AD_INSERTION_DESCRIPTION_CHANGED);
                }
            }
        });

        //Keeps the manager's body in sync with the description field
        mDescriptionLabeledEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mAdActionManager.setBody(mDescriptionLabeledEditText.getText());
            }
        });

        return mScrollView;
    }

    /**
     * Takes the category as a parameter so the event carries the node just chosen; changeCategory
     * calls this through tagEventChooseCategory before it passes the new category to the search
     * parameter manager.
     */
    private void postTrackingEventWithChangedCategory(EventType eventType, DbCategoryNode node) {
        EventMessage eventMessage = new EventBuilder()
                .setEventType(eventType)
                .setAd(mEditingAd)
                .setCategory(node)
                .setAccount(M.getAccountManager().getAccountApiModel())
                .build();

        M.getMessageBus().post(eventMessage);
    }

    private void postTrackingEvent(EventType eventType) {
        // Posts the event built by getTrackingEventByType on the bus returned by
        // M.getMessageBus().
        EventMessage eventMessage = getTrackingEventByType(eventType);

        M.getMessageBus().post(eventMessage);
    }

    private EventMessage getTrackingEventByType(EventType eventType) {
        // mEditingAd is null while inserting, and the category is read from the session, so the
        // event reflects the category the session holds at that moment.
        EventMessage eventMessage = new EventBuilder()
                .setEventType(eventType)
                .setAd(mEditingAd)
                .setCategory(mAdActionManager.getCategory())
                .setAccount(M.getAccountManager().getAccountApiModel())
                .build();

        return eventMessage;
    }

    private EventMessage getChangeZipCodeEvent(EventType eventType) {
        // Reads the picker's current value each time a zip code event is requested.
        String zipCode = mLocationPicker.getZipCodeValue();
        EventMessage eventMessage = new EventBuilder()
                .setEventType(eventType)
                .setZipCode(zipCode)
                .build();

        return eventMessage;
    }

    /**
     * Safe to call again, as clearForm does: each label is checked for a trailing " *" before one
     * is added, so repeated calls never append a second marker. The region field gets its marker
     * through the picker's empty-location suffix instead of its label.
     */
    private void markRequiredStaticFields(){
        if (mListOfRequiredStaticFields.contains("title")) {
            if (!mTitleLabeledEditText.getLabel().endsWith(" *")) {
                markStaticViewAsRequired(mTitleLabeledEditText);
            }
        }
        if (mListOfRequiredStaticFields.contains("description")) {
            if (!mDescriptionLabeledEditText.getLabel().endsWith(" *")) {
                markStaticViewAsRequired(mDescriptionLabeledEditText);
            }
        }
        if (mListOfRequiredStaticFields.contains("category")) {
            if (!mCategoryView.getText().toString().endsWith(" *")) {
                markStaticViewAsRequired(mCategoryView);
            }
        }
        if (mListOfRequiredStaticFields.contains("region")) {
            mLocationPicker.setEmptyLocationSuffix(" *");
        }
    }

    /**
     * Appends the marker to the floating label of a text field.
     */
    private void markStaticViewAsRequired(LabeledEditText labeledEditText) {
        labeledEditText.setLabel(labeledEditText.getLabel() + " *");
    }

    /**
     * Appends the marker to a button's text; the category selector is passed here, since
     * changeCategory resets its text to the plain label.
     */
    private void markStaticViewAsRequired(Button button) {
        button.setText(String.valueOf(button.getText()) + " *");
    }

    /**
     * Rebuilds the form from the session on every resume. It returns at once when no account is
     * signed in, leaving the views as they were, because the default region comes from the
     * signed-in account.
     */
    private void populateForm() {
        if (!M.getAccountManager().isSignedIn()) {
            return;
        }
        Account account = M.getAccountManager().getAccountApiModel().account;
        // Filters
        mFiltersListView.setManager(mAdActionManager.getSearchParameterManager());
        mFiltersListView.setOnParameterChangeListener(mAdActionManager);
        mFiltersListView.refresh();
        // Title
        mTitleLabeledEditText.setText(mAdActionManager.getSubject());
        mDescriptionLabeledEditText.setText(mAdActionManager.getBody());

        // Category
        mCategory = mAdActionManager.getCategory();
        if (mCategory != null) {
            mCategoryView.setText(mCategory.getLabel());
        }
        // Location
        mRegion = mAdActionManager.getRegion();
        // The region picker depth follows the category; with no category it is null.
        String deepestRegionLevel = (mCategory == null) ? null : mCategory.getRegionPickerLevel();
        // The account region is used only when the session has none and the account region has a
        // leaf; in every other case the session region is shown, even when it is null.
        if (mRegion == null && account.getRegion() != null && account.getRegion().getLeaf() != null) {
            mLocationPicker.setRegion(account.getRegion(), deepestRegionLevel);
        } else {
            mLocationPicker.setRegion(mRegion, deepestRegionLevel);
        }

        // The adapter is cleared first because this runs on every resume and would otherwise add
        // each image again.
        if (!mAdActionManager.getImageList().isEmpty()) {
            mImageAdapter.clear();
            List<String> urisToRemove = new ArrayList<>();
            for (String uri : mAdActionManager.getImageList().keySet()) {
                mImageAdapter.addImage(uri, mAdActionManager.getImageList().get(uri));
                //If there is a pending connection for that image, we set its progress from the manager
                if (M.getJobManager().getPendingImagesUri(isEditing()).containsKey(uri)) {
                    final MediaUploadState mediaUploadState = M.getJobManager().getPendingImagesUri(isEditing()).get(uri).getMediaUploadState();
                    final MediaUploadState currentMediaUploadState = mAdActionManager.getImageList().get(uri);
                    // Copies progress, status, media data, index and generated URI from the
                    // running job's state into the session's state, so the session shows progress
                    // made while the fragment was paused.
                    if (mediaUploadState != null && currentMediaUploadState != null) {
                        currentMediaUploadState.setProgress(mediaUploadState.getProgress());
                        currentMediaUploadState.setStatus(mediaUploadState.getStatus());
                        currentMediaUploadState.setMediaData(mediaUploadState.getMediaData());
                        currentMediaUploadState.setIndex(mediaUploadState.getIndex());
                        currentMediaUploadState.setGeneratedUri(mediaUploadState.getGeneratedUri());
                    }
                }
                // Any status other than uploaded, failed or uploading has not started yet.
                switch (mAdActionManager.getImageList().get(uri).getStatus()) {
                    // A finished upload shows its image through the job's generated URI and drops
                    // the job from the pending map, since nothing more will arrive for it.
                    case MediaUploadState.IMAGE_STATUS_UPLOADED:
                        addImageFromMediaUploadedState(M.getJobManager().getPendingImagesUri(isEditing()).get(uri));
                        M.getJobManager().getPendingImagesUri(isEditing()).remove(uri);
                        break;
                    // Failed images are only collected here and removed after the loop, because
                    // removing keys from the session map while iterating its keySet would throw
                    // ConcurrentModificationException.
                    case MediaUploadState.IMAGE_STATUS_FAILED:
                        Crouton.showText(getActivity(), getString(R.string.error_message_upload_image), CroutonStyle.ALERT);
                        urisToRemove.add(uri);
                        break;
                    // An upload in progress keeps its pending job so later progress messages still
                    // find it; only the preview is refreshed.
                    case MediaUploadState.IMAGE_STATUS_UPLOADING:
                        addImageFromMediaUploadedState(M.getJobManager().getPendingImagesUri(isEditing()).get(uri));
                        break;
                    default:
                        // Starts a background upload only when no job is pending for this URI, so
                        // repeated resumes do not queue the same image twice.
                        if (!M.getJobManager().getPendingImagesUri(isEditing()).containsKey(uri)) {
                            MediaUploadState mediaUploadState = mAdActionManager.getImageList().get(uri);
                            M.getJobManager().getJobManager()
                                    .addJobInBackground(new SubmitMediaJob(getActivity(), Uri
                                            .parse(uri), mediaUploadState, isEditing()));
                        }
                        break;
                }
            }
            // Removes each failed image from the session, the adapter and the pending map, keeping
            // all three in step.
            for (String uriToRemove : urisToRemove) {
                mAdActionManager.removeImage(uriToRemove);
                mImageAdapter.removeImage(uriToRemove);
                M.getJobManager().getPendingImagesUri(isEditing()).remove(uriToRemove);
            }
            urisToRemove.clear();
        }

        // Reapplied after the images are loaded so a session restored with more images than its
        // category allows is trimmed.
        applyImageNumberLimit(mCategory != null ? mCategory.getMaxImages() : 6);
    }

    /**
     * Does nothing when the job, its state, its generated URI or the matching view is missing; for
     * example, an image whose status is uploaded but which has no pending job ends here with a
     * null job.
     */
    private void addImageFromMediaUploadedState(SubmitMediaJob submitMediaJob) {
        if (submitMediaJob == null || submitMediaJob.getMediaUploadState() == null) {
            return;
        }
        MediaUploadState mediaUploadState = submitMediaJob.getMediaUploadState();
        String imageUri = mediaUploadState.getGeneratedUri();
        if (imageUri == null) {
            return;
        }
        // Looks the tile up by the generated URI and points the view at that URI.
        int viewIndex = mImageAdapter.getItemIndex(imageUri);
        ImportedImageView view = (ImportedImageView) mImagesContainer.getView(viewIndex);
        if (view == null) {
            return;
        }
        view.setImage(imageUri);
    }

    /**
     * Removes from the session every image past the limit. Example: with a limit of 4 and 6 images
     * in the adapter, the loop runs for i = 4 and 5 and removes those two images from the session,
     * then the adapter is told the limit is 4. A limit of 0 hides the image strip.
     */
    private void applyImageNumberLimit(int maxImagesPerAd) {
        for (int i = maxImagesPerAd; i < mImageAdapter.getImagesCount(); i++) {
            mAdActionManager.removeImage(mImageAdapter.getItem(i).getUri());
        }
        mImageAdapter.setMaxImagesPerAd(maxImagesPerAd);

        if (maxImagesPerAd == 0) {
            mImagesContainer.setVisibility(View.GONE);
        } else {
            mImagesContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister view from the event bus
        M.getMessageBus().unregister(this);
        //Remove the timeout callback
        mHandler.removeCallbacks(mImageTimeout);

        //Store and cancel the manager
        mAdActionManager.storeSession();
        mAdActionManager.cancelSession();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Register view to receive auto-magically bus events
        M.getMessageBus().register(this);

        populateForm();
    }

    /**
     * Resets every field and the session, then reapplies the required markers.
     * changeCategory(null) restores the default label and the default image limit of 6, and the
     * region goes back to the account's region when signed in, or to null otherwise.
     */
    public void clearForm() {
        mImageAdapter.clear();
        mTitleLabeledEditText.setText("");
        mTitleErrorView.setErrorMessage(null);
        mDescriptionLabeledEditText.setText("");
        mDescriptionErrorView.setErrorMessage(null);
        changeCategory(null);
        mRegion = M.getAccountManager().isSignedIn() ? M.getAccountManager().getAccountApiModel().account.getRegion() : null;
        mLocationPicker.setRegion(mRegion);
        mLocationErrorView.setErrorMessage(null);
        mAdActionManager.clearSession();
        // Rebinds the filter list to whatever search parameter manager the cleared session now
        // returns.
        mFiltersListView.setManager(mAdActionManager.getSearchParameterManager());
        mFiltersListView.setOnParameterChangeListener(mAdActionManager);
        mFiltersListView.refresh();
        mHandler.removeCallbacks(mImageTimeout);

        // Update the form fields properties if needed
        markRequiredStaticFields();

        // Pending uploads for the current mode are forgotten, so a later populateForm will not
        // merge their progress into the new session.
        M.getJobManager().getPendingImagesUri(isEditing()).clear();
    }

    /**
     * Returns true as soon as one image in the session is not uploaded. An empty image list
     * counts as not uploading.
     */
    private boolean isUploadingImages() {
        for (Map.Entry<String, MediaUploadState> entry : mAdActionManager.getImageList().entrySet()) {
            if (entry.getValue().getStatus() != MediaUploadState.IMAGE_STATUS_UPLOADED) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when both the adapter and the session hold no images, title and description are
     * empty, both error views are GONE, and the session has no category and no region.
     */
    public boolean isFormClear() {
        return ((
                (mImageAdapter == null || mImageAdapter.getItemCount() == 0)
                        && mAdActionManager.getImageList().isEmpty()
        ) &&
                (
                        TextUtils.isEmpty(mTitleLabeledEditText.getText()) &&
                                TextUtils.isEmpty(mDescriptionLabeledEditText.getText()) &&
                                mTitleErrorView.getVisibility() == View.GONE &&
                                mDescriptionErrorView.getVisibility() == View.GONE
                ) &&
                (
                        mAdActionManager.getCategory() == null
                                && mAdActionManager.getRegion() == null
                ));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Messages are keyed by the image's local URI and are ignored unless that URI is in the
     * session. An error removes the image everywhere; a finished message marks it uploaded; a
     * message with progress of zero or more marks it uploading. A non-error message is dropped
     * when the tile view is not available, leaving the stored state unchanged.
     */
    @Subscribe
    public void onImageUploadProgressMessage(ImageUploadProgressMessage msg) {
        //Get the message and the view to manage
        String fileName = msg.getFileName();

        // Check if it's in the current session
        if (mAdActionManager.getImageList().get(msg.getFileName()) != null) {
            // Both the data item and the view are looked up by the adapter index of the same file
            // name.
            int viewIndex = mImageAdapter.getItemIndex(fileName);
            AdImageData data = mImageAdapter.getItem(viewIndex);
            ImportedImageView view = (ImportedImageView) mImagesContainer.getView(viewIndex);

            if (msg.isError()) {
                if (isEditing()) {
                    postTrackingEvent(EventType.EDIT_AD_PHOTO_UPLOAD_UNSUCCESSFUL);
                } else {
                    postTrackingEvent(EventType.IMAGE_UPLOAD_ERROR_ON_AD);
                }

                // When the server answered, its body is parsed as an ErrorResponseApiModel and one
                // alert is shown per cause, using the cause label or the generic upload message
                // when the label is empty. A body that cannot be parsed falls back to the generic
                // message.
                if (msg.getError().networkResponse != null) {
                    try {
                        ErrorResponseApiModel errorResponse = JsonMapper.getInstance().readValue(
                                msg.getError().networkResponse.data, ErrorResponseApiModel.class);

                        if (errorResponse != null && errorResponse.error != null && errorResponse.error.causes != null) {
                            for (ErrorCause causeCode : errorResponse.error.causes) {
                                String label = causeCode.label;
                                if (TextUtils.isEmpty(label)) {
                                    label = getString(R.string.error_message_upload_image);
                                }
                                Crouton.showText(getActivity(), label, CroutonStyle.ALERT);
                            }
                        } else {
                            Crouton.showText(getActivity(), getString(R.string.error_message_upload_image), CroutonStyle.ALERT);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Crouton.showText(getActivity(), getString(R.string.error_message_upload_image), CroutonStyle.ALERT);
                    }
                } else {
                    Crouton.showText(getActivity(), getString(R.string.error_message_upload_image), CroutonStyle.ALERT);
                }

                // The failed image is removed from the session, the adapter and the pending map
                // together, and all pending slow-upload notices are cancelled.
                mAdActionManager.removeImage(msg.getFileName());
                mImageAdapter.removeImage(msg.getFileName());
                M.getJobManager().getPendingImagesUri(isEditing()).remove(msg.getFileName());
                mHandler.removeCallbacks(mImageTimeout);
            } else if (view != null) {
                if (msg.isFinished()) {

                    if (isEditing()) {
                        postTrackingEvent(EventType.EDIT_AD_PHOTO_UPLOAD_SUCCESSFUL);
                    } else {
                        postTrackingEvent(EventType.IMAGE_UPLOAD_SUCCESS_ON_AD);
                    }

                    // Both the view and the item's state record the finish, and the media data
                    // from the message is stored for the later submission.
                    view.setProgressState(ImportedImageView.PROGRESS_FINISHED, msg.getProgress());
                    data.getState().setStatus(MediaUploadState.IMAGE_STATUS_UPLOADED);
                    data.getState().setProgress(msg.getProgress());
                    data.getState().setMediaData(msg.getMediaUploadState().getMediaData());

                    //Remove the timeout on the finished upload
                    mHandler.removeCallbacks(mImageTimeout);

                    // The job is finished, so it is dropped from the pending map and populateForm
                    // will not merge it again.
                    M.getJobManager().getPendingImagesUri(isEditing()).remove(msg.getFileName());
                } else if (msg.getProgress() >= 0) {
                    view.setProgressState(ImportedImageView.PROGRESS_UPLOADING, msg.getProgress());
                    data.getState().setStatus(MediaUploadState.IMAGE_STATUS_UPLOADING);
                    data.getState().setProgress(msg.getProgress());

                    // The generated URI is taken only the first time one arrives, so the preview
                    // is set once and not reloaded on every progress message.
                    if (msg.getMediaUploadState() != null) {
                        if (data.getState().getGeneratedUri() == null) {
                            data.getState().setGeneratedUri(msg.getMediaUploadState().getGeneratedUri());
                            view.setImage(msg.getMediaUploadState().getGeneratedUri());
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onAdInsertionSubmissionMessage(final AdInsertionSubmissionMessage msg) {
        CrashAnalytics.setString("AnalyseConfigNull_Step2_OnAdInsertionSubmissionMessage", M.getConfigManager().getConfig() == null ? "NULL" : "OK");
        // The halting dialog shown at submit time is dismissed first, on both the error and
        // success paths.
        dismissSubmitMessage();

        if (msg.isError()) {
            // Captured before delegating so the unhandled-cause observer can check whether a cause
            // names one of the visible dynamic filter fields.
            final Map<String, ParameterViewHandle> dynamicFields = mFiltersListView.getViewHandles();
            new ErrorDelegate(getActivity())
                    .onError(new ErrorDelegate.ErrorObserver() {
                        @Override
                        public void handleError(ErrorDescription error) {
                            // Communication, validation and unauthorized errors need no action
                            // here; forbidden asks an InsertAdActivity host to collect the account
                            // fields the config requires; any other code offers a retry through
                            // showGenericErrorDialog.
                            switch (error.code) {
                                case COMMUNICATION_ERROR:
                                    break;
                                case VALIDATION_FAILED:
                                    break;
                                case UNAUTHORIZED:
                                    break;
                                case FORBIDDEN:
                                    if (InsertAdActivity.class.getSimpleName().equals(getActivity().getClass().getSimpleName())) {
                                        ((InsertAdActivity) getActivity()).fulfillRequirements(
                                                ConfigContainer.getConfig().getAdInsertionRequiredAccountFields());
                                    }
                                    break;
                                default:
                                    showGenericErrorDialog();
                                    break;
                            }
                        }
                    })
                    .onErrorWithCause(new ErrorDelegate.ErrorObserver() {
                        @Override
                        public void handleError(ErrorDescription error) {
                            Utils.fixZipCodeError(getActivity(), error);
                        }
                    })
                    .onCause("parameter_etag", new ErrorDelegate.CauseObserver() {
                        @Override
                        public void handleCause(ErrorCause cause) {
                            // An etag cause updates the stored config etag and then offers a
                            // retry.
                            M.getConfigManager().updateEtag("");
                            showGenericErrorDialog();
                        }
                    }).onCause("locations", mLocationErrorView)
                    .onCause("category", mCategoryErrorView)
                    .onCause("body", mDescriptionErrorView)
                    .onCause("subject", mTitleErrorView)
                    .onUnhandledCause(new ErrorDelegate.CauseObserver() {
                        @Override
                        public void handleCause(ErrorCause cause) {
                            // A cause for a dynamic field is shown only if that field's view
                            // exists and is visible; otherwise it falls through to the image,
                            // label or generic alerts.
                            if (dynamicFields.containsKey(cause.field) &&
                                    (dynamicFields.get(cause.field).getView() != null)
                                    && dynamicFields.get(cause.field).getView().getVisibility() == View.VISIBLE) {
                                mAdActionManager.getSearchParameterManager().setError(cause);
                            } else if ("INVALID_DICT".compareTo(cause.code) == 0) {
                                //Invalid images error
                                Crouton.showText(getActivity(), R.string.message_error_one_or_more_images_removed,
                                        CroutonStyle.ALERT);
                            } else if (cause.label != null) {
                                Crouton.showText(getActivity(), cause.label, CroutonStyle.ALERT);
                            } else {
                                Crouton.showText(getActivity(), R.string.message_error_ad_insertion_failed,
                                        CroutonStyle.ALERT);
                            }
                        }
                    }).onViewsWithErrors(new ErrorDelegate.ErrorViewObserver() {
                @Override
                public void onErrorViews(Map<String, ErrorView> errorViews) {
                    // Picks the error view with the smallest top, meaning the one highest in its
                    // parent; ties keep the first one found.
                    int lowest = Integer.MAX_VALUE;
                    ErrorView firstView = null;
                    for (ErrorView view : errorViews.values()) {
                        if (view.getTop() < lowest) {
                            lowest = view.getTop();
                            firstView = view;
                        }
                    }

                    final ErrorView finalFirstView = firstView;
                    if (firstView != null) {
                        // The scroll is delayed by the standard animation duration, and its target
                        // is the chosen view's top plus the filters list's top.
                        getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int offset = getView().findViewById(R.id.filters_list).getTop();
                                mScrollView.smoothScrollTo(0, finalFirstView.getTop() + offset);
                            }
                        }, AnimationUtils.STANDARD_ANIMATION_DURATION);
                    }

                    // Refreshes the filter list so errors set on the search parameter manager
                    // appear.
                    mFiltersListView.refresh();
                }
            })
                    .delegate(msg.getError());
        } else {

            // Get the ad Id for editing purposes
            String privateId = msg.getModel().getInsertAdReplyAd().getCleanPrivateId();
            boolean pendingPay = msg.getModel().action != null && msg.getModel().action.isAdPendingPay();
            if (getParentFragment() instanceof ManagementAdControllerFragment) {
                ((ManagementAdControllerFragment) getParentFragment()).onAdSubmitted(isEditing(), privateId, pendingPay);
            }

            // clearForm clears the session before finish, so the onPause that follows stores the
            // cleared session.
            clearForm();
            getActivity().finish();
        }
    }

    /**
     * Reads the hosting activity's intent, not the fragment arguments, for both the ad to edit and
     * the session extras.
     */
    private void setupAdManagementManager() {

        // Get the required objects to initialize
        Intent intent = getActivity().getIntent();
        Context context = getActivity().getApplicationContext();

        // Sets editing ad if it's in the intent
        if (intent.hasExtra("EDITING_AD_OBJECT")) {
            final PrivateAd myAd = intent.getParcelableExtra("EDITING_AD_OBJECT");
            // A present extra that yields a null PrivateAd leaves mEditingAd null, the same as
            // inserting.
            mEditingAd = myAd == null ? null : myAd.getAd();
        }

        if (shouldInitializeAdActionManager()) {
            initializeAdActionManager(intent, context);
        }
    }

    /**
     * Checks if it should instanciate {@link #mAdActionManager}.
     * <p/>
     * It should be instantiated if it is null.
     *
     * @return true if it should, false otherwise.
     */
    private boolean shouldInitializeAdActionManager() {
        // True only when no manager exists yet; onDetach sets the field back to null, so the next
        // onCreate builds a new one.
        return mAdActionManager == null;
    }

    private void initializeAdActionManager(Intent intent, Context context) {
        // Built with the application context, not the activity.
        mAdActionManager = new AdActionManager(M.getAccountManager(), context);
        mAdActionManager.setEditingAd(mEditingAd);

        // Check if an Ad Id has been set to start editing the Ad
        Bundle data = intent.getBundleExtra("EXTRAS_ARGUMENTS");
        // The ad id is read from a nested bundle under EXTRAS_ARGUMENTS, not from the top-level
        // extras.
        if (data != null && data.containsKey("EDITING_AD_ID")) {
            mAdActionManager.setPrivateAdId(data.getString("EDITING_AD_ID"));
        }

        if (shouldLoadSessionWithAd(intent)) {
            PrivateAd privateAd = intent.getParcelableExtra("EDITING_AD_OBJECT");
            // Loading from the ad sets mFirstTime to false both in the field and in the state
            // bundle, so a later call falls back to loadSession().
            mAdActionManager.loadSession(privateAd);
            getState().putBoolean("FIRST_TIME_STATE", false);
            mFirstTime = false;

            // Empties the pending-upload map for editing mode, so uploads left from another edit
            // are not merged into this ad by populateForm.
            while (M.getJobManager().getPendingImagesUri(true).size() > 0) {
                M.getJobManager().getPendingImagesUri(true).clear();
            }

        } else {
            mAdActionManager.loadSession();
        }
    }

    /**
     * Checks if the Ad to be edited has been
     * submitted by intent through the EDITING_AD_OBJECT extra.
     *
     * @param intent source to get the Ad object.
     * @return true if the session should be loaded with the Ad, false if just needs to load the
     * session created previously.
     */
    private boolean shouldLoadSessionWithAd(Intent intent) {
        // Requires both the extra and mFirstTime, so the ad from the intent is loaded at most once
        // per saved state.
        boolean hasEditingAdObject = intent.hasExtra("EDITING_AD_OBJECT");

        return hasEditingAdObject && mFirstTime;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mAdActionManager != null) {
            // Destroying and clearing here lets the next onCreate build a fresh manager; methods
            // that read mAdActionManager must not run after this.
            mAdActionManager.destroy();
            mAdActionManager = null;
        }
    }

    /**
     * A new dialog is built for each failure. Retry shows the halting dialog again and resubmits
     * the session; cancel only dismisses. With setCancelable(false) the dialog can be closed only
     * through its buttons.
     */
    private void showGenericErrorDialog() {
        final InfoDialogFragment adInsertionFailedDialog = InfoDialogFragment.newInstance(
                getString(R.string.dialog_ad_insertion_failed_title),
                getString(R.string.dialog_ad_insertion_failed), 3);
        adInsertionFailedDialog.setPositiveText(R.string.button_retry);
        adInsertionFailedDialog.setNegativeText(R.string.button_cancel);
        adInsertionFailedDialog.setOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubmitMessage();
                mAdActionManager.submitSession();
                adInsertionFailedDialog.dismiss();
            }
        });
        adInsertionFailedDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInsertionFailedDialog.dismiss();
            }
        });
        adInsertionFailedDialog.setCancelable(false);

        showInfoDialogFragment(adInsertionFailedDialog);
    }

    /**
     * Looks the dialog up by tag first, so a second submit or a retry does not stack another
     * halting dialog. It cannot be dismissed by back or outside taps; its abort button is the way
     * out, and its cancel result is handled in onActivityResult under
     * HaltingOperationDialog.REQUEST_HALT.
     */
    public void showSubmitMessage() {
        HaltingOperationDialog submitDialog =
                (HaltingOperationDialog) getChildFragmentManager()
                        .findFragmentByTag(HaltingOperationDialog.TAG);
        if (submitDialog == null) {
            submitDialog = HaltingOperationDialog.newInstance(R.string.dialog_uploading_ad_title,
                    R.string.dialog_uploading_ad, R.string.button_abort, this);
            submitDialog.setCancelable(false);
            submitDialog.show(getChildFragmentManager(), HaltingOperationDialog.TAG);
        }
    }

    /**
     * Does nothing when no halting dialog is showing.
     */
    public void dismissSubmitMessage() {
        HaltingOperationDialog submitDialog =
                (HaltingOperationDialog) getChildFragmentManager()
                        .findFragmentByTag(HaltingOperationDialog.TAG);
        if (submitDialog != null) {
            submitDialog.dismiss();
        }
    }

    /**
     * The temporary file is created before the chooser opens so a camera result has a file to
     * write into; if anything throws, a file already created is deleted. The result returns under
     * request code 2526.
     */
    private void openImageIntent() {
        File imageFile = null;
        try {
            imageFile = GraphicsUtils.createImageFile();
            mTempImageFileUri = Uri.fromFile(imageFile);
            Logger.error(TAG, "mTempImageFileUri: "+mTempImageFileUri.getPath());

            final Intent chooserIntent = IntentsCreator.createImageChooserIntent(getActivity(), mTempImageFileUri);
            startActivityForResult(chooserIntent, 2526);
        } catch (Exception e) {
            e.printStackTrace();
            if (imageFile != null && imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    /**
     * Collects every URI a picker returned: ClipData items for multiple selection on API 16 and
     * above, then the single data URI. If none were found and the result intent is null, has no
     * action, or has the action "inline-data", the camera's temporary file is used. Example: a
     * camera that returns a null intent yields a list holding only mTempImageFileUri.
     */
    @TargetApi(16)
    private List<Uri> getIntentUris(Intent data) {
        List<Uri> uris = new ArrayList<>();

        if (data != null) {
            // read the data that is "promised"
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        Uri uri = data.getClipData().getItemAt(i).getUri();
                        uris.add(uri);
                    }
                }
            }

            // is there is an explicit extra? then add it to the list of Uris
            if (data.getData() != null) {
                uris.add(data.getData());
            }
        }

        if (uris.isEmpty() && mTempImageFileUri != null && ((data == null) || (data.getAction() == null) || "inline-data".equals(data.getAction()))) {
            // we should use the mTempImageFileUri photo taked from camera
            uris.add(mTempImageFileUri);
        }
        return uris;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK reaches the picker branches; the category, region and gallery branches
        // read the intent without a null check, while the photo branch accepts a null intent.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 300:
                    String categoryCode = intent.getStringExtra("RESULT");
                    DbCategoryNode category = M.getDaoManager().getCategoryTree("insert_category_data")
                            .getByCode(categoryCode);
                    DbCategoryNode oldCategory = mAdActionManager.getCategory();

                    // An unknown code or a node with an empty parent becomes null, and a null
                    // category skips the change entirely, so picking a top-level node leaves the
                    // current category as it was.
                    if (category == null || TextUtils.isEmpty(category.getParent())) {
                        // is everything, not a sub-category
                        category = null;
                    }

                    final DbCategoryNode finalCategory = category;
                    if (finalCategory != null && !finalCategory.equals(oldCategory)) {
                        // Example: with 8 images and a new maximum of 6, the dialog says 2 images
                        // will be removed, and the category changes only if OK is pressed; cancel
                        // keeps the old category and all images.
                        int numberOfImages = mImageAdapter.getImagesCount();

                        if (numberOfImages > finalCategory.getMaxImages()) {
                            final InfoDialogFragment removeImagesDialog = InfoDialogFragment
                                    .newInstance(getString(R.string.message_title_warning),
                                            (String.valueOf(numberOfImages - finalCategory.getMaxImages())) + " "
                                                    + getString(R.string.images_will_be_removed_are_you_sure),
                                            3);

                            removeImagesDialog.setPositiveText(R.string.button_ok);
                            removeImagesDialog.setNegativeText(R.string.button_cancel);
                            removeImagesDialog.setOKClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    changeCategory(finalCategory);
                                    removeImagesDialog.dismiss();
                                }
                            });

                            showInfoDialogFragment(removeImagesDialog);
                        } else {
                            changeCategory(finalCategory);
                        }
                    }
                    break;
                case 2:
                    RegionPathApiModel region = intent.getParcelableExtra("RESULT");
                    RegionPathApiModel oldRegion = mAdActionManager.getRegion();
                    // The picker is updated only when the returned region differs from the
                    // session's.
                    if (!region.equals(oldRegion)) {
                        mLocationPicker.setRegion(region);
                    }
                    break;
                case 2526:
                    boolean fromCamera = isImagePickingSourceCamera(intent);
                    trackPhotoSourceSelection(fromCamera);

                    List<Uri> imageUris = getIntentUris(intent);
                    if (!imageUris.isEmpty()) {
                        // Falls back to 6 images when no category is chosen, the same default used
                        // by applyImageNumberLimit.
                        int maxImagesPerAd = 6;
                        if (mCategory != null) {
                            maxImagesPerAd = mCategory.getMaxImages();
                        }

                        // Example: 3 picked images with 5 already in the session and a limit of 6
                        // gives 8 > 6, so the warning shows once before the per-image checks.
                        if (imageUris.size() + mAdActionManager.getImageList().size() > maxImagesPerAd) {
                            Crouton.showText(getActivity(), R.string.message_error_one_or_more_images_are_not_be_added, CroutonStyle.ALERT);
                        }

                        for (Uri selectedImageUri : imageUris) {
                            boolean imageIsSmallerThanMinSize = false;
                            try {
                                // If the bounds cannot be read, the IOException is swallowed and
                                // the flag stays false, so the image goes on to the duplicate
                                // check.
                                imageIsSmallerThanMinSize = isImageSmallerThanMinSize(selectedImageUri);
                            } catch (IOException e) {
                            }

                            if (imageIsSmallerThanMinSize) {
                                ConfigApiModel configApiModel = M.getConfigManager().getConfig();
                                int width = configApiModel.mediaConfig.imagesConfig.min_width;
                                int height = configApiModel.mediaConfig.imagesConfig.min_height;
                                String errorMessage = getString(R.string.error_message_upload_image_too_small, height, width);
                                Crouton.showText(getActivity(), errorMessage, CroutonStyle.ALERT);
                            } else if (mAdActionManager.getImageList().containsKey(selectedImageUri.toString())) {
                                final InfoDialogFragment rejectImageDialog = InfoDialogFragment
                                        .newInstance(getString(R.string.dialog_ad_duplicated_image_title),
                                                getString(R.string.dialog_ad_duplicated_image),
                                                1);
                                rejectImageDialog.setPositiveText(R.string.button_ok);
                                showInfoDialogFragment(rejectImageDialog);
                            } else {
                                // The image is added to the session first, so the adapter receives
                                // the session's state entry for that URI.
                                mAdActionManager.addImage(selectedImageUri.toString());
                                mImageAdapter.addImage(selectedImageUri.toString(),
                                        mAdActionManager.getImageList().get(
                                                selectedImageUri.toString()));

                                // Shows the slow-upload notice if no upload event removes it
                                // within ten seconds.
                                mHandler.postDelayed(mImageTimeout, 10000);
                            }
                        }
                    }
                    break;
                case 700:
                    Bundle data = intent.getBundleExtra("EXTRAS_ARGUMENTS");

                    // Only a gallery result that carries the REMOVE_IMAGE flag changes anything;
                    // the removed image is identified by its URL string.
                    if (data != null && data.getBoolean("REMOVE_IMAGE", false)) {
                        String url = data.getString("URL");

                        mAdActionManager.removeImage(url);
                        mImageAdapter.removeImage(url);

                        EventType eventType;
                        if (isEditing()) {
                            eventType = EventType.EDIT_AD_PHOTO_DELETION_SUCCESSFUL;
                        } else {
                            eventType = EventType.IMAGE_REMOVAL_SUCCESS_ON_AD;
                        }
                        postTrackingEvent(eventType);

                        //Check for changes in the images order at the full screen gallery
                        for (Map.Entry<String, MediaUploadState> entry : mAdActionManager.getImageList().entrySet()) {
                            int itemIndex = mImageAdapter.getItemIndex(entry.getKey());
                            AdImageData imageData = mImageAdapter.getItem(itemIndex);
                            if (imageData != null) {
                                // Copies each adapter item's index into the session's state for
                                // the same URI, so the session keeps the order the gallery left.
                                entry.getValue().setIndex(imageData.getState().getIndex());
                            } else {
                                Logger.error(TAG, "Unexpected error. Image in the manager was not found in the adapter");
                            }
                        }
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // The halting dialog's request code is matched only here. Cancelling it cancels the
            // session.
            if (requestCode == HaltingOperationDialog.REQUEST_HALT) {
                mAdActionManager.cancelSession();
            }
        }

        // Called after handling so child fragments such as the halting dialog still receive the
        // result.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private boolean isImagePickingSourceCamera(Intent intent) {
        // No intent, or an image capture action, means the image came from the camera
        boolean fromCamera;
        if (intent == null) {
            fromCamera = true;
        } else {
            String action = intent.getAction();
            // Any other non-null action, such as a gallery pick, counts as not from the camera.
            fromCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return fromCamera;
    }

    /**
     * Unlike getTrackingEventByType, adds whether the photo came from the camera.
     */
    private void trackPhotoSourceSelection(boolean selectionFromCamera) {
        EventType type;
        if (isEditing()) {
            type = EventType.EDIT_AD_SELECT_IMAGE_FROM_SOURCE;
        } else {
            type = EventType.CLICK_SELECT_IMAGE_FROM_SOURCE;
        }
        EventMessage eventMessage = new EventBuilder()
                .setEventType(type)
                .setAd(mEditingAd)
                .setPhotoSelectionSource(selectionFromCamera)
                .setCategory(mAdActionManager.getCategory())
                .setAccount(M.getAccountManager().getAccountApiModel())
                .build();

        M.getMessageBus().post(eventMessage);
    }

    /**
     * Decodes only the bounds, without loading pixels. Zero width or height throws IOException,
     * which the caller treats as not too small; a missing image config also returns false.
     * Example: with a minimum of 600 wide and 400 high, a 640 by 360 image is too small because
     * 360 < 400.
     */
    private boolean isImageSmallerThanMinSize(Uri uri) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        // The stream is closed in the finally block even when decoding throws.
        InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(inputStream, null, opts);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        int height = opts.outHeight;
        int width = opts.outWidth;

        if (height == 0 || width == 0) {
            throw new IOException("Could not read the image bounds");
        }

        ConfigApiModel configApiModel = M.getConfigManager().getConfig();
        if (configApiModel == null || configApiModel.mediaConfig == null
                || configApiModel.mediaConfig.imagesConfig == null) {
            Logger.error(TAG, "Unexpected error. The image config became null");
        } else {
            int minWidth = configApiModel.mediaConfig.imagesConfig.min_width;
            int minHeight = configApiModel.mediaConfig.imagesConfig.min_height;
            return height < minHeight || width < minWidth;
        }
        return false;
    }

    /**
     * Applies a new category, or none, to every dependent part in order: label, tracking, error,
     * image limit, filters and region depth. A null category restores the plain category label
     * with the required marker.
     */
    private void changeCategory(DbCategoryNode newCategory) {
        DbCategoryNode oldCategory = mCategory;
        mCategory = newCategory;
        if (mCategory != null) {
            mCategoryView.setText(mCategory.getLabel());
        } else {
            mCategoryView.setText(getString(R.string.label_category));
            if (mListOfRequiredStaticFields.contains("category")) {
                markStaticViewAsRequired(mCategoryView);
            }
        }

        // Runs before the search parameter manager receives the new category, which is why the
        // node is passed on explicitly.
        tagEventChooseCategory(newCategory);

        mCategoryErrorView.setErrorMessage(null);
        // With no category the default limit of 6 applies, so clearing the category can also hide
        // or trim images.
        applyImageNumberLimit(mCategory != null ? mCategory.getMaxImages() : 6);
        if (mAdActionManager.getSearchParameterManager() != null) {
            mAdActionManager.getSearchParameterManager().setCategory(mCategory);
            // Filters are cleared only when replacing an earlier category, so filter values
            // already restored with the first category survive.
            if (oldCategory != null) {
                mAdActionManager.getSearchParameterManager().clearFilters();
            }
        }
        mFiltersListView.refresh();
        mLocationErrorView.clearErrorMessage();
        // The region picker depth follows the new category, or resets to null when there is none.
        mLocationPicker.changeDeepestRegionLevel(mCategory != null ? mCategory.getRegionPickerLevel() : null);
    }

    private void tagEventChooseCategory(DbCategoryNode newCategory) {
        EventType eventType = null;

        // The event type depends on mode and on whether the node is a subcategory or a category;
        // if neither test matches, nothing is posted.
        if (isEditing()) {
            if (DbCategoryNode.isSubCategory(newCategory)) {
                eventType = EventType.EDIT_AD_CHOOSE_SUBCATEGORY;
            } else if (DbCategoryNode.isCategory(newCategory)){
                eventType = EventType.EDIT_AD_CHOOSE_CATEGORY;
            }
        } else {
            if (DbCategoryNode.isSubCategory(newCategory)) {
                eventType = EventType.AD_INSERTION_CHOOSE_SUBCATEGORY;
            } else if (DbCategoryNode.isCategory(newCategory)){
                eventType = EventType.AD_INSERTION_CHOOSE_CATEGORY;
            }
        }

        if (eventType != null) {
            postTrackingEventWithChangedCategory(eventType, newCategory);
        }
    }

    @Override
    public void onStartFetchingRegion() {
        // Submit stays disabled from the start of a region fetch until the picker reports that it
        // has finished.
        mSubmit.setEnabled(false);
    }

    @Override
    public void onFinishFetchingRegion() {
        mSubmit.setEnabled(true);
    }

    @Override
    public void setRegion(RegionPathApiModel newRegion) {
        // Pushes the region into the session's search parameters when that manager exists, and
        // always keeps the local copy.
        if (mAdActionManager.getSearchParameterManager() != null) {
            mAdActionManager.getSearchParameterManager().setRegion(newRegion);
        }
        mRegion = newRegion;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onSaveState(Bundle state) {
        // The keys written here are the ones onLoadState checks for before reading.
        if (mTempImageFileUri != null) {
            state.putString("tempImageFileUri", mTempImageFileUri.toString());

        }
        // Saved so a recreated fragment does not load the intent's ad into the session again.
        state.putBoolean("FIRST_TIME_STATE", mFirstTime);
    }

    @Override
    public void onLoadState(Bundle state) {
        if (state.containsKey("tempImageFileUri")) {
            mTempImageFileUri = Uri.parse(state.getString("tempImageFileUri"));
        }
        if (state.containsKey("FIRST_TIME_STATE")) {
            mFirstTime = state.getBoolean("FIRST_TIME_STATE");
        }
    }

    /**
     * The arguments are stored, but setupAdManagementManager reads the hosting activity's intent
     * instead.
     */
    public static ActionAdManagementFragment newInstance(Bundle args) {
        ActionAdManagementFragment instance = new ActionAdManagementFragment();
        instance.setArguments(args);
        return instance;
    }

    private void showInfoDialogFragment(InfoDialogFragment dialog) {
        // Adds the dialog through the child fragment manager with commitAllowingStateLoss, so it
        // can be shown from bus or result callbacks even after state has been saved, at the cost
        // of that transaction possibly being lost.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(dialog, dialog.getTag());
        ft.commitAllowingStateLoss();
    }

    public boolean isEditing() {
        // Delegates to the session manager, so it is valid only while mAdActionManager exists,
        // between onCreate and onDetach.
        return mAdActionManager.isEditing();
    }

    private void trackPageView() {
        // Posts the page view for the mode decided by the session manager.
        if (isEditing()) {
            postAdEditionPageView();
        } else {
            postAdInsertionPageView();
        }
    }

    private void postAdInsertionPageView() {
        // Insertion posts two bus messages: a typed event without ad or account data, and an
        // AdInsertionPageView.
        EventMessage adInsertionPageViewEventMessage = new EventBuilder()
                .setEventType(EventType.PAGE_INSERT_AD_SHOW)
                .build();
        M.getMessageBus().post(adInsertionPageViewEventMessage);

        M.getMessageBus().post(new AdInsertionPageView());
    }

    private void postAdEditionPageView() {
        postTrackingEvent(EventType.PAGE_EDIT_AD_SHOW);

        // The page view carries the clean id of the ad being edited when one was passed in the
        // intent.
        String idString = (mEditingAd != null) ? mEditingAd.getCleanId() : "";

        AdEditionPageView adEditionPageView = new AdEditionPageView(idString);
        M.getMessageBus().post(adEditionPageView);
    }
}
