/*
 * Shows a boolean parameter as one check box labelled by its definition, and reports each tick
 * change to the ParameterView listener.
 */
package com.oblera.scm.nextgenapp.ui.views.parameters;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.BooleanParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ParameterState;

/**
 * A yes/no parameter; unchecked means no value.
 */
public class BooleanParameterView extends ParameterView {

    public BooleanParameterView(Context context) {
        super(context);
    }

    @Override
    public void bind(ParameterState state) {
        removeAllViews();
        CheckBox box = new CheckBox(getContext());
        box.setText(state.getDefinition().getLabelWithRequirementIndicator());
        ParameterValue value = state.getValues();
        // Checked only when the stored value is Boolean.TRUE; no value, or any other value, leaves
        // it unchecked.
        box.setChecked(value != null && Boolean.TRUE.equals(value.getValue()));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking sends null, not a false value, so the parameter is cleared.
                notifyValueChange(isChecked ? new BooleanParameterValue(true) : null);
            }
        });
        addView(box);
        // Called after the box is added, so the error line, which ParameterView re-adds after
        // removeAllViews, sits under it.
        super.bind(state);
    }
}
