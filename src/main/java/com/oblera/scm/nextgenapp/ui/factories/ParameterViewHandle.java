/*
 * Builds the view for one filter state. The custom_category presentation is checked first;
 * otherwise the definition's search filter type picks a range, single-choice, multi-choice,
 * boolean or text view, and text is the fallback. Every view is bound to the state and reports
 * changes to the filters list. The range view checks a min/max pair before passing it on and shows
 * an error otherwise. The category view shows the chosen category's label and hands clicks back to
 * the list.
 */
package com.oblera.scm.nextgenapp.ui.factories;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ParameterState;
import com.oblera.scm.nextgenapp.models.submodels.IntegerRangeParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.ListBasedParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.ui.views.DualTextView;
import com.oblera.scm.nextgenapp.ui.views.FiltersListView;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;
import com.oblera.scm.nextgenapp.ui.views.parameters.BooleanParameterView;
import com.oblera.scm.nextgenapp.ui.views.parameters.MultiSelectionParameterView;
import com.oblera.scm.nextgenapp.ui.views.parameters.ParameterView;
import com.oblera.scm.nextgenapp.ui.views.parameters.SelectionParameterView;
import com.oblera.scm.nextgenapp.ui.views.parameters.TextParameterView;

/**
 * The view built for one parameter, by its definition type and presentation: a min/max pair for
 * ranges, a spinner or radio buttons for a single choice, check boxes for several, a check box
 * for yes/no, a text field for text, and a row that opens the category picker for
 * "custom_category".
 */
public class ParameterViewHandle {

    private final ParameterView mView;

    private ParameterViewHandle(ParameterView view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    /**
     * The list supplies the context, the options of list-based types, the parent for inflation and
     * the change listener.
     */
    public static ParameterViewHandle create(FiltersListView list, ParameterState state) {
        Context context = list.getContext();
        ParameterDefinition definition = state.getDefinition();
        ParameterView view;
        // Checked before the type switch, so this presentation gets the category row whatever its
        // filter type; the constant comes first, so a null presentation simply fails the test.
        if ("custom_category".equals(definition.presentation)) {
            view = createCategoryView(list, state);
        } else {
            switch (definition.getSearchFilterType()) {
                // All three range types share one min/max view with numeric input fields.
                case ParameterDefinition.TYPE_LIST_RANGE:
                case ParameterDefinition.TYPE_INTEGER_RANGE:
                case ParameterDefinition.TYPE_DATE_RANGE:
                    view = createRangeView(list, state);
                    break;
                case ParameterDefinition.TYPE_SINGLE_SELECTOR:
                    SelectionParameterView selection = new SelectionParameterView(context);
                    // The cast requires a list-based definition here; any other kind throws
                    // ClassCastException.
                    selection.bind(state, list.getValues((ListBasedParameterDefinition) definition));
                    view = selection;
                    break;
                case ParameterDefinition.TYPE_MULTI_SELECTOR:
                    MultiSelectionParameterView multiSelection = new MultiSelectionParameterView(context);
                    multiSelection.bind(state, list.getValues((ListBasedParameterDefinition) definition));
                    view = multiSelection;
                    break;
                case ParameterDefinition.TYPE_BOOLEAN:
                    view = new BooleanParameterView(context);
                    view.bind(state);
                    break;
                // Any type not listed above, unknown ones included, falls back to a plain text
                // field.
                default:
                    view = new TextParameterView(context);
                    view.bind(state);
                    break;
            }
        }
        view.setOnValueChangeListener(list);
        return new ParameterViewHandle(view);
    }

    /**
     * Min and max; a pair is taken when the fields are left (DualTextView's validation) and kept
     * only when the definition accepts it.
     */
    private static ParameterView createRangeView(FiltersListView list, ParameterState state) {
        Context context = list.getContext();
        final ParameterDefinition definition = state.getDefinition();
        final DualTextView view = (DualTextView) LayoutInflater.from(context).inflate(R.layout.parameter_dual_text, list, false);
        view.setLabel(definition.getLabelWithRequirementIndicator());
        String minLabel = context.getString(R.string.parameter_min);
        String maxLabel = context.getString(R.string.parameter_max);
        // Only integer ranges may replace the default labels, and each label falls back on its own
        // when null.
        if (definition instanceof IntegerRangeParameterDefinition) {
            IntegerRangeParameterDefinition range = (IntegerRangeParameterDefinition) definition;
            minLabel = range.minLabel != null ? range.minLabel : minLabel;
            maxLabel = range.maxLabel != null ? range.maxLabel : maxLabel;
        }
        view.setLabelLeft(minLabel);
        view.setLabelRight(maxLabel);
        view.setInputTypeLeft(InputType.TYPE_CLASS_NUMBER);
        view.setInputTypeRight(InputType.TYPE_CLASS_NUMBER);
        // Prefilled only when the state holds a pair with a non-null value; otherwise the fields
        // start as the layout leaves them.
        if (state.getValues() instanceof DualParameterValue && state.getValues().getValue() != null) {
            DualParameterValue value = (DualParameterValue) state.getValues();
            view.setTextLeft(value.getValue().first);
            view.setTextRight(value.getValue().second);
        }
        view.setValidationListener(new DualTextView.ValidationListener() {
            @Override
            public void validate(LabeledEditText left, LabeledEditText right) {
                DualParameterValue pair = new DualParameterValue(left.getText(), right.getText());
                // A pair that reports itself empty becomes null, so the filter is cleared rather
                // than holding an empty pair.
                ParameterValue newValue = pair.isEmpty() ? null : pair;
                ParameterState current = view.getState();
                // Returns early when the value matches what the state holds (null with null, or
                // equal pairs), so leaving an unchanged field neither notifies nor rebinds.
                if (newValue == null ? current.getValues() == null : newValue.equals(current.getValues())) {
                    return;
                }
                // A valid value clears any earlier error and goes to the list. An invalid one only
                // sets the error text and is not passed on.
                if (isValid(definition, newValue)) {
                    current.setErrorMessage(null);
                    view.notifyValueChange(newValue);
                } else {
                    current.setErrorMessage(view.getContext().getString(R.string.parameter_invalid_value));
                }
                // Rebinds in both cases so the error shown matches the state.
                view.bind(current);
            }
        });
        view.bind(state);
        return view;
    }

    /**
     * A NumberFormatException from the definition's check counts as invalid, so text that will not
     * parse as a number gives an error instead of throwing.
     */
    private static boolean isValid(ParameterDefinition definition, ParameterValue value) {
        try {
            return definition.isValidValue(value);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The chosen category under the parameter's label; a click opens the category picker.
     */
    private static ParameterView createCategoryView(final FiltersListView list, final ParameterState state) {
        ParameterView view = new ParameterView(list.getContext());
        TextView label = new TextView(list.getContext());
        label.setText(state.getDefinition().getLabelWithRequirementIndicator());
        view.addView(label);
        TextView value = new TextView(list.getContext());
        // With no value, or a code not found in the category_data tree, the row shows the
        // any-value text; the value is cast to String, so it must hold the code as a String.
        DbCategoryNode category = state.getValues() == null ? null
                : M.getDaoManager().getCategoryTree("category_data").getByCode((String) state.getValues().getValue());
        value.setText(category != null ? category.getLabel() : list.getContext().getString(R.string.parameter_any_value));
        view.addView(value);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks hand this state back to the list's onFilterClick.
                list.onFilterClick(state);
            }
        });
        view.bind(state);
        return view;
    }
}
