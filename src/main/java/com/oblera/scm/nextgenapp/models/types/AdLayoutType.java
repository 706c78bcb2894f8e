package com.oblera.scm.nextgenapp.models.types;

/**
 * Where the ad detail screen shows a parameter, as the config's ad_detail_layout_map names it.
 */
public enum AdLayoutType {
    LOCATION("location"),
    ONE_COLUMN("one_column"),
    TWO_COLUMNS("two_columns");

    private final String mHeader;

    AdLayoutType(String header) {
        mHeader = header;
    }

    /**
     * Null for a header that names no layout.
     */
    public static AdLayoutType getEnumFromHeader(String header) {
        for (AdLayoutType type : values()) {
            if (type.mHeader.equals(header)) {
                return type;
            }
        }
        return null;
    }
}
