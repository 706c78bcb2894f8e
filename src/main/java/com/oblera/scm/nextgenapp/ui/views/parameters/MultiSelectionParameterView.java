/*
 * Rebuilds a label and one check box per value on each bind, keeping the boxes and their keys in
 * two lists matched by index. Any tick change sends the keys of every checked box, in list order,
 * to the ParameterView listener.
 */
package com.oblera.scm.nextgenapp.ui.views.parameters;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.MultiParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ParameterState;
import com.oblera.scm.nextgenapp.models.internal.ValueListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Any number of choices among values, one check box each.
 */
public class MultiSelectionParameterView extends ParameterView {

    private final List<CheckBox> mBoxes = new ArrayList<>();
    private final List<String> mKeys = new ArrayList<>();

    public MultiSelectionParameterView(Context context) {
        super(context);
    }

    public void bind(ParameterState state, List<ValueListItem> values) {
        removeAllViews();
        mBoxes.clear();
        mKeys.clear();
        addLabel(state.getDefinition().getLabelWithRequirementIndicator());
        ParameterValue value = state.getValues();
        // The stored value is taken to be a list of keys; with no value, nothing starts checked.
        List<?> checked = value != null ? (List<?>) value.getValue() : new ArrayList<String>();
        if (values != null) {
            for (ValueListItem item : values) {
                CheckBox box = new CheckBox(getContext());
                box.setText(item.label);
                box.setChecked(checked.contains(item.key));
                // The listener is set after setChecked, so restoring the stored ticks sends
                // nothing.
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onChecked();
                    }
                });
                mBoxes.add(box);
                mKeys.add(item.key);
                addView(box);
            }
        }
        // Last, so the error line is added under the boxes.
        super.bind(state);
    }

    private void onChecked() {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < mBoxes.size(); i++) {
            if (mBoxes.get(i).isChecked()) {
                keys.add(mKeys.get(i));
            }
        }
        // With no box checked the value is cleared: ticking a and c sends [a, c], and unticking
        // both sends null.
        notifyValueChange(keys.isEmpty() ? null : new MultiParameterValue(keys));
    }
}
