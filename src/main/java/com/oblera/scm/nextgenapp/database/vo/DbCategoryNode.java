package com.oblera.scm.nextgenapp.database.vo;

import android.graphics.Color;

import com.oblera.scm.nextgenapp.models.submodels.Category;

/**
 * One node of a category tree as the app keeps it: the category's values, its parent's code
 * (null for the root, which stands for all categories) and its path, the query that selects it.
 */
public class DbCategoryNode {

    private final String mCode;
    private final String mLabel;
    private final String mPath;
    private final String mParent;
    private final int mColor;
    private final String mIcon;
    private final String mMinLocation;
    private final String mAllLabel;
    private final String mRegionPickerLevel;
    private final Integer mMaxImages;
    private final boolean mTopLevel;

    public DbCategoryNode(Category category, String parent) {
        mCode = category.code;
        mLabel = category.label;
        mPath = category.getIdentifier() != null ? category.getIdentifier().toString() : null;
        mParent = parent;
        mColor = category.color != null ? Color.parseColor("#" + category.color) : 0;
        mIcon = category.icon;
        mMinLocation = category.minLocation;
        mAllLabel = category.allInThisCategoryLabel;
        mRegionPickerLevel = category.regionPickerLevel;
        mMaxImages = category.maxImages;
        mTopLevel = category.getParent() != null && category.getParent().getParent() == null;
    }

    /**
     * A top-level category: its parent is the root.
     */
    public static boolean isCategory(DbCategoryNode node) {
        return node != null && node.mTopLevel;
    }

    /**
     * A category below a top-level one.
     */
    public static boolean isSubCategory(DbCategoryNode node) {
        return node != null && node.mParent != null && !node.mParent.isEmpty() && !node.mTopLevel;
    }

    /**
     * Whether the node's parent is a category rather than the root.
     */
    public boolean hasParent() {
        return isSubCategory(this);
    }

    public String getId() {
        return mCode;
    }

    public String getCleanId() {
        return mCode;
    }

    public String getCode() {
        return mCode;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getPath() {
        return mPath;
    }

    public String getParent() {
        return mParent;
    }

    public int getColor() {
        return mColor;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getMinLocation() {
        return mMinLocation;
    }

    public String getAllLabel() {
        return mAllLabel;
    }

    public String getRegionPickerLevel() {
        return mRegionPickerLevel;
    }

    public Integer getMaxImages() {
        return mMaxImages;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DbCategoryNode && mCode != null && mCode.equals(((DbCategoryNode) o).mCode);
    }

    @Override
    public int hashCode() {
        return mCode != null ? mCode.hashCode() : 0;
    }
}
