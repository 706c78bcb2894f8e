/*
 * A list of ValueListItem that is itself a Parcelable, so a whole set of choices parcels as one
 * object; the copy constructor gives a list whose items are new objects.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.internal.ValueListItem;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.ArrayList;

/**
 * The choices of a list-based parameter, as the API's values_list array.
 */
public class ValueList extends ArrayList<ValueListItem>
        implements DataModel, com.oblera.scm.nextgenapp.models.interfaces.ValueList {

    public ValueList() {
    }

    /**
     * Creates a new item from each key and label, so changing an item field in the copy leaves the
     * original item unchanged.
     */
    public ValueList(ValueList other) {
        for (ValueListItem item : other) {
            add(new ValueListItem(item.key, item.label));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list's own elements as a parcelable list, which CREATOR reads back through
        // ValueListItem.CREATOR.
        new ParcelWriter(dest, flags).writeParcelableList(this);
    }

    public static final Parcelable.Creator<ValueList> CREATOR = new Parcelable.Creator<ValueList>() {
        public ValueList createFromParcel(Parcel source) {
            ValueList list = new ValueList();
            // Copies the elements read back into a new ValueList so that the result keeps this
            // type.
            list.addAll(new ParcelReader(source).readParcelableList(ValueListItem.CREATOR));
            return list;
        }

        public ValueList[] newArray(int size) {
            return new ValueList[size];
        }
    };
}
