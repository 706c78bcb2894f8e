/*
 * Holds the id and label of a state and of a region as four final strings, set only by the
 * constructor.
 */
package com.oblera.scm.nextgenapp.tracking.messages.regionlist;

public class RegionSelectedMessage {
    private final String mStateId;
    private final String mStateLabel;
    private final String mRegionId;
    private final String mRegionLabel;

    /**
     * The order is state id, state label, region id, region label; all four are Strings, so
     * swapped arguments still compile.
     */
    public RegionSelectedMessage(String stateId, String stateLabel, String regionId, String regionLabel) {
        mStateId = stateId;
        mStateLabel = stateLabel;
        mRegionId = regionId;
        mRegionLabel = regionLabel;
    }

    public String getStateId() {
        return mStateId;
    }

    public String getStateLabel() {
        return mStateLabel;
    }

    public String getRegionId() {
        return mRegionId;
    }

    public String getRegionLabel() {
        return mRegionLabel;
    }
}
