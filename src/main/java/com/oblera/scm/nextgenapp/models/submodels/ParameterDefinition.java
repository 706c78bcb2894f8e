/*
 * Base type for parameter definitions, where each subtype is chosen by Jackson from a wrapper key
 * and is carried in parcels as an integer code. The seven TYPE_ constants link the two directions:
 * CREATOR.getType maps a class to its code, and newInstance maps a code back to an empty instance.
 * Adding a subtype therefore means updating the JSON subtype list, both of these methods and a new
 * constant together. Shared fields are parceled in a fixed order, and equality and hashing cover
 * the same set of fields.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.deserializers.BooleanDeserializer;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelableHelper;

import java.security.InvalidParameterException;

/**
 * With a wrapper object, the JSON names the subtype as the only key around the fields, for example
 * {"boolean": {"param_key": ...}}; a key missing from this list has no matching class.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.WRAPPER_OBJECT)
@JsonSubTypes({
        @JsonSubTypes.Type(value = ListRangeParameterDefinition.class, name = "list_range"),
        @JsonSubTypes.Type(value = SingleSelectionParameterDefinition.class, name = "single_selection"),
        @JsonSubTypes.Type(value = MultipleSelectionParameterDefinition.class, name = "multi_selection"),
        @JsonSubTypes.Type(value = BooleanParameterDefinition.class, name = "boolean"),
        @JsonSubTypes.Type(value = TextParameterDefinition.class, name = "text"),
        @JsonSubTypes.Type(value = IntegerRangeParameterDefinition.class, name = "integer_range"),
        @JsonSubTypes.Type(value = DateRangeParameterDefinition.class, name = "date_range"),
})
public abstract class ParameterDefinition implements DataModel {
    // Codes 0 to 6 serve both as search filter types and as parcel type codes, so their values
    // must stay distinct and in step with getType and newInstance.
    public static final int TYPE_LIST_RANGE = 0;
    public static final int TYPE_SINGLE_SELECTOR = 1;
    public static final int TYPE_MULTI_SELECTOR = 2;
    public static final int TYPE_BOOLEAN = 3;
    public static final int TYPE_TEXT = 4;
    public static final int TYPE_INTEGER_RANGE = 5;
    public static final int TYPE_DATE_RANGE = 6;

    @JsonProperty(required = false, value = "presentation")
    public String presentation = null;

    // Private, so access goes through getLabel and setLabel; hasLabel also reads it through
    // getLabel.
    @JsonProperty(required = false, value = "label")
    private String label = null;

    @JsonProperty(required = false, value = "param_key")
    public String key = null;

    @JsonProperty(required = false, value = "parent")
    public String parent = null;

    @JsonProperty(required = false, value = "data_url")
    public String dataUrl = null;

    @JsonProperty(required = false, value = "child")
    public String child = null;

    // Parsed with BooleanDeserializer and defaults to false when the JSON omits it; because it is
    // a boxed Boolean, getLabelWithRequirementIndicator checks it for null before unboxing.
    @JsonProperty(required = false, value = "required")
    @JsonDeserialize(using = BooleanDeserializer.class)
    public Boolean required = false;

    protected ParameterDefinition() {
    }

    // Reads the shared fields in exactly the order writeToParcel writes them: label, key,
    // presentation, child, parent, dataUrl, required.
    public ParameterDefinition(Parcel in) {
        ParcelReader reader = new ParcelReader(in);

        this.label = reader.readString();
        this.key = reader.readString();
        this.presentation = reader.readString();
        this.child = reader.readString();
        this.parent = reader.readString();
        this.dataUrl = reader.readString();
        this.required = reader.readBoolean();
    }

    public ParameterDefinition(ParameterDefinition definition) {
        this.label = definition.label;
        this.key = definition.key;
        this.presentation = definition.presentation;
        this.child = definition.child;
        this.parent = definition.parent;
        this.dataUrl = definition.dataUrl;
        this.required = definition.required.booleanValue();
    }

    public String getLabel() {
        return label;
    }

    // Appends a space and an asterisk only when required is true, so "Price" becomes "Price *"; a
    // null or false flag returns the plain label, which may itself be null.
    public String getLabelWithRequirementIndicator() {
        if (required != null && required) {
            ConfigContainer.getConfig();
            return label + " *";
        }
        return label;
    }

    @JsonIgnore
    public Boolean isBasedOnDatabase() {
        return false;
    }

    @JsonIgnore
    public Boolean isBasedOnLocation() {
        return false;
    }

    @JsonIgnore
    public ParameterValue getInitialValue() {
        return null;
    }

    // Each concrete subtype decides what counts as an acceptable value for it.
    @JsonIgnore
    public abstract boolean isValidValue(ParameterValue parameterValue);

    public boolean hasPresentation() {
        return !TextUtils.isEmpty(this.presentation);
    }

    public boolean hasLabel() {
        return !TextUtils.isEmpty(this.getLabel());
    }

    public boolean hasKey() {
        return !TextUtils.isEmpty(this.key);
    }

    // Subclasses override this to report their own code; the base default is TYPE_LIST_RANGE.
    @JsonIgnore
    public int getSearchFilterType() {
        return TYPE_LIST_RANGE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
                .writeString(this.label)
                .writeString(this.key)
                .writeString(this.presentation)
                .writeString(this.child)
                .writeString(this.parent)
                .writeString(this.dataUrl)
                .writeBoolean(this.required);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Returns false unless a subclass overrides it.
    @JsonIgnore
    public boolean isValid() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        // Requires the exact same runtime class, so two different subtypes with identical fields
        // are never equal; it then compares each shared field through Utils.compare.
        if(o != null && o.getClass().equals(this.getClass()) ) {
            ParameterDefinition output = ((ParameterDefinition) o);
            return Utils.compare(this.presentation, output.presentation) &&
                    Utils.compare(this.key, output.key) &&
                    Utils.compare(this.presentation, output.presentation) &&
                    Utils.compare(this.child, output.child) &&
                    Utils.compare(this.dataUrl, output.dataUrl) &&
                    Utils.compare(this.label, output.label) &&
                    Utils.compare(this.required, output.required) &&
                    Utils.compare(this.parent, output.parent);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals using the usual 31 multiplier and treats null as 0,
        // so equal definitions produce equal hashes.
        int result = presentation != null ? presentation.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (parent != null ? parent.hashCode() : 0);
        result = 31 * result + (dataUrl != null ? dataUrl.hashCode() : 0);
        result = 31 * result + (child != null ? child.hashCode() : 0);
        result = 31 * result + (required != null ? required.hashCode() : 0);
        return result;
    }

    public static ParcelableHelper<ParameterDefinition> CREATOR = new ParcelableHelper<ParameterDefinition>() {
        @Override
        public ParameterDefinition createFromParcel(Parcel source) {
            // Reads the leading integer type code and returns an empty instance of the matching
            // subclass from newInstance. The remaining parcel data is not read in this method, and
            // an unknown code yields null.
            return ParameterDefinition.newInstance(source.readInt());
        }

        @Override
        public ParameterDefinition[] newArray(int size) {
            return new ParameterDefinition[size];
        }

        @Override
        public int getType(Class<? extends ParameterDefinition> aClass) {
            int retVal;

            if (aClass == ListRangeParameterDefinition.class) {
                retVal = TYPE_LIST_RANGE;

            } else if (aClass == SingleSelectionParameterDefinition.class) {
                retVal = TYPE_SINGLE_SELECTOR;

            } else if (aClass == MultipleSelectionParameterDefinition.class) {
                retVal = TYPE_MULTI_SELECTOR;

            } else if (aClass == BooleanParameterDefinition.class) {
                retVal = TYPE_BOOLEAN;

            } else if (aClass == TextParameterDefinition.class) {
                retVal = TYPE_TEXT;

            } else if (aClass == IntegerRangeParameterDefinition.class) {
                retVal = TYPE_INTEGER_RANGE;

            } else if (aClass == DateRangeParameterDefinition.class) {
                retVal = TYPE_DATE_RANGE;

            } else {
                throw new InvalidParameterException(aClass.getName());
            }

            return retVal;
        }
    };

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Returns a copy of this ParameterDefinition
     */
    public abstract ParameterDefinition copy();

    @JsonIgnore
    public static ParameterDefinition newInstance(int itemId) {
        ParameterDefinition result = null;

        switch (itemId) {
            case TYPE_BOOLEAN:
                result = new BooleanParameterDefinition();
                break;
            case TYPE_LIST_RANGE:
                result = new ListRangeParameterDefinition();
                break;
            case TYPE_SINGLE_SELECTOR:
                result = new SingleSelectionParameterDefinition();
                break;
            case TYPE_MULTI_SELECTOR:
                result = new MultipleSelectionParameterDefinition();
                break;
            case TYPE_TEXT:
                result = new TextParameterDefinition();
                break;
            case TYPE_INTEGER_RANGE:
                result = new IntegerRangeParameterDefinition();
                break;
            case TYPE_DATE_RANGE:
                result = new DateRangeParameterDefinition();
                break;
            default:
                break;
        }

        return result;
    }
}
