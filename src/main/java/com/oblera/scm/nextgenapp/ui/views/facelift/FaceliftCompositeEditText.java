package com.oblera.scm.nextgenapp.ui.views.facelift;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * A code field made of one box per digit (the "count" attribute, 4 by default). Typing a digit
 * moves on to the next box, delete on an empty box goes back one; when the last box is filled the
 * event listener hears it.
 */
public class FaceliftCompositeEditText extends LinearLayout {

    private final List<EditText> mFields = new ArrayList<>();
    private FaceliftCompositeEditTextEvent mEventListener;

    public FaceliftCompositeEditText(Context context) {
        this(context, null);
    }

    public FaceliftCompositeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int count = attrs == null ? 4 : attrs.getAttributeIntValue(null, "count", 4);
        for (int i = 0; i < count; i++) {
            addField(context, i);
        }
    }

    private void addField(Context context, final int index) {
        final EditText field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        field.setGravity(Gravity.CENTER);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    return;
                }
                if (index < mFields.size() - 1) {
                    mFields.get(index + 1).requestFocus();
                } else if (mEventListener != null) {
                    mEventListener.onEvent(new EventObject(FaceliftCompositeEditText.this));
                }
            }
        });
        field.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && field.length() == 0 && index > 0) {
                    EditText previous = mFields.get(index - 1);
                    previous.setText("");
                    previous.requestFocus();
                    return true;
                }
                return false;
            }
        });
        mFields.add(field);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setEventListener(FaceliftCompositeEditTextEvent listener) {
        mEventListener = listener;
    }

    public String getText() {
        StringBuilder text = new StringBuilder();
        for (EditText field : mFields) {
            text.append(field.getText());
        }
        return text.toString();
    }

    public int getCount() {
        return mFields.size();
    }

    public void setFieldsTouchListener(View.OnTouchListener listener) {
        for (EditText field : mFields) {
            field.setOnTouchListener(listener);
        }
    }

    /**
     * Empties every box and puts the cursor back in the first.
     */
    public void clear() {
        for (int i = mFields.size() - 1; i >= 0; i--) {
            mFields.get(i).setText("");
        }
        if (!mFields.isEmpty()) {
            mFields.get(0).requestFocus();
        }
    }

    /**
     * Slides the boxes in, one after the other.
     */
    public void startFieldsAnimation(Activity activity) {
        for (int i = 0; i < mFields.size(); i++) {
            android.view.animation.Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left);
            animation.setStartOffset(i * 100L);
            mFields.get(i).startAnimation(animation);
        }
    }
}
