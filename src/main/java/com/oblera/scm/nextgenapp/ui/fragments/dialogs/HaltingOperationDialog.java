/*
 * Fills a CustomDialogFragment with a title, a progress message and one abort button, all from
 * resource ids stored in the arguments; the OK button of the shared layout is hidden. An abort
 * click closes the dialog and then reports REQUEST_HALT with RESULT_CANCELED and no data to a
 * target fragment. The target is the one passed to newInstance, or else the parent fragment.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;

/**
 * Shown while an operation runs (signing in, uploading an ad, ...), with one button that aborts
 * it: the button answers the target fragment's onActivityResult with request 888 and
 * RESULT_CANCELED, then closes the dialog. The target is the fragment whose child fragment manager
 * shows the dialog.
 */
public class HaltingOperationDialog extends CustomDialogFragment {

    public static final String TAG = HaltingOperationDialog.class.getSimpleName();
    public static final int REQUEST_HALT = 888;

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_BUTTON = "button";

    /**
     * Held only in this field, not in the arguments. A dialog re-created by the system therefore
     * has it null and falls back to getParentFragment().
     */
    private Fragment mTarget;

    public static HaltingOperationDialog newInstance(int titleResId, int messageResId, int buttonResId, Fragment target) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleResId);
        args.putInt(ARG_MESSAGE, messageResId);
        args.putInt(ARG_BUTTON, buttonResId);
        HaltingOperationDialog dialog = new HaltingOperationDialog();
        dialog.setArguments(args);
        dialog.mTarget = target;
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        setTitle(args.getInt(ARG_TITLE));
        View body = setContentView(R.layout.dialog_progress_body);
        ((TextView) body.findViewById(R.id.dialog_progress_message)).setText(args.getInt(ARG_MESSAGE));
        setButtonView(R.layout.dialog_buttons_ok_cancel);
        view.findViewById(R.id.dialog_button_ok).setVisibility(View.GONE);
        Button abort = (Button) view.findViewById(R.id.dialog_button_cancel);
        abort.setText(args.getInt(ARG_BUTTON));
        abort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is resolved before dismiss(), while the dialog is still attached to
                // its parent.
                Fragment target = mTarget != null ? mTarget : getParentFragment();
                dismiss();
                // With no explicit target and no parent fragment, the click only closes the
                // dialog.
                if (target != null) {
                    target.onActivityResult(REQUEST_HALT, Activity.RESULT_CANCELED, null);
                }
            }
        });
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
