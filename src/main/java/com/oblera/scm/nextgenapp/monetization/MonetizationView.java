package com.oblera.scm.nextgenapp.monetization;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblera.bomnegocio.androidApp.R;

import java.nio.charset.Charset;

/**
 * The checkout's web view with its progress and the leave dialogs. Pages below the checkout's
 * address load in the web view; every other address the page leads to goes to the presenter.
 */
public class MonetizationView extends WebViewClient implements MonetizationContract.ViewContract {

    private final Context mContext;
    private final View mView;
    private final WebView mWebView;
    private final View mProgress;
    private MonetizationContract.PresenterViewContract mPresenter;
    private String mCheckoutUrl;

    public MonetizationView(Context context) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.view_monetization, null);
        mWebView = (WebView) mView.findViewById(R.id.monetization_webview);
        mProgress = mView.findViewById(R.id.monetization_progress);
        mWebView.setWebViewClient(this);
    }

    @Override
    public void setPresenter(MonetizationContract.PresenterViewContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void showProgress() {
        mProgress.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void loadUrl(String url, String body) {
        mCheckoutUrl = url;
        mWebView.postUrl(url, body.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public void showWebview() {
        mProgress.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getURL() {
        return mWebView.getUrl();
    }

    @Override
    public void showAILeaveDialog() {
        showLeaveDialog(R.string.monetization_ai_leave_message);
    }

    @Override
    public void showEditionLeaveDialog() {
        showLeaveDialog(R.string.monetization_edition_leave_message);
    }

    @Override
    public void showAccountLeaveDialog() {
        showLeaveDialog(R.string.monetization_account_leave_message);
    }

    private void showLeaveDialog(int message) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(R.string.monetization_leave_stay, null)
                .setNegativeButton(R.string.monetization_leave_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.onDialogPendingPayNegativeButtonClicked();
                    }
                })
                .show();
    }

    /* WebViewClient */

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (mCheckoutUrl != null && url.startsWith(mCheckoutUrl)) {
            return false;
        }
        mPresenter.onUrlIntercepted(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mPresenter.onUrlLoadingFinished();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mPresenter.onUrlLoadingFailed();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
        mPresenter.onReceiveSslError(error);
    }
}
