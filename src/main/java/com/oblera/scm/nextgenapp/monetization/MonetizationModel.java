/*
 * Holds the state of one monetization web-view session and decides how the presenter reacts to
 * loading events and intercepted URLs. The constructor builds the JSON request body from the ad
 * id, access token, source area and pending-pay flag, and takes the URL and product-selling switch
 * from the remote config. prepareWebViewData checks those values, then sends progress and the
 * serialized body back through the presenter. Each failure path ends in handleError, and each
 * loading outcome is sent to the analytics tracker with the point of sale and pending flag.
 */
package com.oblera.scm.nextgenapp.monetization;

import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.models.ConfigApiModel;
import com.oblera.scm.nextgenapp.monetization.model.CurrentPage;
import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;
import com.oblera.scm.nextgenapp.monetization.model.WebSessionRequirements;
import com.oblera.scm.nextgenapp.monetization.tracker.MonetizationAnalyticsTracker;
import com.oblera.scm.nextgenapp.monetization.tracker.MonetizationTrackerStatus;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class MonetizationModel implements MonetizationContract.ModelContract {

    private static final String TAG = MonetizationModel.class.getSimpleName();

    private JsonMapper mJsonMapper;
    private PointOfSale mPointOfSale;
    private MonetizationAnalyticsTracker mAnalyticsTracker;
    /**
     * Stays null when the config or its monetization part is missing; prepareWebViewData reports
     * that case as CONFIG_NULL.
     */
    private String mUrl;
    private WebSessionRequirements mWebSessionRequirements;
    private boolean mProductSellingEnabled = false;
    /**
     * Assigned by setPresenter after construction, so prepareWebViewData and the event callbacks
     * must run only after that.
     */
    private MonetizationContract.PresenterModelContract mPresenter;
    private boolean mPendingPay;

    public MonetizationModel(AccountManager accountManager,
                             ConfigManager configManager,
                             JsonMapper jsonMapper,
                             String adId,
                             PointOfSale pointOfSale,
                             MonetizationAnalyticsTracker analyticsTracker,
                             boolean pendingPay) {
        this.mPendingPay = pendingPay;
        mJsonMapper = jsonMapper;
        mPointOfSale = pointOfSale;
        mAnalyticsTracker = analyticsTracker;

        mWebSessionRequirements = new WebSessionRequirements();
        // An immutable one-element list, so each session carries exactly this one ad.
        mWebSessionRequirements.ads = Collections.singletonList(adId);
        mWebSessionRequirements.sessionToken = accountManager.getAccessToken();
        mWebSessionRequirements.sourceArea = pointOfSale.getSourceArea();
        mWebSessionRequirements.pendingPay = mPendingPay;

        ConfigApiModel configApiModel = configManager.getConfig();

        try {
            // Stores the serialized request body as a crash-report key before the config checks. A
            // serialization failure is swallowed and does not stop construction.
            CrashAnalytics.setString("AnalyseConfigNull_Step4_monetizationModel_webviewData", getWebViewData());
        } catch (IOException e) {
            // Diagnostic value only; serialization failures are ignored here
        }

        // Missing config is logged, not thrown. The model is still created, and the null URL is
        // caught later in prepareWebViewData.
        if (configApiModel == null) {
            CrashAnalytics.logException(new Exception("MonetizationModel was created with null configApiModel"));
        } else if (configApiModel.monetizationWebviewModel == null) {
            CrashAnalytics.logException(new Exception("MonetizationModel was created with null configApiModel.monetizationWebviewModel"));
        } else {
            mUrl = configApiModel.monetizationWebviewModel.getUrl();
            mProductSellingEnabled = configApiModel.monetizationWebviewModel.isProductSellingEnabled();
        }
    }

    @Override
    public void setPresenter(MonetizationContract.PresenterModelContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onUrlLoadingFailed() {
        sendTrackerEvent(MonetizationTrackerStatus.REQUEST_FAILED.toString());
        handleError();
    }

    @Override
    public boolean canLeaveFlow(String url) {
        // Leaving is always allowed in a normal flow; in a pending-pay flow it is blocked only
        // where shouldShowDialog is true. Example: pendingPay true on a PRODUCT_SUCCESS page gives
        // false, so the presenter shows a leave dialog.
        return !mPendingPay || !shouldShowDialog(url);
    }

    @Override
    public PointOfSale getPointOfSale() {
        return mPointOfSale;
    }

    private boolean shouldShowDialog(String url) {
        boolean shouldShowDialog;
        // Only PRODUCT_SUCCESS and CHECKOUT_SUCCESS ask for confirmation; DEFAULT, PAYMENT_SUCCESS
        // and any other page allow leaving.
        switch (CurrentPage.getByUrl(url)) {
            case DEFAULT:
                shouldShowDialog = false;
                break;
            case PRODUCT_SUCCESS:
                shouldShowDialog = true;
                break;
            case CHECKOUT_SUCCESS:
                shouldShowDialog = true;
                break;
            case PAYMENT_SUCCESS:
                shouldShowDialog = false;
                break;
            default:
                shouldShowDialog = false;
        }
        return shouldShowDialog;
    }

    @Override
    public void onSslError() {
        sendTrackerEvent(MonetizationTrackerStatus.SSL_ERROR.toString());
        handleError();
    }

    @Override
    public void onUrlLoadingFinished() {
        // Success is only tracked here; the presenter switches the view itself.
        sendTrackerEvent(MonetizationTrackerStatus.SUCCESS.toString());
    }

    @Override
    public void validateInterceptedUrl(String url) {
        try {
            URI uri = new URI(url);

            // Any URL containing "error" in any letter case, in its path or query, counts as an
            // error.
            if (isAnErrorUrl(uri)) {
                // Null when there is no status parameter; that null is then tracked as is and
                // handled as a general error.
                String errorIdentifier = getErrorIdentifier(uri);
                sendTrackerEvent(errorIdentifier);
                if (isAlreadyHasProductError(errorIdentifier)) {
                    mPresenter.onAdAlreadyHasProductError();
                } else {
                    handleError();
                }

            } else {
                // Non-error URLs go back in URI-normalized string form and end up opened by the
                // host activity.
                mPresenter.onUrlValidated(uri.toString());
            }
        } catch (URISyntaxException e) {
            // A malformed URL is tracked and then treated like any other failure.
            Logger.debug(TAG, "Intercepted malformed URI: " +  url);
            sendTrackerEvent(MonetizationTrackerStatus.MALFORMED_URI.toString());
            handleError();
        }
    }

    @Override
    public void prepareWebViewData() {
        // The checks run in order: missing config first, then whether the web view is enabled,
        // which needs either a pending payment or product selling switched on.
        if (mUrl == null) {
            mAnalyticsTracker.sendLoadindWebViewEvent(MonetizationTrackerStatus.CONFIG_NULL.toString(), mPointOfSale, mPendingPay);
            handleError();
        } else if (!isWebViewEnabled()) {
            mAnalyticsTracker.sendLoadindWebViewEvent(MonetizationTrackerStatus.WEB_VIEW_NOT_ENABLED.toString(), mPointOfSale, mPendingPay);
            handleError();
        } else {
            try {
                // Progress is requested before serialization, so if serialization throws,
                // handleError follows the progress display with no page loaded.
                mPresenter.onWebViewDataPreparing();
                String body = getWebViewData();
                mPresenter.onWebViewDataPrepared(mUrl, body);
            } catch (IOException e) {
                handleError();
            }
        }
    }

    private void sendTrackerEvent(String status) {
        mAnalyticsTracker.sendLoadindWebViewEvent(status, mPointOfSale, mPendingPay);
    }

    private String getWebViewData() throws IOException {
        return mJsonMapper.writeValueAsString(mWebSessionRequirements);
    }

    private boolean isWebViewEnabled() {
        return mPendingPay || mProductSellingEnabled;
    }

    /**
     * Pending-payment flows get a retryable error; all other flows are cancelled.
     */
    private void handleError() {
        if (mPendingPay) {
            mPresenter.onPendingPaymentError();
        } else {
            mPresenter.onError();
        }
    }

    private String getErrorIdentifier(URI url) {
        String errorCode = null;

        // Decodes the query as UTF-8, and the first parameter named status in any case wins.
        // Example: ?Status=AD_HAS_GALLERY&status=x gives AD_HAS_GALLERY.
        List<NameValuePair> params = URLEncodedUtils.parse(url, "UTF-8");
        for (NameValuePair nvp : params) {
            if (nvp.getName().equalsIgnoreCase("status")) {
                errorCode = nvp.getValue();
                break;
            }
        }
        return errorCode;
    }

    private boolean isAnErrorUrl(URI url) {
        return url.toString().toUpperCase().contains("ERROR");
    }

    /**
     * Case-insensitive match against four product codes; a null error matches none of them.
     */
    private boolean isAlreadyHasProductError(String error) {
        return "AD_HAS_DAILYBUMP".equalsIgnoreCase(error)
                || "AD_HAS_WEEKLYBUMP".equalsIgnoreCase(error)
                || "AD_HAS_GALLERY".equalsIgnoreCase(error)
                || "AD_HAS_GALLERY_PREMIUM".equalsIgnoreCase(error);
    }

}
