/*
 * Describes an ad listing that has loaded, with the same search context as an item click but
 * without a clicked item's id or position. All values are fixed by the constructor and only read
 * afterwards.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adlist;

import java.util.List;

public class AdListingLoadedMessage {

    private String mKeyword;
    private String mCategoryId;
    private String mStateId;
    private String mRegionId;
    private String mZone;
    private String mSort;
    private List<String> mSellerType;
    private String mMin;
    private String mMax;
    private List<String> mExtractedListIds;

    public AdListingLoadedMessage(String keyword, String categoryId, String stateId, String regionId,
                                  String zone, String sort, List<String> sellerType, String min,
                                  String max, List<String> extractedListIds) {
        mKeyword = keyword;
        mCategoryId = categoryId;
        mStateId = stateId;
        mRegionId = regionId;
        mZone = zone;
        mSort = sort;
        // The seller type and extracted id lists are kept by reference, so later changes to the
        // passed lists are visible through the getters.
        mSellerType = sellerType;
        mMin = min;
        mMax = max;
        mExtractedListIds = extractedListIds;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getStateId() {
        return mStateId;
    }

    public String getRegionId() {
        return mRegionId;
    }

    public String getZone() {
        return mZone;
    }

    public String getSort() {
        return mSort;
    }

    public List<String> getSellerType() {
        return mSellerType;
    }

    public String getMin() {
        return mMin;
    }

    public String getMax() {
        return mMax;
    }

    public List<String> getExtractedListIds() {
        return mExtractedListIds;
    }

}
