/*
 * Inflates a labelled text field into this vertical layout and keeps the label, link, input and
 * error views it finds by id. Attributes set the label, link text and input type once, in the
 * constructor. Callers then drive the error line through showError and hideError, and reach the
 * input through the text accessors or getEditText.
 */
package com.oblera.scm.nextgenapp.ui.views.facelift;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;

/**
 * A form field of the redesigned screens: a label, an optional link beside it ("Forgot your
 * password?"), the text field, and an error line under it.
 */
public class FaceliftLabelEditText extends LinearLayout {

    private final TextView mLabel;
    private final TextView mLink;
    private final EditText mEditText;
    private final TextView mError;

    public FaceliftLabelEditText(Context context) {
        this(context, null);
    }

    public FaceliftLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.view_facelift_label_edit_text, this, true);
        mLabel = (TextView) findViewById(R.id.facelift_label_edit_text_label);
        mLink = (TextView) findViewById(R.id.facelift_label_edit_text_link);
        mEditText = (EditText) findViewById(R.id.facelift_label_edit_text_input);
        mError = (TextView) findViewById(R.id.facelift_label_edit_text_error);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FaceliftLabelEditText);
        mLabel.setText(a.getString(R.styleable.FaceliftLabelEditText_label));
        String link = a.getString(R.styleable.FaceliftLabelEditText_linkText);
        // Without an inputType attribute the field takes plain text.
        mEditText.setInputType(a.getInt(R.styleable.FaceliftLabelEditText_android_inputType, InputType.TYPE_CLASS_TEXT));
        a.recycle();

        mLink.setText(link);
        // A null or empty link text hides the link.
        mLink.setVisibility(TextUtils.isEmpty(link) ? GONE : VISIBLE);
        // The error line starts hidden.
        hideError();
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setSelection(int index) {
        mEditText.setSelection(index);
    }

    public void showError(String message) {
        mError.setText(message);
        mError.setVisibility(VISIBLE);
    }

    /**
     * Resolves the string resource in this view's context and shows it like a text message.
     */
    public void showError(int messageResId) {
        showError(getContext().getString(messageResId));
    }

    public void hideError() {
        mError.setText(null);
        mError.setVisibility(GONE);
    }

    public void setOnLinkClickListener(View.OnClickListener listener) {
        mLink.setOnClickListener(listener);
    }

    /**
     * The listener hears the focus changes of the text field, with this view as their source.
     */
    @Override
    public void setOnFocusChangeListener(final OnFocusChangeListener listener) {
        // Null removes the text field's listener; the layout's own focus listener is never set.
        mEditText.setOnFocusChangeListener(listener == null ? null : new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                listener.onFocusChange(FaceliftLabelEditText.this, hasFocus);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling a ViewGroup does not reach its children, so the text field is set too; the
        // label and link keep their state.
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
    }

    public EditText getEditText() {
        return mEditText;
    }
}
