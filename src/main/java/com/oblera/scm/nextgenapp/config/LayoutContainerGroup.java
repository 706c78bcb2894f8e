package com.oblera.scm.nextgenapp.config;

/**
 * A named group of layouts that a form inflates one after the other.
 */
public class LayoutContainerGroup {

    private final String mName;
    private final int[] mLayouts;

    public LayoutContainerGroup(String name, int... layouts) {
        mName = name;
        mLayouts = layouts;
    }

    public int count() {
        return mLayouts.length;
    }

    public int get(int index) {
        return mLayouts[index];
    }
}
