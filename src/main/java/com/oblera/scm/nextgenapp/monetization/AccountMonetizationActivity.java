/*
 * Runs the monetization checkout for one ad of the user's account and reports back to the caller
 * through the activity result. The two static starters build the same intent, with the ad id and
 * the ACCOUNT point of sale, and the second also sets a pending-payment flag. The extras use plain
 * string keys, and any code that reads them must use the same keys. Errors show dialogs that back
 * and outside touches cannot close, so the flow ends through a retry, cancel or OK button.
 */
package com.oblera.scm.nextgenapp.monetization;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;
import com.oblera.scm.nextgenapp.ui.DialogCreator;

/**
 * The checkout opened from the account's ads. It ends with RESULT_OK when the user leaves the
 * flow and RESULT_CANCELED when the checkout fails or the ad already has the extra.
 */
public class AccountMonetizationActivity extends MonetizationActivity {

    /**
     * The checkout of the products an active ad can buy.
     */
    public static void startForResult(Activity activity, int requestCode, String adId) {
        // The requestCode comes back with the result in the calling activity's onActivityResult.
        Intent intent = new Intent(activity, AccountMonetizationActivity.class);
        intent.putExtra("kIntentAdId", adId);
        intent.putExtra("kIntentPointOfSale", PointOfSale.ACCOUNT);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPendingPayForResult(Activity activity, int requestCode, String adId) {
        Intent intent = new Intent(activity, AccountMonetizationActivity.class);
        intent.putExtra("kIntentAdId", adId);
        intent.putExtra("kIntentPointOfSale", PointOfSale.ACCOUNT);
        // Same intent as startForResult, plus a pending-payment flag set to true.
        intent.putExtra("kIntentPendingPay", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getMonetizationTitle() {
        // Title for the normal checkout; the pending-payment variant comes from the next method.
        return R.string.monetization_title;
    }

    @Override
    protected int getMonetizationPendingPayTitle() {
        return R.string.monetization_pending_pay_title;
    }

    @Override
    public void cancel() {
        // setResult comes before finish so that the result reaches the caller.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void leaveMonetizationFlow() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showErrorWithRetry() {
        showDialog(R.string.monetization_error_message, R.string.monetization_retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry shows the monetization fragment again instead of restarting the activity.
                showMonetizationFragment();
            }
        }, R.string.monetization_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    @Override
    public void onAdAlreadyHasProductError() {
        // Passing 0 and a null listener makes showDialog leave out the negative button, so OK is
        // the only way out.
        showDialog(R.string.monetization_ad_has_product, R.string.monetization_ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        }, 0, null);
    }

    /**
     * A dialog that only its buttons close; the negative button is left out without a listener.
     */
    private void showDialog(int message, int positiveText, View.OnClickListener positiveListener,
                            int negativeText, View.OnClickListener negativeListener) {
        DialogCreator dialogCreator = new DialogCreator(this);
        // negativeText is ignored when the negative listener is null.
        AlertDialog dialog = dialogCreator.create(getString(message),
                dialogCreator.new DialogButton(positiveText, positiveListener),
                negativeListener == null ? null : dialogCreator.new DialogButton(negativeText, negativeListener));
        // Without this, back would close the dialog without calling cancel or retry, leaving the
        // activity open with no result set.
        dialog.setCancelable(false);
        dialog.show();
    }
}
