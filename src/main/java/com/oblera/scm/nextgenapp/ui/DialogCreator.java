/*
 * Builds AlertDialogs on the context given at construction, without showing them. Message dialogs
 * get an optional positive and negative button whose taps are passed on to view click listeners.
 * Progress dialogs are inflated from one of two layouts, with the message set in them and one flag
 * controlling both back-button and outside-touch cancelling.
 */
package com.oblera.scm.nextgenapp.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;

/**
 * Builds the app's alert dialogs: a message with up to two buttons, and progress dialogs with a
 * spinning wheel beside a message.
 */
public class DialogCreator {

    private final Context mContext;

    public DialogCreator(Context context) {
        mContext = context;
    }

    /**
     * A button of a dialog: its text, and what a tap does before the dialog closes (may be null).
     */
    public class DialogButton {
        private final int mTextResId;
        private final View.OnClickListener mListener;

        public DialogButton(int textResId) {
            this(textResId, null);
        }

        public DialogButton(int textResId, View.OnClickListener listener) {
            mTextResId = textResId;
            mListener = listener;
        }

        /**
         * Adapts the view listener to the dialog's button callback by looking up the tapped button
         * through its which code and handing that view on; with no listener the tap only closes
         * the dialog.
         */
        private DialogInterface.OnClickListener asDialogListener() {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mListener != null) {
                        mListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }
            };
        }
    }

    public AlertDialog create(String message, DialogButton positiveButton, DialogButton negativeButton) {
        return create(message, positiveButton, negativeButton, null);
    }

    public AlertDialog create(String message, DialogButton positiveButton, DialogButton negativeButton,
                              DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage(message);
        // A null button leaves that side empty, so passing both as null gives a message with no
        // buttons.
        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton.mTextResId, positiveButton.asDialogListener());
        }
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton.mTextResId, negativeButton.asDialogListener());
        }
        AlertDialog dialog = builder.create();
        // Set on the built dialog; with a null listener nothing runs on dismiss.
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    public AlertDialog createCircleProgressDialog(String message, boolean cancelable) {
        return createProgressDialog(R.layout.dialog_progress_body, message, cancelable);
    }

    public AlertDialog createFaceliftCircleProgressDialogSmall(String message, boolean cancelable) {
        return createProgressDialog(R.layout.dialog_facelift_circle_progress_small, message, cancelable);
    }

    private AlertDialog createProgressDialog(int layoutId, String message, boolean cancelable) {
        // Inflated with no parent; the layout must contain a TextView with id
        // dialog_progress_message, or setting the message fails.
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        ((TextView) view.findViewById(R.id.dialog_progress_message)).setText(message);
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
        // One flag drives both: when false, neither the back button nor a tap outside closes the
        // dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }
}
