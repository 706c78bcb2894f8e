/*
 * Sort direction for search results; toString returns the stored text, which equals each
 * constant's name.
 */
package com.oblera.scm.nextgenapp.models.types;

public enum SearchResultSortingOrder {

    ASC("ASC"), DESC("DESC");

    private String order;

    SearchResultSortingOrder(String order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return order;
    }
}
