/*
 * Matches a user's min/max pair against a list of predefined ranges. For each range that overlaps
 * the pair, it sends a label under one targeting key. A range with no maximum is open-ended, and
 * its label uses a fixed word in place of the upper bound. A failure to parse or cast the pair, or
 * a null range list, is logged and leaves the builder without this targeting.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.nativeads.model.Range;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;

import java.util.ArrayList;
import java.util.List;

public class DualParameterRangeListAdRequestBuildingStrategy implements AdRequestBuildingStrategy {

    private String mTargeting;
    private ParameterValue mParameterValue;
    private List<Range> mRangeList;

    public DualParameterRangeListAdRequestBuildingStrategy(String targeting, ParameterValue parameterValue, List<Range> rangeList) {
        this.mTargeting = targeting;
        this.mParameterValue = parameterValue;
        this.mRangeList = rangeList;
    }

    @Override
    public PublisherAdRequest.Builder assignValue(PublisherAdRequest.Builder requestBuilder) {

        try {
            String min = ((DualParameterValue) mParameterValue).getValue().first;
            String max = ((DualParameterValue) mParameterValue).getValue().second;
            int minValue = Integer.valueOf(min);
            int maxValue = Integer.valueOf(max);

            List<String> rangesToSend = new ArrayList<>();

            for (Range range : mRangeList) {
                String rangeText = null;
                if (isAValidRange(minValue, maxValue, range)) {
                    // Example with user values 5 and 12: range 10-20 matches because 12 lies
                    // inside it, giving "10-20". Range 0-4 fails every test and is skipped.
                    rangeText = range.getRangeMin() + "-" + (range.getRangeMax() != null ? range.getRangeMax() : "mais");
                }

                if (rangeText != null) {
                    rangesToSend.add(rangeText);
                }
            }

            // Sent even when no range matched, as an empty list.
            requestBuilder.addCustomTargeting(mTargeting, rangesToSend);
        } catch (ClassCastException e) {
            CrashAnalytics.logException(new Exception("DualParameterRangeListAdRequestBuildingStrategy tried to cast " + mParameterValue.getClass().getSimpleName() + "to DualParameterValue"));
        } catch (NumberFormatException e) {
            CrashAnalytics.logException(new Exception("DualParameterRangeListAdRequestBuildingStrategy tried to convert a non int string to Integer with these values: "
                    + ((DualParameterValue) mParameterValue).getValue().first + " / "
                    + ((DualParameterValue) mParameterValue).getValue().second));
        } catch (Exception e) {
            CrashAnalytics.logException(e);
        }

        return requestBuilder;

    }

    /**
     * True when either user bound falls inside a bounded range, or when the range's minimum lies
     * between the user bounds. It is also true when the range is open-ended and both user bounds
     * are at or above its minimum. Example: user values 15 and 20 against an open range starting
     * at 10 match only through that last test.
     */
    private boolean isAValidRange(int minValue, int maxValue, Range range) {
        return isUserMinRangeInsidePredefinedRange(minValue, range) ||
                isUserMaxRangeInsidePredefinedRange(maxValue, range) ||
                isPredefinedRangeInsideUserRange(minValue, maxValue, range) ||
                minValue >= range.getRangeMin() && maxValue >= range.getRangeMin() && (range.getRangeMax() == null);
    }

    /**
     * Checks only the range's minimum, so a range that starts inside the user's pair counts even
     * if it ends beyond it.
     */
    private boolean isPredefinedRangeInsideUserRange(int minValue, int maxValue, Range range) {
        return minValue <= range.getRangeMin() && maxValue >= range.getRangeMin();
    }

    private boolean isUserMaxRangeInsidePredefinedRange(int maxValue, Range range) {
        return maxValue >= range.getRangeMin() && range.getRangeMax() != null && maxValue <= range.getRangeMax();
    }

    private boolean isUserMinRangeInsidePredefinedRange(int minValue, Range range) {
        return minValue >= range.getRangeMin() && range.getRangeMax() != null && minValue <= range.getRangeMax();
    }


}
