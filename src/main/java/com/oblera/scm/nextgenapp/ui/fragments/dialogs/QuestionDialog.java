/*
 * Fills a CustomDialogFragment with a title and message taken from resource ids in the arguments,
 * and relabels the shared OK/Cancel buttons as Yes and No. Each button closes the dialog before
 * reporting to the listener.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;

/**
 * A yes/no question; the answer goes to the OnAnswerListener, then the dialog closes.
 */
public class QuestionDialog extends CustomDialogFragment {

    public static final String TAG = QuestionDialog.class.getSimpleName();

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    public interface OnAnswerListener {
        void onYes();

        void onNo();
    }

    /**
     * Held in a field, not the arguments. A dialog re-created by the system has no listener, so
     * its buttons just close it.
     */
    private OnAnswerListener mAnswerListener;

    public static QuestionDialog newInstance(int titleResId, int messageResId, OnAnswerListener listener) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleResId);
        args.putInt(ARG_MESSAGE, messageResId);
        QuestionDialog dialog = new QuestionDialog();
        dialog.setArguments(args);
        dialog.setAnswerListener(listener);
        return dialog;
    }

    public void setAnswerListener(OnAnswerListener listener) {
        mAnswerListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getArguments().getInt(ARG_TITLE));
        View body = setContentView(R.layout.dialog_info_body);
        ((TextView) body.findViewById(R.id.dialog_message)).setText(getArguments().getInt(ARG_MESSAGE));
        setButtonView(R.layout.dialog_buttons_ok_cancel);
        // The ok and cancel ids of the shared button layout become Yes and No.
        Button yes = (Button) view.findViewById(R.id.dialog_button_ok);
        Button no = (Button) view.findViewById(R.id.dialog_button_cancel);
        yes.setText(R.string.button_yes);
        no.setText(R.string.button_no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes whether or not a listener is set, and the answer is reported
                // only after dismiss().
                dismiss();
                if (mAnswerListener != null) {
                    mAnswerListener.onYes();
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mAnswerListener != null) {
                    mAnswerListener.onNo();
                }
            }
        });
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
