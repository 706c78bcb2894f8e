/*
 * Keys each ad by its Class, so it holds at most one ad per type and a second put of the same type
 * replaces the first. get casts back to the requested type and returns null when none was put.
 */
package com.oblera.scm.nextgenapp.nativeads;

import java.util.HashMap;
import java.util.Map;

/**
 * The ads one request delivered, kept by their type.
 */
public class NativeAdContainer {

    private final Map<Class<?>, Object> mAds = new HashMap<>();

    public <T> void put(Class<T> type, T ad) {
        mAds.put(type, ad);
    }

    public boolean contains(Class<?> type) {
        return mAds.containsKey(type);
    }

    public <T> T get(Class<T> type) {
        return type.cast(mAds.get(type));
    }
}
