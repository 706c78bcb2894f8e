package com.oblera.scm.nextgenapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblera.bomnegocio.androidApp.R;

/**
 * Shows one web page (terms of use, FAQ, ...) under the action bar, with the page's title given
 * by the caller. The URL and title come in the "EXTRAS_ARGUMENTS" bundle as ARG_URL and ARG_TITLE.
 */
public class WebViewActivity extends OlxBaseActivity {

    public static final String EXTRAS_ARGUMENTS = "EXTRAS_ARGUMENTS";
    public static final String ARG_URL = "ARG_URL";
    public static final String ARG_TITLE = "ARG_TITLE";

    private WebView mWebView;

    public static Intent newIntent(Context context, String url, String title) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_URL, url);
        arguments.putString(ARG_TITLE, title);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRAS_ARGUMENTS, arguments);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Bundle arguments = getIntent().getBundleExtra(EXTRAS_ARGUMENTS);
        if (arguments == null) {
            arguments = new Bundle();
        }
        String title = arguments.getString(ARG_TITLE);
        if (title != null) {
            setTitle(title);
        }

        mWebView = (WebView) findViewById(R.id.webview);
        // Links inside the page open here, not in an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = arguments.getString(ARG_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
