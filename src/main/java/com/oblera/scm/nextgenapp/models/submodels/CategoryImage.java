/*
 * Models a node in a tree of category images, each with a code, label, filter identifier and
 * sample ad. When read from JSON, the "categories" key fills the child list and links the parents.
 * The whole subtree is passed as a Parcel, with the children written recursively between the
 * identifier and the sample ad.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.List;

/**
 * Null fields are left out when the object is serialized to JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CategoryImage implements DataModel {
    public String code;
    public String label;
    @JsonProperty("filter_value")
    public Identifier identifier;
    @JsonProperty("ad")
    public Ad sampleAd;

    /**
     * Being private, it is filled only by setChildren during JSON reading or directly by the
     * Parcel constructor.
     */
    private List<CategoryImage> children;
    protected CategoryImage mParent;

    public CategoryImage() {}

    public List<CategoryImage> getChildren() {
        return children;
    }

    /**
     * Reads JSON "categories" and sets this node as parent of every child; a null list is
     * stored as is.
     */
    @JsonProperty(value = "categories", required = false)
    public void setChildren(List<CategoryImage> mChildren) {
        this.children = mChildren;
        if (this.children != null) {
            for (CategoryImage cat : this.children) {
                cat.setParent(this);
            }
        }
    }

    /**
     * Null for a root node, or until a parent node calls setChildren.
     */
    public CategoryImage getParent() {
        return mParent;
    }

    public void setParent(CategoryImage mParent) {
        this.mParent = mParent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected CategoryImage(Parcel in) {
        // Reads fields in the same order writeToParcel writes them: code, label, identifier,
        // children, sample ad.
        ParcelReader reader = new ParcelReader(in);
        this.code = reader.readString();
        this.label = reader.readString();
        identifier = reader.readParcelable(Identifier.class);
        children = reader.readParcelableList(CategoryImage.CREATOR);
        sampleAd = reader.readParcelable(Ad.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new ParcelWriter(dest, flags)
            .writeString(code)
            .writeString(label)
            .writeParcelable(identifier)
            .writeParcelableList(children)
            .writeParcelable(sampleAd);
    }

    public static Creator<CategoryImage> CREATOR = new Creator<CategoryImage>() {
        @Override
        public CategoryImage createFromParcel(Parcel in) {
            return new CategoryImage(in);
        }

        @Override
        public CategoryImage[] newArray(int size) {
            return new CategoryImage[size];
        }
    };
}
