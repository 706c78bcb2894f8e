/*
 * Shows the location search as modal dialogs and keeps at most one open. Each show method closes
 * the current dialog before opening the next one. The dialogs' buttons report to the presenter
 * through onRetry and onCancel. setPresenter must run before any button can be tapped.
 */
package com.oblera.scm.nextgenapp.automaticlocation.nearme;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.automaticlocation.AutomaticLocationContract;

/**
 * The search for the device's location as dialogs: "finding your location" with Cancel, then,
 * when none was found, Retry and Cancel.
 */
public class LatLongDialogView implements AutomaticLocationContract.ViewContract {

    private final Activity mActivity;
    private AutomaticLocationContract.PresenterViewContract mPresenter;
    /**
     * The dialog on screen, or null; hide and show keep it pointing at the one open dialog.
     */
    private AlertDialog mDialog;

    public LatLongDialogView(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setPresenter(AutomaticLocationContract.PresenterViewContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showSearching() {
        show(new AlertDialog.Builder(mActivity)
                .setMessage(R.string.location_searching)
                .setNegativeButton(android.R.string.cancel, mCancel));
    }

    @Override
    public void showLocationNotFound() {
        show(new AlertDialog.Builder(mActivity)
                .setMessage(R.string.location_not_found)
                .setPositiveButton(R.string.location_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.onRetry();
                    }
                })
                .setNegativeButton(android.R.string.cancel, mCancel));
    }

    @Override
    public void hide() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Cleared so a second hide, or a show that calls hide first, does nothing.
            mDialog = null;
        }
    }

    private void show(AlertDialog.Builder builder) {
        hide();
        // Not cancelable, so leaving the dialog always goes through a button and the presenter
        // hears of it.
        mDialog = builder.setCancelable(false).show();
    }

    /**
     * One listener serves the Cancel button of both dialogs.
     */
    private final DialogInterface.OnClickListener mCancel = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mPresenter.onCancel();
        }
    };
}
