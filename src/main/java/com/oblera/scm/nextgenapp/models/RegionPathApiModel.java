/*
 * Describes a region either by identifier and label alone, or by a JSON path of nested nodes from
 * which the label and, when needed, the identifier are derived. Walking the path always follows
 * the first child of each node. Equality and hashing rest only on the identifier. The Parcel form
 * carries nodes, identifier and label in that order, while JSON writes only the locations.
 */
package com.oblera.scm.nextgenapp.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.submodels.Identifier;
import com.oblera.scm.nextgenapp.models.submodels.RegionNode;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.Arrays;

/**
 * A region as a path through the region tree: the top node, each level the only child of the one
 * above, down to the region itself. A region known only by identifier and label has no nodes.
 */
public class RegionPathApiModel implements DataModel {

    private RegionNode[] mLocations;
    private Identifier mIdentifier;
    private String mLabel;

    public RegionPathApiModel(Identifier identifier, String label) {
        mIdentifier = identifier;
        mLabel = label;
    }

    @JsonCreator
    public RegionPathApiModel(@JsonProperty("locations") RegionNode[] locations) {
        mLocations = locations;
        // Null locations or an empty array leave no leaf, so the label and identifier stay null.
        RegionNode leaf = getLeaf();
        if (leaf != null) {
            mLabel = leaf.getLabel();
            mIdentifier = leaf.getIdentifier();
            // Without a usable leaf identifier, one is built top-down from each node's key and
            // code. For example, a node keyed "state" with code "12" above one keyed "city" with
            // code "3" gives keys [state, city] and values [12, 3].
            if (mIdentifier == null || mIdentifier.isEmpty()) {
                mIdentifier = new Identifier();
                for (RegionNode node = getRegionNode(); node != null; node = child(node)) {
                    mIdentifier.keys.add(node.key);
                    mIdentifier.values.add(node.code);
                }
            }
        }
    }

    /**
     * Copies each node through RegionNode's copy constructor and the identifier through
     * Identifier's, so replacing entries in the copy's array leaves the original's untouched; the
     * label string is shared.
     */
    public RegionPathApiModel(RegionPathApiModel other) {
        if (other.mLocations != null) {
            mLocations = new RegionNode[other.mLocations.length];
            for (int i = 0; i < mLocations.length; i++) {
                mLocations[i] = new RegionNode(other.mLocations[i]);
            }
        }
        mIdentifier = other.mIdentifier != null ? new Identifier(other.mIdentifier) : null;
        mLabel = other.mLabel;
    }

    private RegionPathApiModel(Parcel in) {
        ParcelReader reader = new ParcelReader(in);
        mLocations = reader.readParcelableArray(RegionNode.class);
        mIdentifier = reader.readParcelable(Identifier.class);
        mLabel = reader.readString();
    }

    /**
     * Follows only the first child; the path walks never visit any further children.
     */
    private static RegionNode child(RegionNode node) {
        return node.children != null && node.children.length > 0 ? node.children[0] : null;
    }

    @JsonProperty("locations")
    public RegionNode[] getLocations() {
        return mLocations;
    }

    /**
     * The top node of the path.
     */
    @JsonIgnore
    public RegionNode getRegionNode() {
        return mLocations != null && mLocations.length > 0 ? mLocations[0] : null;
    }

    /**
     * The deepest node of the path: the region itself.
     */
    @JsonIgnore
    public RegionNode getLeaf() {
        RegionNode node = getRegionNode();
        while (node != null && child(node) != null) {
            node = child(node);
        }
        return node;
    }

    @JsonIgnore
    public Identifier getIdentifier() {
        return mIdentifier;
    }

    @JsonIgnore
    public String getLabel() {
        return mLabel;
    }

    /**
     * The labels of the path's nodes whose key is one of the keys, top first, joined by the
     * separator; empty when none is.
     */
    public String getLabel(String[] keys, String separator) {
        StringBuilder label = new StringBuilder();
        for (RegionNode node = getRegionNode(); node != null; node = child(node)) {
            // With keys {state, city}, separator ", " and the labels SP above Campinas, the result
            // is "SP, Campinas"; the separator goes only before the second and later matches.
            if (Arrays.asList(keys).contains(node.key)) {
                label.append(label.length() > 0 ? separator : "").append(node.label);
            }
        }
        return label.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Locations and label play no part in equality, so two paths that carry equal identifiers
        // are equal.
        return o instanceof RegionPathApiModel && mIdentifier != null
                && mIdentifier.equals(((RegionPathApiModel) o).mIdentifier);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since it hashes the same identifier.
        return mIdentifier != null ? mIdentifier.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: locations, then identifier, then label.
        new ParcelWriter(dest, flags).writeParcelableArray(mLocations).writeParcelable(mIdentifier).writeString(mLabel);
    }

    public static final Parcelable.Creator<RegionPathApiModel> CREATOR = new Parcelable.Creator<RegionPathApiModel>() {
        public RegionPathApiModel createFromParcel(Parcel source) {
            return new RegionPathApiModel(source);
        }

        public RegionPathApiModel[] newArray(int size) {
            return new RegionPathApiModel[size];
        }
    };
}
