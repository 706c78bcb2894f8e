/*
 * Defines a numeric range filter with inclusive bounds min and max, a step, and optional labels
 * for each bound. A user value is a DualParameterValue holding two strings, a lower and an upper
 * entry, and isValidValue checks each entry against the bounds and the step grid. The numbers are
 * read from JSON through IntDeserializer, copied with the copy constructor, and written to a
 * Parcel after the parent's fields, in the same order the Parcel constructor reads them.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.oblera.scm.nextgenapp.models.deserializers.IntDeserializer;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.internal.ValueListInteger;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

public class IntegerRangeParameterDefinition extends ParameterDefinition {

    @JsonProperty("min")
    @JsonDeserialize(using = IntDeserializer.class)
    public Integer min;

    @JsonProperty("max")
    @JsonDeserialize(using = IntDeserializer.class)
    public Integer max;

    @JsonProperty("step")
    @JsonDeserialize(using = IntDeserializer.class)
    public Integer step;

    @JsonProperty(value = "max_label", required = false)
    public String maxLabel;

    @JsonProperty(value = "min_label", required = false)
    public String minLabel;

    /**
     * Defaults leave the range unbounded with step 1 until JSON sets the fields.
     */
    public IntegerRangeParameterDefinition() {
        min = Integer.MIN_VALUE;
        max = Integer.MAX_VALUE;
        step = 1;
    }

    /**
     * Parent fields must be read first, since writeToParcel writes them first.
     */
    private IntegerRangeParameterDefinition(Parcel in) {
        super(in);

        ParcelReader reader = new ParcelReader(in);
        this.min = reader.readInt();
        this.max = reader.readInt();
        this.step = reader.readInt();
        maxLabel = reader.readString();
        minLabel = reader.readString();
    }

    public IntegerRangeParameterDefinition(IntegerRangeParameterDefinition data) {
        super(data);
        min = data.min;
        max = data.max;
        step = data.step;
        maxLabel = data.maxLabel;
        minLabel = data.minLabel;
    }

    /**
     * Starts with the whole range, min to max.
     */
    @Override
    public ParameterValue getInitialValue() {
        return new DualParameterValue(min.intValue(), max.intValue());
    }

    /**
     * A null value is accepted, and a type other than DualParameterValue is caught as a
     * ClassCastException and gives false. Each non-empty entry must be an integer between the
     * bounds that lands on the step grid counted from the lower bound: with min 0, max 100 and
     * step 10, 30 passes and 35 fails since 35 % 10 is 5. An empty or null entry counts as valid,
     * so a range with only one side set can pass.
     */
    @Override
    public boolean isValidValue(ParameterValue value) {
        boolean valid;
        if (value == null) {
            valid = true;
        } else {
            valid = false;
            try {
                DualParameterValue minMax = (DualParameterValue) value;

                // Min and max. are inclusive and default to +/- infinite if not set
                int absMin = (min == null ? Integer.MIN_VALUE : min);
                int absMax = (max == null ? Integer.MAX_VALUE : max);
                int step = (this.step == null ? 1 : this.step);

                boolean validMin = true;
                if (!TextUtils.isEmpty(minMax.getValue().first)) {
                    validMin = false;
                    Integer intValue = Integer.parseInt(minMax.getValue().first);
                    if (intValue >= absMin && intValue <= absMax && (intValue - absMin) % step == 0) {
                        validMin = true;
                    }
                }
                boolean validMax = true;
                if (!TextUtils.isEmpty(minMax.getValue().second)) {
                    validMax = false;
                    Integer maxValue = Integer.parseInt(minMax.getValue().second);
                    if (maxValue >= absMin && maxValue <= absMax && (maxValue - absMin) % step == 0) {
                        validMax = true;
                    }
                }
                valid = validMin && validMax;
            } catch (ClassCastException e) {
                // Noop
            }
        }
        return valid;
    }

    @Override
    public int getSearchFilterType() {
        return 5;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    /**
     * Compares the parent's fields and then min, max and step; the two labels take no part, and
     * hashCode below uses the same three numbers.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        if (!Utils.compare(min, ((IntegerRangeParameterDefinition) o).min)) {
            return false;
        }
        if (!Utils.compare(max, ((IntegerRangeParameterDefinition) o).max)) {
            return false;
        }
        if (!Utils.compare(step, ((IntegerRangeParameterDefinition) o).step)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = min != null ? min.hashCode() : 0;
        result = 31 * result + (max != null ? max.hashCode() : 0);
        result = 31 * result + (step != null ? step.hashCode() : 0);
        return result;
    }

    @Override
    public ParameterDefinition copy() {
        return new IntegerRangeParameterDefinition(this);
    }

    /**
     * Needs label, key and presentation from the parent, all three numbers set, and min not above
     * max.
     */
    @Override
    public boolean isValid() {
        return hasLabel() && hasKey() && hasPresentation() && min != null && max != null && step != null && min <= max;
    }

    /**
     * Parent fields first, then min, max, step, maxLabel and minLabel, matching the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        new ParcelWriter(dest, flags)
                .writeInt(this.min)
                .writeInt(this.max)
                .writeInt(this.step)
                .writeString(this.maxLabel)
                .writeString(this.minLabel);
    }

    public static Parcelable.Creator<IntegerRangeParameterDefinition> CREATOR = new Parcelable.Creator<IntegerRangeParameterDefinition>() {
        public IntegerRangeParameterDefinition createFromParcel(Parcel source) {
            return new IntegerRangeParameterDefinition(source);
        }

        public IntegerRangeParameterDefinition[] newArray(int size) {
            return new IntegerRangeParameterDefinition[size];
        }
    };

    /**
     * Hands min, max and step to ValueListInteger.
     */
    public ValueListInteger getValueList() {
        return new ValueListInteger(min, max, step);
    }
}
