/*
 * Inflates a label TextView and an EditText into this vertical layout, taking the label and input
 * type from XML attributes. A focus listener on the inner field first forwards the change, with
 * this view as the source, to any listener set through setOnFocusChangeListener. It then records
 * the text as a baseline when the field gains focus. When focus leaves with a different text, it
 * resets the baseline and posts the generator's event on the message bus.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;

/**
 * A text field with its label above it. When the field loses focus with a text other than the one
 * it had when it got focus, the event of the EventGenerator (if any) is posted on the bus.
 */
public class LabeledEditText extends LinearLayout {

    public interface EventGenerator {
        EventMessage getEventForTextChange();
    }

    private final TextView mLabel;
    private final EditText mEditText;
    /**
     * The baseline used by hasTextChanged. It stays "" until the first focus, so any non-empty
     * text counts as changed before then.
     */
    private String mTextOnFocus = "";
    private EventGenerator mEventGenerator;
    private OnFocusChangeListener mOnFocusChangeListener;

    public LabeledEditText(Context context) {
        this(context, null);
    }

    public LabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true, the layout's children are added straight to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_labeled_edit_text, this, true);
        mLabel = (TextView) findViewById(R.id.labeled_edit_text_label);
        mEditText = (EditText) findViewById(R.id.labeled_edit_text_input);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabeledEditText);
        mLabel.setText(a.getString(R.styleable.LabeledEditText_label));
        // Reads android:inputType from XML, defaulting to plain text.
        mEditText.setInputType(a.getInt(R.styleable.LabeledEditText_android_inputType, InputType.TYPE_CLASS_TEXT));
        // The TypedArray must be recycled once its values have been read.
        a.recycle();

        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The outer listener runs before the baseline is updated, so it can still call
                // hasTextChanged and see the edit. LocationSelectorButton depends on this.
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(LabeledEditText.this, hasFocus);
                }
                if (hasFocus) {
                    mTextOnFocus = getText();
                } else if (hasTextChanged()) {
                    // Resetting the baseline stops a second blur without further edits from
                    // posting again.
                    mTextOnFocus = getText();
                    if (mEventGenerator != null) {
                        M.getMessageBus().post(mEventGenerator.getEventForTextChange());
                    }
                }
            }
        });
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
        // The cursor goes to the end. The baseline is not touched, so text set while the field has
        // focus counts as changed when focus leaves.
        mEditText.setSelection(mEditText.getText().length());
    }

    public String getLabel() {
        return mLabel.getText().toString();
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Whether the text differs from the one the field had when it last got focus.
     */
    public boolean hasTextChanged() {
        return !getText().equals(mTextOnFocus);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    public void setEventCreatorForTextChange(EventGenerator generator) {
        mEventGenerator = generator;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the enabled state to the inner field, which takes the input.
        mEditText.setEnabled(enabled);
    }
}
