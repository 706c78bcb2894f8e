package com.oblera.scm.nextgenapp.tracking.messages.categorylist;

/**
 * A row of the category picker was clicked: its code (null for an "all" row) and label.
 */
public class CategoryItemClickedMessage {
    private final String mCategoryCode;
    private final String mCategoryLabel;

    public CategoryItemClickedMessage(String categoryCode, String categoryLabel) {
        mCategoryCode = categoryCode;
        mCategoryLabel = categoryLabel;
    }

    public String getCategoryCode() {
        return mCategoryCode;
    }

    public String getCategoryLabel() {
        return mCategoryLabel;
    }
}
