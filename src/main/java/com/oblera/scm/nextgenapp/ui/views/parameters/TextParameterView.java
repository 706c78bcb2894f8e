/*
 * Wraps one LabeledEditText that bind fills from the state. When the field loses focus, the edited
 * text is sent to the ParameterView listener.
 */
package com.oblera.scm.nextgenapp.ui.views.parameters;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ParameterState;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.TextParameterDefinition;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;

/**
 * A free text parameter, numbers only for the "integer" format; its value is taken when the field
 * loses focus.
 */
public class TextParameterView extends ParameterView {

    private final LabeledEditText mText;

    public TextParameterView(Context context) {
        super(context);
        mText = new LabeledEditText(context);
        addView(mText);
        mText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only when focus leaves and mText reports changed text; empty text clears the
                // value instead of sending an empty string.
                if (!hasFocus && mText.hasTextChanged()) {
                    String text = mText.getText();
                    notifyValueChange(text.isEmpty() ? null : new SingleParameterValue(text));
                }
            }
        });
    }

    @Override
    public void bind(ParameterState state) {
        // The state's definition must be a TextParameterDefinition, or this cast throws
        // ClassCastException.
        TextParameterDefinition definition = (TextParameterDefinition) state.getDefinition();
        mText.setLabel(definition.getLabelWithRequirementIndicator());
        mText.setInputType("integer".equals(definition.format) ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        ParameterValue value = state.getValues();
        // The stored value is shown through String.valueOf, so a number 5 shows as "5".
        mText.setText(value != null ? String.valueOf(value.getValue()) : "");
        // mText is added once in the constructor and never removed, so the error line the
        // superclass adds stays under it.
        super.bind(state);
    }
}
