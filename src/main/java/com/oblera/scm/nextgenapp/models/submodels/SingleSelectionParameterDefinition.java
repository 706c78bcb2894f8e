/*
 * A list-based parameter definition whose value must be one of the keys in its value list. It
 * keeps no state of its own, so parceling and copying go entirely through the superclass.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ValueListItem;

public class SingleSelectionParameterDefinition extends ListBasedParameterDefinition {

	public static Parcelable.Creator<SingleSelectionParameterDefinition> CREATOR = new Parcelable.Creator<SingleSelectionParameterDefinition>() {

		@Override
		public SingleSelectionParameterDefinition createFromParcel(Parcel source) {
			return new SingleSelectionParameterDefinition(source);
		}

		@Override
		public SingleSelectionParameterDefinition[] newArray(int size) {
			return new SingleSelectionParameterDefinition[size];
		}
	};

	public SingleSelectionParameterDefinition() {
		super();
	}

	public SingleSelectionParameterDefinition(Parcel in) {
		super(in);
	}

	public SingleSelectionParameterDefinition(SingleSelectionParameterDefinition parameterDefinition) {
		super(parameterDefinition);
	}

	@Override
	public ParameterDefinition copy() {
		return new SingleSelectionParameterDefinition(this);
	}

	@Override
	public int getSearchFilterType() {
		// This definition reports filter type code 1, while the text definition reports 4.
		return 1;
	}

	@Override
	public ParameterValue getInitialValue() {
		// The default value is the key of the first list item, or null when the list is null or
		// empty.
		return (valueList==null || valueList.isEmpty())?null:new SingleParameterValue(valueList.get(0).key);
	}

	@Override
	public boolean isValidValue(ParameterValue value) {
		// Nothing to check against: accepted
		if (value == null)
			return true;
		// A database-backed definition with no local list has nothing to compare against, so it
		// accepts any value.
		if (isBasedOnDatabase() && valueList == null)
			return true;
		if (valueList != null) {
			// A linear scan compares each item key with value.getValue(). A non-null value with no
			// list, on a definition not backed by a database, falls through to false.
			for (ValueListItem item: valueList) {
				if (item.key.equals(value.getValue())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only superclass state is written, which matches the parcel constructor calling only
		// super(in).
		super.writeToParcel(dest, flags);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("SingleSelectionParameterDefinition{");
		sb.append("required=").append(required).append('\'');
		sb.append(", key=").append(key).append('\'');
		sb.append(", label=").append(getLabel()).append('\'');
		sb.append(", parent=").append(parent).append('\'');
		sb.append(", child=").append(child).append('\'');
		sb.append(", presentation=").append(presentation).append('\'');
		sb.append(", dataUrl=").append(dataUrl).append('\'');
		sb.append(", valueList=").append(valueList).append('\'');
		sb.append('}');
		return sb.toString();
	}

}
