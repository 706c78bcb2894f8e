package com.oblera.scm.nextgenapp.ui.views.parameters;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ParameterState;

/**
 * The view of one search or ad parameter: shows a ParameterState (its error under it) and hands
 * the values the user gives it to its listener. The views of each definition type extend it.
 */
public class ParameterView extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(ParameterState state, ParameterValue newValue);
    }

    protected ParameterState mState;
    private OnValueChangeListener mOnValueChangeListener;
    private TextView mErrorView;

    public ParameterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ParameterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public ParameterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    public ParameterState getState() {
        return mState;
    }

    /**
     * Shows the state; the views of each definition type show its value too.
     */
    public void bind(ParameterState state) {
        mState = state;
        String error = state.getErrorMessage();
        if (mErrorView == null) {
            mErrorView = new TextView(getContext());
            mErrorView.setTextColor(getResources().getColor(R.color.error_text));
        }
        if (mErrorView.getParent() == null) {
            addView(mErrorView);
        }
        mErrorView.setText(error);
        mErrorView.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
    }

    /**
     * The user gave a new value (null: none).
     */
    public void notifyValueChange(ParameterValue newValue) {
        if (mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(mState, newValue);
        }
    }

    protected TextView addLabel(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        addView(label);
        return label;
    }
}
