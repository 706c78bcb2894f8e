/*
 * Caches the four config maps from a ConfigLoader, loading each on the first call to its getter
 * and reusing it afterwards. Category and state lookups fall back to a "default" entry when the
 * given name is unknown. If the loader returns null, the cache stays null and the next call loads
 * again.
 */
package com.oblera.scm.nextgenapp.nativeads.config;

import com.oblera.scm.nextgenapp.nativeads.model.Range;
import com.oblera.scm.nextgenapp.nativeads.model.TargetingKeys;

import java.util.List;
import java.util.Map;

public class NativeAdConfigProvider {

    private final ConfigLoader mConfigLoader;
    private Map<String, Map<String, String>> mCategories;
    private Map<String, String> mStates;
    private Map<String, TargetingKeys> mTargetingMap;
    private Map<String, List<Range>> mRangeMap;

    public NativeAdConfigProvider(ConfigLoader configLoader) {
        this.mConfigLoader = configLoader;
    }

    /**
     * Returns the listing ad unit for a category name, or null when neither that category nor
     * "default" supplies one.
     */
    public String getListingAdUnitFromCategory(String pathToLoadAdUnits) {
        if (shouldLoadCategories()) {
            mCategories = loadCategories();
        }
        return selectAdUnitBasedOnCategory(pathToLoadAdUnits);
    }

    private boolean shouldLoadCategories() {
        return mCategories == null;
    }

    private Map<String, Map<String, String>> loadCategories() {
        return mConfigLoader.fetchAdUnits();
    }

    private String selectAdUnitBasedOnCategory(String customAdUnit) {
        // A category that is present but lacks a "listing" entry returns null without falling back
        // to "default".
        Map<String, String> listingAdUnitFromCustomAdUnit = mCategories.get(customAdUnit);
        String adUnit;

        // An unknown category falls back to the listing unit of the "default" category, and to
        // none when the config has no "default".
        if (listingAdUnitFromCustomAdUnit == null) {
            String defaultAdUnit = "default";
            Map<String, String> defaultAdUnits = mCategories.get(defaultAdUnit);
            adUnit = defaultAdUnits == null ? null : defaultAdUnits.get(ScreenAdUnits.LISTING.getScreenName());
        } else {
            adUnit = listingAdUnitFromCustomAdUnit.get(ScreenAdUnits.LISTING.getScreenName());
        }
        return adUnit;
    }

    /**
     * Example: states {"Alpha"→"AL", "default"→"DF"} map "Alpha" to "AL" and "Beta" to "DF". With
     * no "default" entry the result is null.
     */
    public String getAbbreviatedStateFromFullStateName(String stateName) {
        if (mStates == null) {
            mStates = loadStates();
        }
        return selectedAbbreviatedStateName(stateName);
    }

    private Map<String, String> loadStates() {
        return mConfigLoader.fetchStates();
    }

    private String selectedAbbreviatedStateName(String fullStateName) {
        String statesMap = mStates.get(fullStateName);

        if (statesMap == null) {
            String defaultPath = "default";
            statesMap = mStates.get(defaultPath);
        }
        return statesMap;
    }

    /**
     * The cached map itself is returned, so a caller's changes to it are seen by later calls.
     */
    public Map<String, TargetingKeys> getTargetingMap() {
        if (mTargetingMap == null) {
            mTargetingMap = loadTargeting();
        }
        return mTargetingMap;
    }

    private Map<String, TargetingKeys> loadTargeting() {
        return mConfigLoader.fetchTargeting();
    }

    public Map<String, List<Range>> getPriceRangeMap() {
        if (mRangeMap == null) {
            mRangeMap = loadPriceRanges();
        }
        return mRangeMap;
    }

    private Map<String, List<Range>> loadPriceRanges() {
        return mConfigLoader.fetchPriceRanges();
    }

}
