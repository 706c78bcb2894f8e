package com.oblera.scm.nextgenapp.nativeads.strategy;

/**
 * Where native ads sit among the items of a list. Positions count list rows with the ads; indexes
 * count the items alone.
 */
public interface NativeAdStrategy {

    /**
     * The row at which the item of this index is shown.
     */
    int shiftIndexWithNativeAd(int index);

    boolean isNativeAdPosition(int position);

    /**
     * The index of the item shown at this row, which must not be an ad's.
     */
    int getOriginalIndex(int position);

    /**
     * How many ads a list of this many items shows; an ad shows when an item follows it.
     */
    int getNativeAdCount(int itemCount);

    int getNativeAdType(int position);
}
