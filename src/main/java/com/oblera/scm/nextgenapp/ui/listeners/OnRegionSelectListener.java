package com.oblera.scm.nextgenapp.ui.listeners;

import com.oblera.scm.nextgenapp.models.RegionPathApiModel;

/**
 * Told by a LocationSelectorButton while it looks a region up and when it has one.
 */
public interface OnRegionSelectListener {
    void onStartFetchingRegion();

    void onFinishFetchingRegion();

    void setRegion(RegionPathApiModel region);
}
