/*
 * Tracks a search's selected parameter values and derives which filter parameters are currently
 * shown, using the rules of a FilterDescription. Region identifiers, the category path and
 * selected values are merged into one key-to-values map, and the first settings rule whose keys
 * and values match it names the parameter keys to show. Those parameters' definitions are used to
 * drop invalid values and fill radio or sorting defaults; if such a change touches a key that
 * rules depend on, matching is redone, up to five passes. The result is an ordered map of
 * ParameterState that keeps error messages across rebuilds when a value is unchanged.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ParameterState;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.ErrorCause;
import com.oblera.scm.nextgenapp.models.submodels.FilterDescription;
import com.oblera.scm.nextgenapp.models.submodels.Identifier;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.Setting;
import com.oblera.scm.nextgenapp.models.submodels.SettingsParam;
import com.oblera.scm.nextgenapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchParameterManager {

    private FilterDescription mFilterDesc;
    /**
     * Currently visible parameters keyed by definition key, in the order of the matched rule's
     * result list.
     */
    private LinkedHashMap<String, ParameterState> mParamState;
    /**
     * Selected values by key; may hold keys that have no visible parameter.
     */
    private Map<String, ParameterValue> mParamValues;
    private DbCategoryNode mCategory;
    private RegionPathApiModel mRegion;
    /**
     * Every key named in a settings rule, with a leading "*" or "?" stripped; a change to one of
     * these makes update recompute the whole state.
     */
    private Set<String> mKeysThatTriggerUpdate;
    /**
     * Stays null with the four-argument constructor, so definitions are tracked only through the
     * five-argument one; each use checks for null.
     */
    private Map<String, ParameterDefinition> mParameterDefinitions ;

    public SearchParameterManager(FilterDescription filterDescription,
                                   RegionPathApiModel region,
                                   DbCategoryNode category,
                                   Map<String, ParameterValue> selectedValues) {

        setAllValues(filterDescription, region, category, selectedValues);
    }

    // only use when you need parameter definitions
    public SearchParameterManager(FilterDescription filterDescription,
                                   RegionPathApiModel region,
                                   DbCategoryNode category,
                                   Map<String, ParameterValue> selectedValues,
                                   Map<String, ParameterDefinition> selectedValuesDefinition) {

        // The caller's map is copied, so later updates here do not change it.
        mParameterDefinitions = new HashMap<>();
       if(selectedValuesDefinition != null)
       {
           mParameterDefinitions.putAll(selectedValuesDefinition);
       }
        setAllValues(filterDescription, region, category, selectedValues);
    }

    // Resets the parameter state and values to the ones given here.
    public void setAllValues(FilterDescription filterDescription,
                             RegionPathApiModel region,
                             DbCategoryNode category,
		    						    Map<String, ParameterValue> selectedValues) {

        mFilterDesc = filterDescription;
		mParamState = new LinkedHashMap<>();
    	mParamValues = new HashMap<>();
       	mKeysThatTriggerUpdate = new HashSet<>();

        if(selectedValues != null) {
            mParamValues.putAll(selectedValues);
        }

    	// mRegion still holds the previous region here (null on first construction), so its
    	// identifier keys are removed from the values just copied in before the new region's keys
    	// and values are added.
    	deleteRegionParamStates(mRegion);
    	mRegion = region;
    	addRegionParamStates(mRegion);
        // setCategory already recomputes state before trigger keys are collected;
        // applyFiltersDescription then recomputes again with them.
        setCategory(category);
    	applyFiltersDescription(filterDescription);
    }

    public void applyFiltersDescription(FilterDescription filterDescription) {

        if (filterDescription != null) {

           mFilterDesc = filterDescription;

            for (SettingsParam settingsParam : mFilterDesc.settingsParam)
            {
                if (settingsParam.keys != null) {

                    for (String key : settingsParam.keys) {

                        // Only one prefix character is stripped, e.g. "?region" is stored as
                        // "region".
                        if (key.startsWith("*") || key.startsWith("?")) {
                            key = key.substring(1);
                        }

                        mKeysThatTriggerUpdate.add(key);
                    }
                }
            }

            updateState(null);
        }
    }

    /**
     * Region, category, values and definitions are all dropped, so the recompute matches rules
     * against an empty map; the filter description and trigger keys are kept.
     */
    public void clear() {
        mRegion = null;
        mCategory = null;
        mParamState.clear();
        mParamValues.clear();
        if(mParameterDefinitions!=null) {
            mParameterDefinitions.clear();
        }
        updateState(null);
    }

    /**
     * Unlike clear, region and category survive, and the region's identifier values are put back
     * because they live in the value map.
     */
    public void clearFilters() {
        mParamState.clear();
        mParamValues.clear();
        addRegionParamStates(mRegion);
        if(mParameterDefinitions!=null) {
            mParameterDefinitions.clear();
        }
        updateState(null);
    }

    public void setRegion(RegionPathApiModel region) {
        deleteRegionParamStates(mRegion);
        mRegion = region;
        addRegionParamStates(mRegion);
        updateState(null);
    }

    /**
     * Only values are removed; visible states are rebuilt by the recompute that follows in each
     * caller.
     */
    private void deleteRegionParamStates(RegionPathApiModel region) {
        if (region != null) {
            Identifier identifier = region.getIdentifier();

            if (identifier != null) {
                for (int i = 0; i < identifier.keys.size(); i++) {
                    mParamValues.remove(identifier.keys.get(i));
                }
            }
        }
    }

    private void addRegionParamStates(RegionPathApiModel region) {
        if (region != null) {
            Identifier identifier = region.getIdentifier();

            if (identifier != null) {
                for (int i = 0; i < identifier.keys.size(); i++) {
                    // Identifier keys and values are paired by index, so values must be at least
                    // as long as keys.
                    mParamValues.put(identifier.keys.get(i), new SingleParameterValue(identifier.values.get(i)));
                }
            }
        }
    }

    public void setCategory(DbCategoryNode category) {
        mCategory = category;
        updateState(null);
    }

    public DbCategoryNode getCategory() {
        return mCategory;
    }

    public RegionPathApiModel getRegion() {
        return mRegion;
    }

    /*
    * Will update the model and check if this warrants a "state" transition
    * returns : A boolean that indicating whether the state was
    * transitioned or not as a result of this update.
    */
    public boolean update(ParameterDefinition def, ParameterValue newValue) {

        // Example: a trigger key such as a rule key recomputes all visible parameters and returns
        // true whether or not the visible set changed; any other key only refreshes its existing
        // state, if visible, and returns false.
        boolean transitioned = false;

        // A null or empty value removes the key rather than storing an empty selection.
        if (newValue == null || newValue.isEmpty()) {

            mParamValues.remove(def.key);
            if(mParameterDefinitions !=null) {
                mParameterDefinitions.remove(def.key);
            }

        } else {

            mParamValues.put(def.key, newValue);
            if(mParameterDefinitions !=null) {
                mParameterDefinitions.put(def.key, def);
            }
        }

        if (mKeysThatTriggerUpdate.contains(def.key)) {
            updateState(def);
            transitioned = true;

        } else if(mParamState.containsKey(def.key)) {
            mParamState.get(def.key).setValues(newValue);
        }

        return transitioned;
    }

    /**
     * Built from visible states only, so values for keys with no current parameter are left out;
     * each key comes from the state's definition.
     */
    public HashMap<String, ParameterValue> getUpdatedParameterValues() {
        HashMap<String, ParameterValue> parameterValues = new HashMap<>();
        for (Map.Entry<String, ParameterState> set : mParamState.entrySet()) {
            ParameterState state = set.getValue();
            if (state.getValues() != null && !state.getValues().isEmpty()) {
                parameterValues.put(state.getDefinition().key, state.getValues());
            }
        }
        return parameterValues;
    }

    /**
     * Returns the internal map itself, or null when the four-argument constructor was used.
     */
    public Map<String, ParameterDefinition>getParameterDefinitions()
    {
        return mParameterDefinitions;
    }

    public boolean parametersAreEmpty() {
        boolean isEmpty = true;

        for (Map.Entry<String, ParameterState> set : mParamState.entrySet()) {

            ParameterState state = set.getValue();
            // A radio or sorting parameter still equal to its initial value counts as empty, since
            // transitionState may have filled it in without the user choosing it.
            if (state.getValues() != null && !state.getValues().isEmpty()
            && (!paramMustHaveDefault(state.getDefinition()) || !state.getValues().equals(state.getDefinition().getInitialValue()))){
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    // return a Map of key pairs based on mRegion, mCategory and mParamValues
    private Map<String, List<String>> createParameterSettings() {
        // Sections are written in order region, category, filter values, so for the same key a
        // selected value overrides the category path, which overrides the region identifier.
        Map<String, List<String>> stateKeys = new HashMap<>();

        int i, count;

        //
        // region: create the parameter settings based on the selected region
        //
        if (mRegion != null
                && mRegion.getIdentifier() != null) {
            count = mRegion.getIdentifier().keys.size();

            for (i = 0; i < count; i++) {
                stateKeys.put(mRegion.getIdentifier().keys.get(i),
                        Utils.value(mRegion.getIdentifier().values.get(i)));
            }
        }

        //
        // category: create the parameter settings based on the selected category
        //
        if (mCategory != null && mCategory.getPath() != null) {
            // The category path is parsed into an Identifier to get its keys and values.
            Identifier id = new Identifier(mCategory.getPath());
            count = id.keys.size();

            for (i = 0; i < count; i++) {
                stateKeys.put(id.keys.get(i), Utils.value(id.values.get(i)));
            }
        }

        //
        // filter values: create the parameter settings based on the selected filters
        //
        if(mParamValues != null) {

			for (Map.Entry<String, ParameterValue> set : mParamValues.entrySet()) {

                stateKeys.put(set.getKey(), set.getValue().toParameter());
			}
        }

        return stateKeys;
    }

    private void updateState(ParameterDefinition def) {
        // Repeats rule matching and cleanup until transitionState reports no change to a trigger
        // key, at most five passes; after the fifth, the last definitions are used even if still
        // unsettled.
        ArrayList<ParameterDefinition> paramDefList = new ArrayList<ParameterDefinition>();
        boolean stateTransitioned = false;
        int infiniteLoopCounter = 5;

        // Example: pass one matches a rule showing a radio "type" with no value; its default is
        // filled and "type" is a trigger key, so the pass fails; pass two matches with "type" set
        // and settles.
        while(!stateTransitioned && (infiniteLoopCounter > 0)) {
            List<String> parameterKeys = getParameterKeys();
            paramDefList = getParameterDefinitions(parameterKeys);
            stateTransitioned = transitionState(paramDefList);
            infiniteLoopCounter--;
        }
        setState(paramDefList);
    }

    /**
     * Keys missing from the description's paramMap are skipped; the result follows the order of
     * parameterKeys and holds copies made by copy().
     */
    protected ArrayList<ParameterDefinition> getParameterDefinitions(List<String> parameterKeys) {
        ArrayList<ParameterDefinition> definitions = new ArrayList<ParameterDefinition>();

        for (String key : parameterKeys) {
            if (mFilterDesc.paramMap.containsKey(key)) {
                definitions.add(mFilterDesc.paramMap.get(key).copy());
            }
        }

        return definitions;
    }

    /**
     * The first match wins, in the order of settingsParam and then their settings; with no match
     * the empty list hides every parameter.
     */
    private List<String> getParameterKeys() {
        Map<String, List<String>> state = createParameterSettings();

        if (mFilterDesc.settingsParam != null) {

    		for (SettingsParam settingsParam : mFilterDesc.settingsParam) {
    			for (Setting setting : settingsParam.settings) {
    				
    				if( matchState(settingsParam.keys, setting.values, state) ) {
    					return setting.settingsResult;
    				}
    			}
    		}
        }

        return new ArrayList<String>();
    }

    /**
     * Removes invalid values and sets required defaults for the given fields.
     * Returns false if a value of a key that triggers an update changed, true otherwise.
     */
    private boolean transitionState(ArrayList<ParameterDefinition> paramDefList) {
        boolean stateTransitioned = true;

        for (ParameterDefinition paramDef : paramDefList) {
            ParameterValue value = mParamValues.get(paramDef.key);

            boolean stateChanged = false;

            // Only definitions not based on database or location and not shown as
            // "custom_category" are validated; stateChanged is set only if a value was actually
            // removed.
            if (!paramDef.isBasedOnDatabase() &&
                    !paramDef.isBasedOnLocation() &&
                    !paramDef.isValidValue(value) &&
                    !paramDef.presentation.equals("custom_category")) {
                value = null;
                if(mParamValues.remove(paramDef.key) != null) {
                    stateChanged = true;
                }
            }

            /* happens in two scenarios:
             a) The value can't be found (e.g) previous mParamValues is now "realestate"
             but new mParamValues is now "cars" in a category transition
             so value == null
             b) Parameter must have an initial selected value (e.g) realestate "to_rent" ( temporary )
           */
            if (value == null && paramMustHaveDefault(paramDef)) {

                // A null initial value leaves the key absent without counting as a change.
                ParameterValue initialValue = paramDef.getInitialValue();

                if (initialValue != null) {

                    mParamValues.put(paramDef.key, initialValue);
                    stateChanged = true;
                }
            }

            // Stops at the first change to a trigger key; later definitions are handled on the
            // next pass.
            if(stateChanged && mKeysThatTriggerUpdate.contains(paramDef.key)) {
                stateTransitioned = false;
                break;
            }
        }
        return stateTransitioned;
    }


    private void setState(ArrayList<ParameterDefinition> paramDefList) {
        // The previous map is kept aside so error messages can be carried into the new states.
        LinkedHashMap<String, ParameterState> previousStateMap = mParamState;

        mParamState = new LinkedHashMap<>();

        for (ParameterDefinition parameter : paramDefList) {

            ParameterState newState = new ParameterState(parameter, mParamValues.get(parameter.key));

            // A message carries over only when the key was visible before and its value is equal,
            // or null both times; otherwise the new state starts without one.
            if (previousStateMap.containsKey(parameter.key)) {
                ParameterState previousState = previousStateMap.get(parameter.key);

                // same values, let's copy the error message.
                if ((previousState.getValues() != null && previousState.getValues().equals(newState.getValues())) ||
                        (previousState.getValues() == null && newState.getValues() == null)) {

                    newState.setErrorMessage(previousState.getErrorMessage());
                }
            }
            mParamState.put(parameter.key, newState);
        }
    }

    public void setError(ErrorCause cause) {
        // Only a visible field takes the label, and it is lost on the next rebuild if that field's
        // value changes.
        if (mParamState.containsKey(cause.field)) {
            mParamState.get(cause.field).setErrorMessage(cause.label);
        }
    }

    private boolean paramMustHaveDefault(ParameterDefinition parameterDefinition) {
        return "radio".equals(parameterDefinition.presentation)
                ||  "sorting".equals(parameterDefinition.presentation);
    }

    protected boolean matchState(List<String> keys, List<String> values, Map<String, List<String>> inputState) {
            // Null lists count as empty, so a rule with no keys and no values matches any state.
            keys = keys !=null ?  keys : new ArrayList<String>();
            values = values !=null ?  values : new ArrayList<String>();

            // Keys and values are paired by index, so a length mismatch never matches.
            if (keys.size() != values.size()) {
                return false;
            }

            for (int i = 0; i < keys.size(); i++) {
                String subjectKey = keys.get(i);
                String subjectValue = values.get(i);

                // A "?" key tests presence only when its value is "true" or "false"; any other
                // value imposes no condition.
                if (subjectKey.startsWith("?")) {
                    String actualKey = subjectKey.substring(1);
                    if (subjectValue.equals("true") && !inputState.containsKey(actualKey)) {
                        return false; // "?key" is "true" but `key` is missing
                    }

                    if (subjectValue.equals("false") && inputState.containsKey(actualKey)) {
                        return false; // "?key" is "false" but `key` is present
                    }
                } else {
                    if (!inputState.containsKey(subjectKey)) {
                        return false; // Return false if key is missing from inputState
                    }

                    // Example: key "category" with value "*" matches when "category" is present
                    // with any value; with value "cars" it needs "cars" among the listed values.
                    if (!("*".equals(subjectValue)) && !inputState.get(subjectKey).contains(subjectValue)) {
                        return false;
                    }
                }
            }
            return true;
        }

    /**
     * Returns the live map, which each recompute replaces, so a held reference goes stale after
     * any change.
     */
    public LinkedHashMap<String, ParameterState>getState()
    {
        return mParamState;
    }
}
