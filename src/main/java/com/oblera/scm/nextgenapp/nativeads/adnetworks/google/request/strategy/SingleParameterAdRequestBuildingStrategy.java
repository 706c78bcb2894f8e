/*
 * Adds one custom targeting value for a single-choice parameter. With a definition, the selected
 * value is matched against the value list keys and that item's label is sent. Without one, the raw
 * value's string form is sent.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ValueListItem;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.SingleSelectionParameterDefinition;
import com.oblera.scm.nextgenapp.models.submodels.ValueList;

public class SingleParameterAdRequestBuildingStrategy implements AdRequestBuildingStrategy {

    private String mTargeting;
    private ParameterValue mParameterValue;
    private ParameterDefinition mParameterDefinition;

    public SingleParameterAdRequestBuildingStrategy(String targeting,
                                                    ParameterValue parameterValue,
                                                    ParameterDefinition parameterDefinition) {
        mTargeting = targeting;
        mParameterValue = parameterValue;
        mParameterDefinition = parameterDefinition;
    }

    @Override
    public PublisherAdRequest.Builder assignValue(PublisherAdRequest.Builder request) {
        if (mParameterDefinition != null) {
            // The cast requires a SingleSelectionParameterDefinition; any other subtype throws
            // ClassCastException.
            SingleSelectionParameterDefinition singleSelectionParameterDefinition = (SingleSelectionParameterDefinition) this.mParameterDefinition;
            ValueList vl = singleSelectionParameterDefinition.valueList;
            // Targets the label of the first list item whose key matches the selected value
            for (ValueListItem item : vl) {
                // The selected value must be non-null, since equals is called on it. Example:
                // value "b" with items [a→Alpha, b→Beta] sends "Beta". No match adds nothing.
                if (mParameterValue.getValue().equals(item.key)) {
                    String value = item.label;
                    request.addCustomTargeting(mTargeting, value);
                    break;
                }
            }
        } else {
            // Example: a value of 12 is sent as "12" under mTargeting.
            request.addCustomTargeting(mTargeting, mParameterValue.getValue().toString());
        }
        return request;
    }

}
