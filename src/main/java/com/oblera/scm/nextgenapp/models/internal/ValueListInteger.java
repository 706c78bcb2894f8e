/*
 * Produces an evenly spaced integer range on demand, building each item from the number's text
 * rather than storing a list.
 */
package com.oblera.scm.nextgenapp.models.internal;

import com.oblera.scm.nextgenapp.models.interfaces.ValueList;

public class ValueListInteger implements ValueList {

    private int mMin;
    private int mMax;
    private int mStep;

    public ValueListInteger(int min, int max, int step){
        this.mMin = min;
        this.mMax = max;
        this.mStep= step;
    }

    @Override
    public ValueListItem get(int pos) {
        int val = mMin + mStep*pos;
        return new ValueListItem(String.valueOf(val), String.valueOf(val));
    }

    @Override
    public int size() {
        // Integer division drops a partial last step: min 0, max 10, step 3 gives 10/3+1 = 4
        // items, namely 0, 3, 6 and 9.
        return (mMax-mMin)/mStep + 1;
    }
}
