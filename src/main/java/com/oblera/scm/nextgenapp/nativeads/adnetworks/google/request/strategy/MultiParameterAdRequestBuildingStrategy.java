/*
 * Adds one custom targeting key to an ad request builder whose values are the labels of the
 * selected options of a multiple-choice parameter. The definition's value list is turned into a
 * key-to-label map, the selected keys are translated through it, and keys with no label are
 * dropped.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ValueListItem;
import com.oblera.scm.nextgenapp.models.submodels.MultipleSelectionParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.ValueList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiParameterAdRequestBuildingStrategy implements AdRequestBuildingStrategy {

    private String mTargeting;
    private ParameterValue mParameterValue;
    private ParameterDefinition mParameterDefinition;

    public MultiParameterAdRequestBuildingStrategy(String targeting,
                                                   ParameterValue parameterValue,
                                                   ParameterDefinition parameterDefinition) {
        mTargeting = targeting;
        mParameterValue = parameterValue;
        mParameterDefinition = parameterDefinition;
    }

    @Override
    public PublisherAdRequest.Builder assignValue(PublisherAdRequest.Builder request) {
        // Without a definition the builder is returned unchanged and nothing is targeted.
        if (mParameterDefinition != null) {
            // The cast requires a MultipleSelectionParameterDefinition; any other
            // ParameterDefinition subtype throws ClassCastException here.
            MultipleSelectionParameterDefinition multipleSelectionParameterDefinition = (MultipleSelectionParameterDefinition) this.mParameterDefinition;
            ValueList valueList = multipleSelectionParameterDefinition.valueList;
            Map<String, String> valueListItemPropertiesMap = new HashMap<>();
            for (ValueListItem item : valueList) {
                // If two items share a key, the later label replaces the earlier one.
                valueListItemPropertiesMap.put(item.key, item.label);
            }
            List<String> values = new ArrayList<>();
            // The result of toParameter() is taken as the list of selected keys. Example: map
            // {a→Alpha, b→Beta} and selection [a, x] give values [Alpha], because x has no label.
            for (String param : (List<String>) this.mParameterValue.toParameter()) {
                String value = valueListItemPropertiesMap.get(param);
                if (value != null) {
                    values.add(value);
                }
            }
            // An empty list keeps the key off the request entirely.
            if (!values.isEmpty()) {
                request.addCustomTargeting(mTargeting, values);
            }
        }
        return request;
    }
}
