/*
 * Declares the contracts that split the checkout between an activity, a fragment, a model, a
 * presenter and the web view, so that each side is reached only through an interface. The web view
 * reports page events to the presenter through PresenterViewContract, and the model answers the
 * presenter through PresenterModelContract once it has been registered with setPresenter. The
 * activity and fragment contracts share the same display and exit calls, and the fragment's also
 * carries the back press.
 */
package com.oblera.scm.nextgenapp.monetization;

import android.net.http.SslError;
import android.view.View;

import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;

/**
 * The parts of the checkout: activity, fragment, model, presenter and the web view.
 */
public interface MonetizationContract {

    interface ActivityContract {
        void showUrl(String url);

        void cancel();

        void leaveMonetizationFlow();

        void showErrorWithRetry();

        void onAdAlreadyHasProductError();
    }

    interface FragmentContract {
        void showUrl(String url);

        void cancel();

        void leaveMonetizationFlow();

        void onBackPressed();

        void showErrorWithRetry();

        void onAdAlreadyHasProductError();
    }

    interface ModelContract {
        /**
         * The model reports its results only to the presenter set here, so this call comes before
         * prepareWebViewData or any validation.
         */
        void setPresenter(PresenterModelContract presenter);

        void onUrlLoadingFailed();

        /**
         * Answers for an address whether the flow may be left when the web view goes there.
         */
        boolean canLeaveFlow(String url);

        PointOfSale getPointOfSale();

        void onSslError();

        void onUrlLoadingFinished();

        void validateInterceptedUrl(String url);

        void prepareWebViewData();
    }

    interface PresenterFragmentContract {
        void onCreate();

        void onBackPressed();
    }

    interface PresenterModelContract {
        void onWebViewDataPreparing();

        void onWebViewDataPrepared(String url, String body);

        void onError();

        void onPendingPaymentError();

        void onUrlValidated(String url);

        void onAdAlreadyHasProductError();
    }

    interface PresenterViewContract {
        void onUrlLoadingFailed();

        void onUrlLoadingFinished();

        void onUrlIntercepted(String url);

        /**
         * MonetizationView calls this when the leave button is tapped in any of its three leave
         * dialogs.
         */
        void onDialogPendingPayNegativeButtonClicked();

        void onReceiveSslError(SslError error);
    }

    interface ViewContract {
        void setPresenter(PresenterViewContract presenter);

        View getView();

        void showProgress();

        /**
         * In MonetizationView this posts body to url and remembers url, so later pages under that
         * address stay in the web view.
         */
        void loadUrl(String url, String body);

        void showWebview();

        String getURL();

        void showAILeaveDialog();

        void showEditionLeaveDialog();

        void showAccountLeaveDialog();
    }
}
