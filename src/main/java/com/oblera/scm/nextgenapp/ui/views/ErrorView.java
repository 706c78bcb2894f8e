package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.oblera.bomnegocio.androidApp.R;

/**
 * The error line under a form field: visible with its message, gone when there is none.
 */
public class ErrorView extends AppCompatTextView {

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(ContextCompat.getColor(context, R.color.error_text));
        if (TextUtils.isEmpty(getText())) {
            setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty message clears the error.
     */
    public void setErrorMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            clearErrorMessage();
        } else {
            setText(message);
            setVisibility(View.VISIBLE);
        }
    }

    public void setErrorMessage(int messageResId) {
        setErrorMessage(getContext().getString(messageResId));
    }

    public void clearErrorMessage() {
        setText(null);
        setVisibility(View.GONE);
    }
}
