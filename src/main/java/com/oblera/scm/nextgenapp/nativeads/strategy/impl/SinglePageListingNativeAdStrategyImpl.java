/*
 * Keeps ad rows and their types in a TreeMap sorted by row, and converts between items and rows by
 * counting the ad rows ahead of a position. Rows are added through addNativeIndexOfType before
 * use, and adding a row again replaces its type without adding a second ad.
 */
package com.oblera.scm.nextgenapp.nativeads.strategy.impl;

import com.oblera.scm.nextgenapp.nativeads.strategy.NativeAdStrategy;

import java.util.TreeMap;

/**
 * Native ads at fixed rows of one list, each of an ad type.
 */
public class SinglePageListingNativeAdStrategyImpl implements NativeAdStrategy {

    private final TreeMap<Integer, Integer> mAdTypes = new TreeMap<>();

    public void addNativeIndexOfType(int type, int... positions) {
        for (int position : positions) {
            mAdTypes.put(position, type);
        }
    }

    public int getNativeAdsPerPage() {
        return mAdTypes.size();
    }

    @Override
    public int shiftIndexWithNativeAd(int index) {
        int position = index;
        // Ad rows come in ascending order, so each ad at or before the growing position pushes it
        // down by one. With ads at 2 and 4, item 3 goes to 4 and then to 5.
        for (int adPosition : mAdTypes.keySet()) {
            if (adPosition <= position) {
                position++;
            }
        }
        return position;
    }

    @Override
    public boolean isNativeAdPosition(int position) {
        return mAdTypes.containsKey(position);
    }

    @Override
    public int getOriginalIndex(int position) {
        // headMap counts the ads strictly below position. With ads at 2 and 4, row 5 has two ads
        // before it and shows item 3.
        return position - mAdTypes.headMap(position).size();
    }

    @Override
    public int getNativeAdCount(int itemCount) {
        int count = 0;
        for (int adPosition : mAdTypes.keySet()) {
            // the items before this ad are its row less the ads before it
            if (adPosition - count < itemCount) {
                // With ads at 2 and 4 and 3 items, ad 2 has 2 items before it and counts, but ad 4
                // would need 3 items before it, so the total is 1.
                count++;
            }
        }
        return count;
    }

    @Override
    public int getNativeAdType(int position) {
        Integer type = mAdTypes.get(position);
        // Returns 0 for a row with no ad, which AdBinderFactoryDelegate sends to its first
        // factory.
        return type != null ? type : 0;
    }
}
