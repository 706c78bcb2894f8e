/*
 * Records a click on one item of an ad listing, together with its position and the search context
 * the listing was built from: keyword, category, state, region, zone, sort, seller types, min and
 * max bounds, and the listing ids extracted from it. Every value is set in the single constructor
 * and read through getters, and there are no setters, so the fields themselves do not change after
 * creation.
 */
package com.oblera.scm.nextgenapp.tracking.messages.adlist;

import java.util.List;

public class AdListItemClickedMessage {

    private String mListId;
    private int mPosition;
    private String mKeyword;
    private String mCategoryId;
    private String mStateId;
    private String mRegionId;
    private String mZone;
    private String mSort;
    /**
     * Both lists are stored by reference, not copied, so changes the caller makes to them later
     * show through the getters.
     */
    private List<String> mSellerType;
    /**
     * Min and max stay as the strings passed in; nothing here parses or checks them.
     */
    private String mMin;
    private String mMax;
    private List<String> mExtractedListIds;

    public AdListItemClickedMessage(String listId, int position, String keyword,
                                    String categoryId, String stateId, String regionId, String zone,
                                    String sort, List<String> sellerType, String min, String max,
                                    List<String> extractedListIds) {
        mListId = listId;
        mPosition = position;
        mKeyword = keyword;
        mCategoryId = categoryId;
        mStateId = stateId;
        mRegionId = regionId;
        mZone = zone;
        mSort = sort;
        mSellerType = sellerType;
        mMin = min;
        mMax = max;
        mExtractedListIds = extractedListIds;
    }

    public String getListId() {
        return mListId;
    }

    public int getPosition() { return mPosition; }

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
