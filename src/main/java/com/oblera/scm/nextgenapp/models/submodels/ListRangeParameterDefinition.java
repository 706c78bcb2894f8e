/*
 * Defines a range filter whose lower and upper bounds are chosen from the inherited value list,
 * matched by each item's key. The initial value spans the first to the last item, and isValidValue
 * accepts a DualParameterValue whose bounds each either are null or match some item's key. Fields
 * and Parcel handling come from ListBasedParameterDefinition; this class adds the range logic,
 * copy and its own CREATOR.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ValueListItem;

public class ListRangeParameterDefinition extends ListBasedParameterDefinition{

    @Override
    public ParameterValue getInitialValue() {
        // Will return the first value as min and the last as max.
        if (valueList == null || valueList.isEmpty()) {
            return null;
        }
        return new DualParameterValue(valueList.get(0).key, valueList.get(valueList.size() - 1).key);
    }

    /**
     * A null value is valid; a value of another type, or a missing list, is not. The loop stops as
     * soon as both bounds have been found, which may be on different items: with keys 10, 20, 30,
     * the pair 10 and 30 is valid, while 10 and 25 ends false. An empty list also gives false.
     */
    @Override
    public boolean isValidValue(ParameterValue value) {
        boolean valid = false;
        if (value != null) {
            if ((value instanceof DualParameterValue) && (valueList != null)) {
                DualParameterValue minMax = (DualParameterValue) value;
                boolean validFirst = false;
                boolean validSecond = false;
                for (ValueListItem item : valueList) {
                    if (minMax.getValue().first == null || item.key.equals(minMax.getValue().first)) {
                        validFirst = true;
                    }
                    if (minMax.getValue().second == null || item.key.equals(minMax.getValue().second)) {
                        validSecond = true;
                    }
                    if (validFirst && validSecond) {
                        valid = true;
                        break;
                    }
                    valid = false;
                }
            }
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public int getSearchFilterType() {
        return 0;
    }

    public ListRangeParameterDefinition() {
    }

    public ListRangeParameterDefinition(ListRangeParameterDefinition data) {
        super(data);
    }

    @Override
    public ParameterDefinition copy() {
        return new ListRangeParameterDefinition(this);
    }

    public ListRangeParameterDefinition(Parcel in) {
        super(in);
    }

    public static Parcelable.Creator<ListRangeParameterDefinition> CREATOR = new Parcelable.Creator<ListRangeParameterDefinition>() {
        public ListRangeParameterDefinition createFromParcel(Parcel source) {
            return new ListRangeParameterDefinition(source);
        }

        public ListRangeParameterDefinition[] newArray(int size) {
            return new ListRangeParameterDefinition[size];
        }
    };
}
