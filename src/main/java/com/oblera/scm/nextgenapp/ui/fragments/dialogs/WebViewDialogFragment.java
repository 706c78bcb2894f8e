/*
 * Loads the URL from the arguments into a WebView set as the content of a CustomDialogFragment,
 * with the title and the Cancel button hidden and OK acting as close. Every dismissal passes
 * through onDismiss, which notifies the optional DismissCallback.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.ui.listeners.DismissCallback;

/**
 * Shows a web page in a dialog with a close button; the DismissCallback hears when the user
 * closes it.
 */
public class WebViewDialogFragment extends CustomDialogFragment {

    public static final String TAG = WebViewDialogFragment.class.getSimpleName();

    private static final String ARG_URL = "url";

    /**
     * Held in a field, so it is null after the system re-creates the dialog and then no callback
     * is made.
     */
    private DismissCallback mDismissCallback;

    public static WebViewDialogFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        WebViewDialogFragment dialog = new WebViewDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public void setDismissCallback(DismissCallback callback) {
        mDismissCallback = callback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        WebView webView = (WebView) setContentView(R.layout.dialog_webview_body).findViewById(R.id.webview);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(ARG_URL));
        setButtonView(R.layout.dialog_buttons_ok_cancel);
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss runs for any dismissal, both the OK button and a cancel, so the callback fires
        // in either case.
        super.onDismiss(dialog);
        if (mDismissCallback != null) {
            mDismissCallback.onUserDismissedDialog();
        }
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
