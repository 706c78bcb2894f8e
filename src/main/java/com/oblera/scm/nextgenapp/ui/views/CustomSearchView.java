/*
 * An EditText that passes its current text to a single OnSubmitListener when the keyboard's search
 * action or the Enter key is used. With no listener set, submitting does nothing. onSearchError is
 * declared for listeners but is not called in this class.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The search box of the ad list's toolbar: the keyboard's search action submits its text.
 */
public class CustomSearchView extends AppCompatEditText {

    public interface OnSubmitListener {
        void onSearchSubmit(String query);

        void onSearchError(String error);
    }

    private OnSubmitListener mSubmitListener;

    public CustomSearchView(Context context) {
        this(context, null);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Soft keyboards send the action with a null event. A hardware Enter key arrives
                // as a KeyEvent, and each press sends both a down and an up.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Submits once per press, on the down event or on a null event. Both events
                    // are consumed by returning true.
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        submit(getText().toString());
                    }
                    return true;
                }
                // Any other action is left to the default handling.
                return false;
            }
        });
    }

    public void setSubmitListener(OnSubmitListener submitListener) {
        mSubmitListener = submitListener;
    }

    public void submit(String query) {
        if (mSubmitListener != null) {
            mSubmitListener.onSearchSubmit(query);
        }
    }
}
