/*
 * Builds a CustomDialogFragment from a title, a message and a button mode kept in the arguments,
 * plus button texts and click listeners kept in plain fields set before showing. onViewCreated
 * lays out the shared OK/Cancel buttons. setUpButton then decides for each button whether it
 * shows, what it reads and what a click does.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;

/**
 * A title, a message and an OK button, with a Cancel button beside it when the mode asks for one
 * (mode bits: 1 = OK, 2 = Cancel; 3 = both). The buttons run the listeners the caller set; with
 * none set a button just closes the dialog.
 */
public class InfoDialogFragment extends CustomDialogFragment {

    public static final int MODE_OK = 1;
    public static final int MODE_CANCEL = 2;

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_MODE = "mode";

    /**
     * Texts and listeners are fields rather than arguments. After the system re-creates the dialog
     * they revert to the defaults and null.
     */
    private int mPositiveText = R.string.button_ok;
    private int mNegativeText = R.string.button_cancel;
    private View.OnClickListener mOkClickListener;
    private View.OnClickListener mCancelClickListener;

    public static InfoDialogFragment newInstance(String title, String message, int mode) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_MODE, mode);
        InfoDialogFragment fragment = new InfoDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setPositiveText(int textResId) {
        mPositiveText = textResId;
    }

    public void setNegativeText(int textResId) {
        mNegativeText = textResId;
    }

    public void setOKClickListener(View.OnClickListener listener) {
        mOkClickListener = listener;
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        mCancelClickListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        setTitle(args.getString(ARG_TITLE));
        View body = setContentView(R.layout.dialog_info_body);
        ((TextView) body.findViewById(R.id.dialog_message)).setText(args.getString(ARG_MESSAGE));
        setButtonView(R.layout.dialog_buttons_ok_cancel);

        // A missing mode counts as MODE_OK, and each button is tested by its own bit. Mode 3 gives
        // 3 & 1 = 1 and 3 & 2 = 2, so both show. Mode 2 shows only Cancel, and mode 0 hides both.
        int mode = args.getInt(ARG_MODE, MODE_OK);
        Button ok = (Button) view.findViewById(R.id.dialog_button_ok);
        Button cancel = (Button) view.findViewById(R.id.dialog_button_cancel);
        setUpButton(ok, (mode & MODE_OK) != 0, mPositiveText, mOkClickListener);
        setUpButton(cancel, (mode & MODE_CANCEL) != 0, mNegativeText, mCancelClickListener);
    }

    private void setUpButton(Button button, boolean shown, int textResId, final View.OnClickListener listener) {
        button.setVisibility(shown ? View.VISIBLE : View.GONE);
        button.setText(textResId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A caller's listener replaces the default close, so that listener must dismiss
                // the dialog itself if it should close.
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    @Override
    public String getFragmentTag() {
        // The tag is the simple class name, the same for every instance.
        return InfoDialogFragment.class.getSimpleName();
    }
}
