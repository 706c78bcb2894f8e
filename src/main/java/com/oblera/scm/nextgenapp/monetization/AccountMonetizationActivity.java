package com.oblera.scm.nextgenapp.monetization;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;

/**
 * The checkout opened from the account's ads. It ends with RESULT_OK when the user leaves the
 * flow and RESULT_CANCELED when the checkout fails or the ad already has the extra.
 */
public class AccountMonetizationActivity extends MonetizationActivity {

    /**
     * The checkout of the products an active ad can buy.
     */
    public static void startForResult(Activity activity, int requestCode, String adId) {
        Intent intent = new Intent(activity, AccountMonetizationActivity.class);
        intent.putExtra("kIntentAdId", adId);
        intent.putExtra("kIntentPointOfSale", PointOfSale.ACCOUNT);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPendingPayForResult(Activity activity, int requestCode, String adId) {
        Intent intent = new Intent(activity, AccountMonetizationActivity.class);
        intent.putExtra("kIntentAdId", adId);
        intent.putExtra("kIntentPointOfSale", PointOfSale.ACCOUNT);
        intent.putExtra("kIntentPendingPay", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getMonetizationTitle() {
        return R.string.monetization_title;
    }

    @Override
    protected int getMonetizationPendingPayTitle() {
        return R.string.monetization_pending_pay_title;
    }

    @Override
    public void cancel() {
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
        new AlertDialog.Builder(this)
                .setMessage(R.string.monetization_error_message)
                .setCancelable(false)
                .setPositiveButton(R.string.monetization_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMonetizationFragment();
                    }
                })
                .setNegativeButton(R.string.monetization_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                })
                .show();
    }

    @Override
    public void onAdAlreadyHasProductError() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.monetization_ad_has_product)
                .setCancelable(false)
                .setPositiveButton(R.string.monetization_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                })
                .show();
    }
}
