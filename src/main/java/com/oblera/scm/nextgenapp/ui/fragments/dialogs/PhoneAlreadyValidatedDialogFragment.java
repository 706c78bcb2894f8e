/*
 * Inflates a layout with get-help and other-phone buttons inside the FaceliftDialogFragment base
 * and wires them to listeners held in fields. Cancellation of the dialog is forwarded to a third
 * listener.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.oblera.bomnegocio.androidApp.R;

/**
 * Tells that the phone is already confirmed on another account, with get-help and use-other-phone
 * buttons. The caller supplies the handlers through setControlListeners before showing it.
 */
public class PhoneAlreadyValidatedDialogFragment extends FaceliftDialogFragment {

    private View.OnClickListener mGetHelpButtonListener;
    private View.OnClickListener mInputOtherPhoneButtonListener;
    private DialogInterface.OnCancelListener mCancelListener;

    public static PhoneAlreadyValidatedDialogFragment newInstance() {
        return new PhoneAlreadyValidatedDialogFragment();
    }

    @Override
    protected View createContentView(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_phone_already_validated, null);
        // The fields are read only here, so setControlListeners must run before the content view
        // is built; a later call leaves the buttons unchanged. A null listener leaves its button
        // without a handler.
        view.findViewById(R.id.phone_already_validated_get_help_button).setOnClickListener(mGetHelpButtonListener);
        view.findViewById(R.id.phone_already_validated_other_phone_button).setOnClickListener(mInputOtherPhoneButtonListener);
        return view;
    }

    public void setControlListeners(View.OnClickListener getHelpButtonListener,
                                    View.OnClickListener inputOtherPhoneButtonListener,
                                    DialogInterface.OnCancelListener cancelListener) {
        mGetHelpButtonListener = getHelpButtonListener;
        mInputOtherPhoneButtonListener = inputOtherPhoneButtonListener;
        mCancelListener = cancelListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, from the back key or a touch outside, reaches the base class first and then
        // the optional cancel listener. The button listeners are not involved.
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel(dialog);
        }
    }
}
