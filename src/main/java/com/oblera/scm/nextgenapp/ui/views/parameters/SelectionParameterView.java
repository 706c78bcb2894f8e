/*
 * Rebuilds a single-choice control on each bind from mItems, which holds the value list, led by an
 * "any" entry with a null key unless left out. The stored value picks the initially selected
 * index, and the presentation picks radio buttons or a spinner. Both report a choice by index
 * through choose, which maps it to a key for the ParameterView listener.
 */
package com.oblera.scm.nextgenapp.ui.views.parameters;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ParameterState;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ValueListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A single choice among values: radio buttons for the "radio" presentation, a spinner otherwise,
 * whose first entry is "any" unless the parameter always has a value ("sorting").
 */
public class SelectionParameterView extends ParameterView {

    private final List<ValueListItem> mItems = new ArrayList<>();
    /**
     * The spinner's current position; only the spinner path sets it.
     */
    private int mSelected;

    public SelectionParameterView(Context context) {
        super(context);
    }

    /**
     * Shows the state with these values to choose from.
     */
    public void bind(ParameterState state, List<ValueListItem> values) {
        removeAllViews();
        addLabel(state.getDefinition().getLabelWithRequirementIndicator());
        String presentation = state.getDefinition().presentation;
        mItems.clear();
        // Radio and sorting lists get no "any" entry, so their first value is selected when
        // nothing else matches.
        if (!"radio".equals(presentation) && !"sorting".equals(presentation)) {
            mItems.add(new ValueListItem(null, getContext().getString(R.string.parameter_any_value)));
        }
        if (values != null) {
            mItems.addAll(values);
        }
        ParameterValue value = state.getValues();
        int selected = 0;
        // The last item whose key equals the stored value wins; with no match, index 0 stays. For
        // example, values [a, b] with stored b on a spinner give items [any, a, b] and index 2.
        for (int i = 0; i < mItems.size(); i++) {
            if (value != null && mItems.get(i).key != null && mItems.get(i).key.equals(value.getValue())) {
                selected = i;
            }
        }
        if ("radio".equals(presentation)) {
            addRadioGroup(selected);
        } else {
            addSpinner(selected);
        }
        super.bind(state);
    }

    private void addRadioGroup(int selected) {
        RadioGroup group = new RadioGroup(getContext());
        for (int i = 0; i < mItems.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(View.generateViewId());
            button.setText(mItems.get(i).label);
            group.addView(button);
            // Checked before the group listener is set, so the initial state sends nothing.
            if (i == selected) {
                button.setChecked(true);
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The index of the checked child is its position in mItems; an id with no child
                // gives -1, which choose turns into no value.
                choose(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        addView(group);
    }

    private void addSpinner(int selected) {
        Spinner spinner = new Spinner(getContext());
        List<String> labels = new ArrayList<>();
        for (ValueListItem item : mItems) {
            labels.add(item.label);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);
        mSelected = selected;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A report of the position already held, such as the one set just above, is
                // skipped, so only a change reaches choose.
                if (position != mSelected) {
                    mSelected = position;
                    choose(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(spinner);
    }

    private void choose(int position) {
        // The "any" entry and a negative position both give a null key, which clears the value.
        String key = position >= 0 ? mItems.get(position).key : null;
        notifyValueChange(key == null ? null : new SingleParameterValue(key));
    }
}
