/*
 * Sort criteria for search results, each paired with a lowercase id that getId returns and getType
 * maps back to a constant.
 */
package com.oblera.scm.nextgenapp.models.types;

public enum SearchResultSortingType {

    BY_DATE("date"),
    BY_PRICE("price"),
    BY_PROXIMITY("proximity");

    public static final SearchResultSortingType DEFAULT_SORTING_TYPE = BY_DATE;
    private final String mSortId;

    private SearchResultSortingType(String sort_id) {
        this.mSortId = sort_id;
    }

    public String getId() {
        return this.mSortId;
    }

    /**
     * Maps an id back to its constant. Null or unknown text, such as "rating", falls back to
     * BY_DATE rather than throwing as valueOf would.
     */
    public static SearchResultSortingType getType(String type) {
        return "date".equals(type) ? BY_DATE
                : "proximity".equals(type) ? BY_PROXIMITY
                : "price".equals(type) ? BY_PRICE
                : DEFAULT_SORTING_TYPE;
    }
}
