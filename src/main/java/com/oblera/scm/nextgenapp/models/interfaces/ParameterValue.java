/*
 * Defines the shared contract for typed parameter values and how their four concrete kinds are
 * told apart. In JSON, Jackson picks the concrete class from a wrapper key. For parcels, the
 * shared CREATOR maps each class to an int type code and maps a code back to a fresh instance.
 * Implementations expose a generic value, render it as strings with toParameter, accept a visitor
 * and report whether they are empty.
 */
package com.oblera.scm.nextgenapp.models.interfaces;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.internal.BooleanParameterValue;
import com.oblera.scm.nextgenapp.models.internal.DualParameterValue;
import com.oblera.scm.nextgenapp.models.internal.MultiParameterValue;
import com.oblera.scm.nextgenapp.models.internal.SingleParameterValue;
import com.oblera.scm.nextgenapp.nativeads.request.ParameterValueVisitor;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelableHelper;

import java.security.InvalidParameterException;
import java.util.List;

/**
 * Each value is written as a JSON object with one key that names its subtype, e.g.
 * {"boolean_parameter_value": {...}}, and on read that key chooses the class.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonSubTypes({
        @JsonSubTypes.Type(value = DualParameterValue.class, name = "dual_parameter_value"),
        @JsonSubTypes.Type(value = BooleanParameterValue.class, name = "boolean_parameter_value"),
        @JsonSubTypes.Type(value = MultiParameterValue.class, name = "multi_parameter_value"),
        @JsonSubTypes.Type(value = SingleParameterValue.class, name = "single_parameter_value")
})
public interface ParameterValue<T> extends DataModel{

    // newInstance and getType both use these codes, so they must stay in step. A code read back
    // selects the class to build.
    public static final int VALUE_TYPE_DUAL = 0;
    public static final int VALUE_TYPE_BOOLEAN = 1;
    public static final int VALUE_TYPE_MULTIPLE = 2;
    public static final int VALUE_TYPE_SINGLE = 3;

    public static final ParcelableHelper<ParameterValue> CREATOR = new ParcelableHelper<ParameterValue>() {

        @Override
        public ParameterValue createFromParcel(Parcel source) {
            // Reads only the leading type code and returns a blank instance of that kind. No value
            // fields are read here, and an unknown code yields null.
            return newInstance(source.readInt());
        }

        @Override
        public ParameterValue[] newArray(int size) {
            return new ParameterValue[size];
        }

        private ParameterValue newInstance(int type) {
            switch (type) {
                case VALUE_TYPE_DUAL:
                    return new DualParameterValue();
                case VALUE_TYPE_BOOLEAN:
                    return new BooleanParameterValue();
                case VALUE_TYPE_MULTIPLE:
                    return new MultiParameterValue();
                case VALUE_TYPE_SINGLE:
                    return new SingleParameterValue();
                default:
                    return null;
            }
        }

        @Override
        public int getType(Class<? extends ParameterValue> classOf) {
            if (classOf == DualParameterValue.class) {
                return VALUE_TYPE_DUAL;
            } else if (classOf == BooleanParameterValue.class) {
                return VALUE_TYPE_BOOLEAN;
            } else if (classOf == MultiParameterValue.class) {
                return VALUE_TYPE_MULTIPLE;
            } else if (classOf == SingleParameterValue.class) {
                return VALUE_TYPE_SINGLE;
            }
            // The checks compare classes by identity, so any other class, even a subclass of one
            // of the four, fails with InvalidParameterException.
            throw new InvalidParameterException(classOf.getName());
        }
    };

    public T getValue();

    public void setValue(T value);

    // The boolean and dual kinds render one string. The multi kind returns its stored list.
    public List<String> toParameter();

    public void accept(ParameterValueVisitor visitor);

    // The @JsonIgnore keeps this computed flag out of JSON. The boolean kind never reports empty.
    @JsonIgnore
    public boolean isEmpty();
}
