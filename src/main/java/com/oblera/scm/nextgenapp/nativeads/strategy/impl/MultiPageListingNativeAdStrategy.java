/*
 * Tiles one page's layout down the whole list: a row maps to the page strategy's row at the same
 * offset within its page, and each whole page before it adds pageSize items and that page's ads.
 * pageSize must be positive, or the divisions throw.
 */
package com.oblera.scm.nextgenapp.nativeads.strategy.impl;

import com.oblera.scm.nextgenapp.nativeads.strategy.NativeAdStrategy;

/**
 * Repeats the rows of a single-page strategy in every page of the list: a page is pageSize items
 * and the ads placed among them.
 */
public class MultiPageListingNativeAdStrategy implements NativeAdStrategy {

    private final int mPageSize;
    private final SinglePageListingNativeAdStrategyImpl mPageStrategy;

    public MultiPageListingNativeAdStrategy(int pageSize, SinglePageListingNativeAdStrategyImpl pageStrategy) {
        mPageSize = pageSize;
        mPageStrategy = pageStrategy;
    }

    /**
     * For example, 20 items with 2 ads a page make each page 22 rows.
     */
    private int rowsPerPage() {
        return mPageSize + mPageStrategy.getNativeAdsPerPage();
    }

    @Override
    public int shiftIndexWithNativeAd(int index) {
        // For example, item 25 with pageSize 20 is on page 1, so its row is 1 * 22 plus the page
        // strategy's row for item 5.
        return index / mPageSize * rowsPerPage() + mPageStrategy.shiftIndexWithNativeAd(index % mPageSize);
    }

    @Override
    public boolean isNativeAdPosition(int position) {
        return mPageStrategy.isNativeAdPosition(position % rowsPerPage());
    }

    @Override
    public int getOriginalIndex(int position) {
        // For example, row 30 with 22 rows a page is on page 1, so its index is 20 plus the page
        // strategy's index for row 8.
        return position / rowsPerPage() * mPageSize + mPageStrategy.getOriginalIndex(position % rowsPerPage());
    }

    @Override
    public int getNativeAdCount(int itemCount) {
        // For example, 45 items with pageSize 20 and 2 ads a page: the two full pages give 4 ads,
        // and the last 5 items add whatever ads the page strategy shows for 5 items.
        return itemCount / mPageSize * mPageStrategy.getNativeAdsPerPage()
                + mPageStrategy.getNativeAdCount(itemCount % mPageSize);
    }

    @Override
    public int getNativeAdType(int position) {
        return mPageStrategy.getNativeAdType(position % rowsPerPage());
    }
}
