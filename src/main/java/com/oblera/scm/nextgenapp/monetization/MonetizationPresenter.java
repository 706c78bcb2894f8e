/*
 * Mediates between the monetization model, the web-view view and the hosting fragment,
 * implementing one contract for each. Startup goes from the fragment through the presenter to the
 * model, whose callbacks make the view show progress and then load the URL with its body. View
 * events flow back to the model, and the model's verdicts become fragment navigation such as
 * cancelling, retrying or opening a URL. The presenter keeps no state beyond its three
 * collaborators.
 */
package com.oblera.scm.nextgenapp.monetization;

import android.net.http.SslError;

import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;

public class MonetizationPresenter implements MonetizationContract.PresenterFragmentContract,
                                              MonetizationContract.PresenterModelContract,
                                              MonetizationContract.PresenterViewContract {

    private MonetizationContract.ModelContract mModel;
    private MonetizationContract.ViewContract mView;
    private MonetizationContract.FragmentContract mFragment;

    public MonetizationPresenter(MonetizationContract.ModelContract model,
                                 MonetizationContract.ViewContract view,
                                 MonetizationContract.FragmentContract fragment) {
        mModel = model;
        mView = view;
        mFragment = fragment;
    }

    /**
     * PresenterFragmentContract Implementation
     */

    @Override
    public void onCreate() {
        mModel.prepareWebViewData();
    }

    /**
     * PresenterModelContract Implementation
     */

    @Override
    public void onWebViewDataPreparing() {
        mView.showProgress();
    }

    @Override
    public void onWebViewDataPrepared(String url, String body) {
        mView.loadUrl(url, body);
    }

    @Override
    public void onError() {
        // Non-pending failures end the flow through the fragment's cancel.
        mFragment.cancel();
    }

    @Override
    public void onPendingPaymentError() {
        mFragment.showErrorWithRetry();
    }

    /**
     * PresenterViewContract Implementation
     */

    @Override
    public void onUrlLoadingFailed() {
        mModel.onUrlLoadingFailed();
    }

    @Override
    public void onUrlLoadingFinished() {
        mModel.onUrlLoadingFinished();
        // Tracking happens first; then the view switches from progress to the loaded web view.
        mView.showWebview();
    }

    @Override
    public void onUrlIntercepted(String url) {
        mModel.validateInterceptedUrl(url);
    }

    @Override
    public void onUrlValidated(String url) {
        mFragment.showUrl(url);
    }

    @Override
    public void onAdAlreadyHasProductError() {
        mFragment.onAdAlreadyHasProductError();
    }

    @Override
    public void onDialogPendingPayNegativeButtonClicked() {
        mFragment.leaveMonetizationFlow();
    }

    @Override
    public void onReceiveSslError(SslError error) {
        // Logs the SSL failure for crash reporting before the model tracks it and runs its error
        // handling.
        CrashAnalytics.logException(new WebViewSslException(error));
        mModel.onSslError();
    }

    @Override
    public void onBackPressed() {
        // Decides from the page the view currently shows. When leaving is blocked, the dialog
        // depends on the point of sale, and any other point of sale leaves without a dialog.
        if (mModel.canLeaveFlow(mView.getURL())) {
            mFragment.leaveMonetizationFlow();
        } else {
            if (mModel.getPointOfSale() == PointOfSale.AI) {
                mView.showAILeaveDialog();
            } else if (mModel.getPointOfSale() == PointOfSale.EDITION) {
                mView.showEditionLeaveDialog();
            } else if (mModel.getPointOfSale() == PointOfSale.ACCOUNT){
                mView.showAccountLeaveDialog();
            } else {
                mFragment.leaveMonetizationFlow();
            }
        }
    }
}
