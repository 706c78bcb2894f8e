/*
 * Groups one search's category, filter values and definitions with the targeting keys and ranges
 * the config gives for them, so they travel as one value. All fields are final, but the maps are
 * stored as passed, so changes the caller makes to them show through the getters.
 */
package com.oblera.scm.nextgenapp.nativeads.model;

import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;

import java.util.List;
import java.util.Map;

/**
 * The search's filter values and definitions with the targeting config they are sent by.
 */
public class FilterParametersModel {

    private final String mCategoryCode;
    private final Map<String, ParameterValue> mParameterValueMap;
    private final Map<String, ParameterDefinition> mParameterDefinitionMap;
    /**
     * For each filter, the targeting key to use per category code, or under "default".
     */
    private final Map<String, TargetingKeys> mTargetingMap;
    /**
     * The config's ranges per filter. A range with no maximum is open ended.
     */
    private final Map<String, List<Range>> mRangeMap;

    public FilterParametersModel(String categoryCode,
                                 Map<String, ParameterValue> parameterValueMap,
                                 Map<String, ParameterDefinition> parameterDefinitionMap,
                                 Map<String, TargetingKeys> targetingMap,
                                 Map<String, List<Range>> rangeMap) {
        mCategoryCode = categoryCode;
        mParameterValueMap = parameterValueMap;
        mParameterDefinitionMap = parameterDefinitionMap;
        mTargetingMap = targetingMap;
        mRangeMap = rangeMap;
    }

    public String getCategoryCode() {
        return mCategoryCode;
    }

    public Map<String, ParameterValue> getParameterValueMap() {
        return mParameterValueMap;
    }

    public Map<String, ParameterDefinition> getParameterDefinitionMap() {
        return mParameterDefinitionMap;
    }

    public Map<String, TargetingKeys> getTargetingMap() {
        return mTargetingMap;
    }

    public Map<String, List<Range>> getRangeMap() {
        return mRangeMap;
    }
}
