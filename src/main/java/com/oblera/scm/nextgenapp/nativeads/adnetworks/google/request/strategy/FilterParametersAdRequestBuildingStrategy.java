/*
 * Adds custom targeting for each filter value in the model. For every value key it looks up the
 * targeting name, preferring the entry for the current category code and falling back to the
 * "default" entry. It then uses a StrategyVisitor to pick the strategy that matches the value's
 * type and applies that strategy to the builder.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.ParameterDefinition;
import com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.StrategyVisitor;
import com.oblera.scm.nextgenapp.nativeads.model.FilterParametersModel;
import com.oblera.scm.nextgenapp.nativeads.model.TargetingKeys;

import java.util.Map;
import java.util.Set;

public class FilterParametersAdRequestBuildingStrategy implements AdRequestBuildingStrategy {

    private FilterParametersModel mModel;

    public FilterParametersAdRequestBuildingStrategy(FilterParametersModel model) {
        mModel = model;
    }

    @Override
    public PublisherAdRequest.Builder assignValue(PublisherAdRequest.Builder requestBuilder) {

        Map<String, ParameterValue> parameterValueMap = mModel.getParameterValueMap();
        Map<String, ParameterDefinition> parameterDefinitionMap = mModel.getParameterDefinitionMap();
        Map<String, TargetingKeys> targetingMap = mModel.getTargetingMap();
        String categoryCode = mModel.getCategoryCode();

        if (parameterValueMap != null && !parameterValueMap.isEmpty()) {
            Set<String> valueKeySet = parameterValueMap.keySet();
            for (String key : valueKeySet) {
                // targetingMap must be non-null whenever there are values. Keys with no targeting
                // entry are skipped.
                TargetingKeys keyTargetingMap = targetingMap.get(key);
                if (keyTargetingMap != null) {
                    String s;

                    if (keyTargetingMap.get(categoryCode) != null) {
                        s = keyTargetingMap.get(categoryCode);
                    } else {
                        s = keyTargetingMap.get("default");
                    }

                    // A null or empty targeting name skips the key.
                    if (s != null && !s.isEmpty()) {
                        ParameterValue value = parameterValueMap.get(key);
                        ParameterDefinition definition = parameterDefinitionMap.get(key);
                        // A new visitor is needed for each key, because a visitor keeps its last
                        // strategy.
                        StrategyVisitor visitor = new StrategyVisitor(s, definition, mModel);
                        value.accept(visitor);

                        AdRequestBuildingStrategy adRequestBuildingStrategy = visitor.getStrategy();
                        // Null for boolean values and for unhandled dual keys, which send nothing.
                        if (adRequestBuildingStrategy != null) {
                            adRequestBuildingStrategy.assignValue(requestBuilder);
                        }
                    }
                }
            }
        }

        return requestBuilder;
    }
}
