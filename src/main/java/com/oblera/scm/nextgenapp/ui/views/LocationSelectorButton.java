/*
 * Stacks a LabeledEditText for the zip code, an ErrorView and a Button in a vertical layout.
 * Leaving the zip field with a changed, non-empty code starts a RegionApi lookup. On success it
 * stores and shows the region, posts the success event, and gives the listener the region followed
 * by the end of fetching. On error it shows the unknown-code message, posts the error event and
 * only reports the end of fetching. setRegion sets a region chosen elsewhere and may fill in the
 * zip field.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.RegionApi;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;
import com.oblera.scm.nextgenapp.ui.listeners.OnRegionSelectListener;

/**
 * A form's location: a zip code field, whose region is looked up (ZIP_CODE_TO_REGION) when the
 * field is left with a new code, and a button showing the region, which the caller makes open
 * the region picker. The listener hears when a lookup starts and ends, and of the region found.
 */
public class LocationSelectorButton extends LinearLayout {

    public interface OnZipCodeValidationEventGenerator {
        EventMessage getValidationErrorEvent();

        EventMessage getValidationSuccessEvent();
    }

    /**
     * Passed with each lookup request.
     */
    private static final String TAG = LocationSelectorButton.class.getSimpleName();

    private final LabeledEditText mZipCode;
    private final Button mRegionButton;
    private final ErrorView mZipCodeError;
    private RegionPathApiModel mRegion;
    private String mDeepestRegionLevel;
    /**
     * "" so the button shows the empty label with no suffix by default.
     */
    private String mEmptyLocationSuffix = "";
    private OnRegionSelectListener mListener;
    private OnZipCodeValidationEventGenerator mValidationEventGenerator;

    public LocationSelectorButton(Context context) {
        this(context, null);
    }

    public LocationSelectorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mZipCode = new LabeledEditText(context);
        mZipCode.setLabel(context.getString(R.string.location_selector_zip_code));
        mZipCode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Registered through LabeledEditText, which runs this before resetting its baseline, so
        // hasTextChanged still compares with the text the field had when it gained focus.
        mZipCode.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clearing the field starts no lookup and keeps the previous region.
                if (!hasFocus && mZipCode.hasTextChanged() && !TextUtils.isEmpty(mZipCode.getText())) {
                    fetchRegion(mZipCode.getText());
                }
            }
        });
        addView(mZipCode);
        mZipCodeError = new ErrorView(context);
        addView(mZipCodeError);
        mRegionButton = new Button(context);
        addView(mRegionButton);
        // Gives the button its initial empty-region text.
        showRegion();
    }

    private void fetchRegion(String zipCode) {
        // Clears any earlier error before the new lookup.
        mZipCodeError.clearErrorMessage();
        if (mListener != null) {
            mListener.onStartFetchingRegion();
        }
        RegionApi.getInstance().getRegionFromZipCode(TAG, zipCode, new OnNetworkResponseListener<RegionPathApiModel>() {
            @Override
            public void onResponse(RegionPathApiModel region) {
                // Only a successful lookup replaces the region; on error the previous one stays.
                mRegion = region;
                showRegion();
                if (mValidationEventGenerator != null) {
                    M.getMessageBus().post(mValidationEventGenerator.getValidationSuccessEvent());
                }
                if (mListener != null) {
                    // The listener gets the region before the end-of-fetch call.
                    mListener.setRegion(region);
                    mListener.onFinishFetchingRegion();
                }
            }

            @Override
            public void onErrorResponse(ApiErrorResponse error) {
                mZipCodeError.setErrorMessage(R.string.location_selector_zip_code_unknown);
                if (mValidationEventGenerator != null) {
                    M.getMessageBus().post(mValidationEventGenerator.getValidationErrorEvent());
                }
                if (mListener != null) {
                    mListener.onFinishFetchingRegion();
                }
            }
        });
    }

    private void showRegion() {
        // Example: with no region and the suffix " *", the text is the empty label followed by "
        // *".
        mRegionButton.setText(mRegion != null ? mRegion.getLabel()
                : getContext().getString(R.string.location_selector_empty) + mEmptyLocationSuffix);
    }

    /**
     * Shows the region and hands it to the listener; a region down to a zip code node fills the
     * zip code field too.
     */
    public void setRegion(RegionPathApiModel region) {
        mRegion = region;
        // A null region resets the button to the empty text and leaves the zip field unchanged.
        RegionNode leaf = region != null ? region.getLeaf() : null;
        if (leaf != null && leaf.isZipcodeNode()) {
            // Setting the text programmatically does not move focus, so no lookup is started.
            mZipCode.setText(leaf.getZipCodeLabel());
        }
        showRegion();
        // On this path the listener hears only setRegion, without the start and finish calls of a
        // lookup.
        if (mListener != null) {
            mListener.setRegion(region);
        }
    }

    public void setRegion(RegionPathApiModel region, String deepestRegionLevel) {
        // The level is stored before the region is applied. It is only stored here and read back
        // through the getter.
        changeDeepestRegionLevel(deepestRegionLevel);
        setRegion(region);
    }

    public String getDeepestRegionLevel() {
        return mDeepestRegionLevel;
    }

    public void changeDeepestRegionLevel(String deepestRegionLevel) {
        mDeepestRegionLevel = deepestRegionLevel;
    }

    public String getZipCodeValue() {
        return mZipCode.getText();
    }

    public void registerRegionSelectListener(OnRegionSelectListener listener) {
        mListener = listener;
    }

    /**
     * Added to the button's text while no region is chosen (" *" for a required field).
     */
    public void setEmptyLocationSuffix(String suffix) {
        mEmptyLocationSuffix = suffix;
        // Updates the button text immediately.
        showRegion();
    }

    public void setEventCreatorForZipCodeTextChange(LabeledEditText.EventGenerator generator) {
        // The zip field posts this event when it loses focus with changed text, in addition to the
        // lookup.
        mZipCode.setEventCreatorForTextChange(generator);
    }

    public void setOnZipCodeValidationEventGenerator(OnZipCodeValidationEventGenerator generator) {
        mValidationEventGenerator = generator;
    }

    /**
     * The region button takes the clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Clicks on this layout itself are not handled; only the button receives the listener.
        mRegionButton.setOnClickListener(listener);
    }
}
