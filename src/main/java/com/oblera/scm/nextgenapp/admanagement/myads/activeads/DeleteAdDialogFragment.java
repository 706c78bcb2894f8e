/*
 * onCreateDialog builds the dialog and at once asks AdDeletionReasonApi for the reason tree. The
 * answer is flattened into radio buttons whose ids are indexes into mReasons, the state shared by
 * the check listener and deleteAd. The delete button stays disabled until a reason is checked.
 * deleteAd sends the reason's code and optional message; success reports the ad's public id to the
 * target fragment, and failure shows an alert.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.activeads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.DeleteAdListener;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.admanagement.myads.UserAdsApi;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.backend.network.resources.AdDeletionReasonApi;
import com.oblera.scm.nextgenapp.models.requests.DeleteAdRequest;
import com.oblera.scm.nextgenapp.models.submodels.DeleteReason;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseCallback;
import com.oblera.scm.nextgenapp.ui.views.FaceliftCrouton;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks why an ad is deleted, from the reasons of DELETION_REASONS (a message with those that take
 * one), then deletes it. The target fragment, a DeleteAdListener, hears of the deletion.
 */
public class DeleteAdDialogFragment extends DialogFragment {

    /**
     * Also the request tag given to the reasons API.
     */
    public static final String TAG = DeleteAdDialogFragment.class.getSimpleName();

    /**
     * A reason's position in this list is its radio button's id.
     */
    private final List<DeleteReason> mReasons = new ArrayList<>();
    private TextView mTitleView;
    private RadioGroup mReasonsGroup;
    private EditText mMessageView;
    private AlertDialog mDialog;

    public static DeleteAdDialogFragment newInstance(PrivateAd privateAd) {
        DeleteAdDialogFragment fragment = new DeleteAdDialogFragment();
        Bundle arguments = new Bundle();
        // deleteAd reads the ad back under this same key.
        arguments.putParcelable("PRIVATE_AD", privateAd);
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_delete_ad, null);
        mTitleView = (TextView) view.findViewById(R.id.delete_ad_title);
        mReasonsGroup = (RadioGroup) view.findViewById(R.id.delete_ad_reasons);
        mMessageView = (EditText) view.findViewById(R.id.delete_ad_message);
        mReasonsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is an index into mReasons, so the message field shows only for a
                // reason that takes one.
                mMessageView.setVisibility(mReasons.get(checkedId).allowMessage ? View.VISIBLE : View.GONE);
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
        });
        mDialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.my_ads_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An AlertDialog button also dismisses the dialog, so the request goes on
                        // after the dialog is gone.
                        deleteAd();
                    }
                })
                .setNegativeButton(R.string.my_ads_delete_cancel, null)
                .create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so the button is
                // enabled on showing only if a reason is already checked.
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(mReasonsGroup.getCheckedRadioButtonId() >= 0);
            }
        });
        // Sent on every creation of the dialog, including recreation.
        AdDeletionReasonApi.getInstance().getAdDeletionReasons(TAG, new OnNetworkResponseListener<DeleteReason>() {
            @Override
            public void onResponse(DeleteReason root) {
                // The answer can arrive after the fragment has been detached; its views are then
                // left alone.
                if (isAdded()) {
                    mTitleView.setText(root.label);
                    addLeaves(root);
                }
            }

            @Override
            public void onErrorResponse(ApiErrorResponse error) {
                if (isAdded()) {
                    mTitleView.setText(R.string.my_ads_delete_reasons_error);
                }
            }
        });
        return mDialog;
    }

    /**
     * Only reasons with none below them can be chosen; each radio button's id is its index.
     */
    private void addLeaves(DeleteReason reason) {
        // Depth-first: for a root with children A (holding B and C) and D, the buttons are B with
        // id 0, C with id 1 and D with id 2.
        for (DeleteReason child : reason.deleteReasons) {
            if (child.hasSubReasons()) {
                addLeaves(child);
            } else {
                RadioButton button = new RadioButton(getActivity());
                // The id is the list size before the add, which keeps id and index equal.
                button.setId(mReasons.size());
                button.setText(child.label);
                mReasons.add(child);
                mReasonsGroup.addView(button);
            }
        }
    }

    private void deleteAd() {
        final PrivateAd privateAd = getArguments().getParcelable("PRIVATE_AD");
        // The delete button is enabled only after a check, so a valid index is present here.
        DeleteReason reason = mReasons.get(mReasonsGroup.getCheckedRadioButtonId());
        // Text in the hidden message field is not sent for reasons that take no message.
        String message = reason.allowMessage ? mMessageView.getText().toString() : null;
        // The target fragment must implement DeleteAdListener. The listener and the activity are
        // taken now because the callback can run after the dismissed dialog is detached, when
        // getActivity() may return null.
        final DeleteAdListener listener = (DeleteAdListener) getTargetFragment();
        final Activity activity = getActivity();
        new UserAdsApi(M.getTrafficManager()).deleteAd(M.getAccountManager().getAccountId(),
                privateAd.getAd().getCleanPrivateId(), new DeleteAdRequest(reason.code, message, 0),
                new NetworkResponseCallback() {
                    @Override
                    public void requestSuccess() {
                        // The listener is given the ad's public id, while the request used its
                        // clean private id.
                        listener.onAdDeleted(privateAd.getAd().publicId);
                    }

                    @Override
                    public void requestFailure(NetworkError error) {
                        FaceliftCrouton.showAlertText(activity, R.string.my_ads_delete_error);
                    }
                });
    }
}
