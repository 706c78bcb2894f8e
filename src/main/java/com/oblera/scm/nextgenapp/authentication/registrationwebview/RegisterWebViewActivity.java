/*
 * Shows the site's registration page, built as the API url plus "/register", in a WebView. It
 * watches every navigation for the success or failure address, and when it sees one it ends the
 * screen with the matching result. All other pages load in the WebView as usual.
 */
package com.oblera.scm.nextgenapp.authentication.registrationwebview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.activities.OlxBaseActivity;
import com.oblera.scm.nextgenapp.config.ConfigContainer;

/**
 * Creates an account through the site's registration page. The page ends at ".../register/success"
 * with the new account's email, which goes back as RESULT_OK with the extra "email", or at
 * ".../register/failure", which goes back as result 42.
 */
public class RegisterWebViewActivity extends OlxBaseActivity {

    public static final String PATH_REGISTER = "/register";
    public static final int RESULT_REGISTRATION_FAILED = 42;

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RegisterWebViewActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setTitle(R.string.action_create_account);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Final so the WebView client below can compare each url with it.
        final String registerUrl = ConfigContainer.getConfig().getApiUrl() + PATH_REGISTER;
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(registerUrl + "/success")) {
                    setResult(RESULT_OK, new Intent().putExtra("email", Uri.parse(url).getQueryParameter("email")));
                    finish();
                    // True keeps the WebView from loading the success page, since the screen is
                    // closing.
                    return true;
                } else if (url.startsWith(registerUrl + "/failure")) {
                    setResult(RESULT_REGISTRATION_FAILED);
                    finish();
                    return true;
                }
                // False lets the WebView load every other page itself.
                return false;
            }
        });
        webView.loadUrl(registerUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by the up button sets no result, so the caller gets RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
