/*
 * Builds an alert dialog from the arguments stored by newInstance, with a call button and, only
 * when the sms flag is set, an SMS button. Both buttons go through contact, which first posts a
 * tracking event on the message bus and then starts the dialer or messaging intent for the stored
 * number.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

/**
 * The seller's phone number, to call or, when the number takes them, to send an SMS to.
 */
public class CallDialog extends DialogFragment {

    private static final String TAG = CallDialog.class.getSimpleName();

    /**
     * Everything goes into the arguments Bundle, so the ad, label, number and flags are available
     * again after the system re-creates the dialog.
     */
    public static CallDialog newInstance(AdDetailsApiModel ad, String label, String number, boolean sms, boolean inSearchMode) {
        CallDialog dialog = new CallDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("ad", ad);
        arguments.putString("label", label);
        arguments.putString("number", number);
        arguments.putBoolean("sms", sms);
        arguments.putBoolean("inSearchMode", inSearchMode);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final String number = arguments.getString("number");
        // The number is used both as the message text and, prefixed with tel: or smsto:, as the
        // data URI of the intents.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getString("label"))
                .setMessage(number)
                .setPositiveButton(R.string.action_call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL opens the dialer with the number filled in; the user still
                        // places the call there.
                        contact(EventType.CLICK_CALL_MOBILE, EventType.SELECT_REPLY_MOBILE_SEARCH,
                                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                    }
                });
        if (arguments.getBoolean("sms")) {
            builder.setNeutralButton(R.string.action_sms, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    contact(EventType.CLICK_SMS_MOBILE, EventType.SELECT_REPLY_SMS_SEARCH,
                            new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
                }
            });
        }
        return builder.create();
    }

    /**
     * The event type depends on the search flag. A call tap posts CLICK_CALL_MOBILE normally and
     * SELECT_REPLY_MOBILE_SEARCH in search mode, and SMS works the same way. The event is posted
     * before the intent starts, so it is sent even when no app takes the intent.
     */
    private void contact(EventType click, EventType searchClick, Intent intent) {
        AdDetailsApiModel ad = getArguments().getParcelable("ad");
        boolean inSearchMode = getArguments().getBoolean("inSearchMode");
        M.getMessageBus().post(new EventBuilder().setEventType(inSearchMode ? searchClick : click).setAdContainer(ad).build());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.debug(TAG, "No app for " + intent.getData());
        }
    }
}
