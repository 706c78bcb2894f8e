/*
 * Shows a dialog offering try-again, get-help and close actions, built from an inflated layout.
 * The click handlers come from the caller through setControlListeners and are attached when
 * createContentView builds the view. So setControlListeners has to be called before the content
 * view is created, or the controls get null listeners. onDestroyView drops both the views and the
 * listeners, so they must be supplied again before the view is rebuilt.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.oblera.bomnegocio.androidApp.R;

public class ResendSmsDialogFragment extends FaceliftDialogFragment {

    private Button mTryAgainButton;
    private Button mGetHelpButton;
    private ImageView mCloseImageView;
    private View.OnClickListener mTryAgainButtonListener;
    private View.OnClickListener mGetHelpButtonListener;
    private View.OnClickListener mCloseImageListener;

    public static final String TAG = ResendSmsDialogFragment.class.getSimpleName();

    public static ResendSmsDialogFragment newInstance() {
        ResendSmsDialogFragment f = new ResendSmsDialogFragment();

        return f;
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_phone_validation_resend_sms_code, null);

        mTryAgainButton =  (Button) view.findViewById(R.id.phone_validation_resend_sms_code_try_again_button);
        mGetHelpButton = (Button) view.findViewById(R.id.phone_validation_resend_sms_code_get_help_button);
        mCloseImageView = (ImageView) view.findViewById(R.id.phone_validation_resend_sms_code_close);
        assignControlListeners();
        return view;
    }

    /**
     * Attaches whatever listeners are stored at this moment; a later setControlListeners call does
     * not reach views that already exist.
     */
    private void assignControlListeners() {
        mTryAgainButton.setOnClickListener(mTryAgainButtonListener);
        mGetHelpButton.setOnClickListener(mGetHelpButtonListener);
        mCloseImageView.setOnClickListener(mCloseImageListener);
    }

    /**
     * Only stores the handlers; it has no effect on a view that was already created.
     */
    public void setControlListeners(final View.OnClickListener tryAgainButtonListener, final View.OnClickListener getHelpButtonListener,
                                    final View.OnClickListener closeImageListener) {
        mTryAgainButtonListener = tryAgainButtonListener;
        mGetHelpButtonListener = getHelpButtonListener;
        mCloseImageListener = closeImageListener;
    }

    /**
     * Releases views and caller-supplied listeners so the destroyed view hierarchy is not held
     * past its lifetime.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTryAgainButton = null;
        mGetHelpButton = null;
        mCloseImageView = null;
        mTryAgainButtonListener = null;
        mGetHelpButtonListener = null;
        mCloseImageListener = null;
    }
}
