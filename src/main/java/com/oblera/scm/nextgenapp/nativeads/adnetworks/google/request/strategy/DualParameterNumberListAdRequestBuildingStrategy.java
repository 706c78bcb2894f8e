/*
 * Turns a min/max pair into custom targeting that lists every integer between them, inclusive,
 * under one targeting key. A failure to cast or parse the pair is logged, and the builder is then
 * returned without this targeting.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;

import java.util.ArrayList;
import java.util.List;

public class DualParameterNumberListAdRequestBuildingStrategy implements AdRequestBuildingStrategy {

    private String mTargeting;
    private ParameterValue mParameterValue;

    public DualParameterNumberListAdRequestBuildingStrategy(String targeting, ParameterValue parameterValue) {
        this.mTargeting = targeting;
        this.mParameterValue = parameterValue;
    }

    @Override
    public PublisherAdRequest.Builder assignValue(PublisherAdRequest.Builder requestBuilder) {
        try {

            String min = ((DualParameterValue) mParameterValue).getValue().first;
            String max = ((DualParameterValue) mParameterValue).getValue().second;
            // Example: min "3" and max "5" send ["3", "4", "5"]. If min is greater than max, the
            // loop never runs and an empty list is sent.
            int minValue = Integer.valueOf(min);
            int maxValue = Integer.valueOf(max);

            List<String> numbersToSend = new ArrayList<>();

            for (int i = minValue; i <= maxValue; i++) {
                numbersToSend.add(String.valueOf(i));
            }

            requestBuilder.addCustomTargeting(mTargeting, numbersToSend);
        } catch (ClassCastException e) {
            // Reached when the value given is not a DualParameterValue, in which case nothing is
            // added.
            CrashAnalytics.logException(new Exception("DualParameterNumberListAdRequestBuildingStrategy tried to cast " + mParameterValue.getClass().getSimpleName() + "to DualParameterValue"));
        } catch (NumberFormatException e) {
            CrashAnalytics.logException(new Exception("DualParameterNumberListAdRequestBuildingStrategy tried to convert a non int string to Integer with these values: "
                    + ((DualParameterValue) mParameterValue).getValue().first + " / "
                    + ((DualParameterValue) mParameterValue).getValue().second));
        } catch (Exception e) {
            CrashAnalytics.logException(e);
        }

        return requestBuilder;

    }

}
