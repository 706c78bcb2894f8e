/*
 * A node in a tree of regions, filled from JSON by Jackson and passed between Android components
 * as a Parcelable. Child nodes arrive through the "locations" property, the parcel constructor or
 * the copy constructor, and each path points every child's mParent back at its new owner, which
 * getParent and getRoot depend on. The JSON "children" property is only a count, kept in
 * childrenNumber. The label, coordinate and zipcode lookups descend through the first child at
 * each level. The parcel constructor must read fields in the same order writeToParcel writes them.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.Utils;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

/**
 * Null and empty values are left out when this node is serialized.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class RegionNode implements DataModel {
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    @JsonProperty(required = false, value = "key")
    public String key;

    @JsonProperty(required = true, value = "label")
    public String label;

    @JsonProperty(required = false, value = "code")
    public String code;

    @JsonProperty(required = false, value = "all_label")
    public String allLabel;

    @JsonProperty(required = false, value = "coordinates")
    public Coordinate coordinates = null;

    @JsonProperty(required = false, value = "link_path")
    public String linkPath;

    /**
     * Set from the integer JSON property "children" through setChildrenNumber. It is not written
     * to the parcel, so a node rebuilt from a parcel reads 0 here.
     */
    @JsonIgnore
    public int childrenNumber;

    /**
     * Filled from the JSON property "filter_value" through setIdentifier.
     */
    @JsonIgnore
    public Identifier identifier;

    /**
     * Filled from the JSON property "locations" through setChildren, which also links each child
     * to this node.
     */
    @JsonIgnore
    public RegionNode[] children;

    /**
     * Back reference to the owning node. It is neither serialized nor parceled, so after
     * unparceling the top node has a null parent.
     */
    @JsonIgnore
    public RegionNode mParent;

    public RegionNode() {
        // Starts with an empty Identifier, so identifier is non-null after Jackson construction
        // even when "filter_value" is absent.
        identifier = new Identifier();
    }

    private RegionNode(Parcel in) {

        ParcelReader reader = new ParcelReader(in);

        // Fields are read in the order key, allLabel, code, label, children, coordinates,
        // linkPath, identifier, matching writeToParcel.
        key = reader.readString();
        allLabel = reader.readString();
        code = reader.readString();
        label = reader.readString();
        children = reader.readParcelableArray(RegionNode.class);
        // The parcel carries no back references, so parents are restored here on the rebuilt
        // children.
        if (children != null) {
            for (RegionNode regionNode : children) {
                regionNode.setParent(this);
            }
        }
        coordinates = reader.readParcelable(Coordinate.class);
        linkPath = reader.readString();
        identifier = reader.readParcelable(Identifier.class);
    }

    public RegionNode(RegionNode oldRegion) {
        key = oldRegion.key;
        code = oldRegion.code;
        label = oldRegion.label;
        allLabel = oldRegion.allLabel;
        childrenNumber = oldRegion.childrenNumber;

        // Children are deep-copied recursively, and each copy's parent is the new node, not the
        // old one.
        if (oldRegion.children != null) {
            children = new RegionNode[oldRegion.children.length];
            int i = 0;
            for (RegionNode regionNode : oldRegion.children) {
                children[i] = new RegionNode(regionNode);
                children[i].mParent = this;
                i++;
            }
        } else {
            children = null;
        }
        if (oldRegion.coordinates != null) {
            coordinates = new Coordinate(oldRegion.coordinates);
        } else {
            coordinates = null;
        }
        linkPath = oldRegion.linkPath;
        if (oldRegion.identifier != null) {
            identifier = new Identifier(oldRegion.identifier);
        } else {
            identifier = null;
        }
        // The copy's own parent is the same object as the old node's parent, not a copy of it.
        mParent = oldRegion.mParent;
    }

    public static Parcelable.Creator<RegionNode> CREATOR = new Parcelable.Creator<RegionNode>() {

        @Override
        public RegionNode createFromParcel(Parcel source) {
            return new RegionNode(source);
        }

        @Override
        public RegionNode[] newArray(int size) {
            return new RegionNode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        ParcelWriter parcelWriter = new ParcelWriter(dest, flags);

        parcelWriter.writeString(key);
        parcelWriter.writeString(allLabel);
        parcelWriter.writeString(code);
        parcelWriter.writeString(label);
        // Each child is written through its own writeToParcel, so the whole subtree goes into the
        // parcel.
        parcelWriter.writeParcelableArray(children);
        parcelWriter.writeParcelable(coordinates);
        parcelWriter.writeString(linkPath);
        parcelWriter.writeParcelable(identifier);
    }

    @JsonIgnore
    public Identifier getIdentifier() {
        return identifier;
    }

    @JsonProperty(required = false, value = "filter_value")
    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    @JsonProperty(required = true, value = "children")
    public void setChildrenNumber(int children) {
        this.childrenNumber = children;
    }

    /**
     * Serializing writes the children under "locations", the same name that setChildren reads.
     */
    @JsonProperty("locations")
    public RegionNode[] getChildren() {
        return children;
    }

    @JsonProperty(required = false, value = "locations")
    public void setChildren(RegionNode[] children) {
        this.children = children;
        if (children != null) {
            for (RegionNode regionNode : children) {
                regionNode.setParent(this);
            }
        }
    }

    /**
     * Returns the coordinates of the deepest (most specific) {@link RegionNode}
     */
    @JsonIgnore
    public Coordinate getDeepestCoordinates() {
        // Only the first child is followed at each level. If that path yields null, this node's
        // own coordinates are returned. For root A with child B (null) and grandchild C (null),
        // the result is A's coordinates.
        if (children != null && children.length > 0) {
            RegionNode firstChild = children[0];
            Coordinate value = firstChild.getDeepestCoordinates(); // recursive call
            if (value != null) return value;
        }
        return coordinates;
    }

    /**
     * Returns this node's label, or if it is null the label of the first child (recursively)
     *
     * @return The label, or null if there is neither a label nor a child
     */
    @JsonIgnore
    public String getLabel() {
        // For example, a null label with a first child labelled "North" returns "North". A null
        // label with no children returns null.
        return (label != null) ? label : (children != null && !Utils.isEmpty(children)) ? children[0].getLabel() : null;
    }

    @JsonIgnore
    public String getAllLabel() {
        // A null allLabel is turned into an empty string, so callers never get null from this
        // getter.
        return (allLabel != null) ? allLabel : "";
    }

    @JsonIgnore
    public String getKey() { return key; }

    @JsonIgnore
    public int getChildrenNumber() {
        return childrenNumber;
    }

    /**
     * Use this method to obtain the string that will go into the label of a Postal Code/Zipcode
     * parameter (in Edit Ad, Ad Details,...). If the child node for this zipcode exists, *TRICK*,
     * it goes deeper until it finds the lowest zipcode available. Otherwise returns the label.
     */
    @JsonIgnore
    public String getZipCodeLabel() {
        ConfigContainer.getConfig();
        // For a node whose key is not "zipcode", the label field itself is returned, with no
        // fallback to children. For a "zipcode" node, the search continues in the first child
        // until a non-zipcode node is reached, giving null if a zipcode node has no children.
        return (!"zipcode".equals(key)) ? label
                : (children != null && !Utils.isEmpty(children)) ? children[0].getZipCodeLabel() : null;

    }

    /**
     * @return true when this RegionNode is thought to be a zipcode element
     */
    @JsonIgnore
    public boolean isZipcodeNode() {
        // A null key never counts as a zipcode node.
        if (key != null) {
            ConfigContainer.getConfig();
            return key.equals("zipcode");
        }
        return false;
    }

    @JsonIgnore
    public RegionNode getParent() {
        return mParent;
    }

    @JsonIgnore
    public void setParent(RegionNode parent) {
        mParent = parent;
    }

    @JsonIgnore
    public RegionNode getRoot() {
        // The method climbs mParent recursively until it reaches a node with no parent.
        return mParent != null ? mParent.getRoot() : this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegionNode)) return false;

        RegionNode region = (RegionNode) o;

        // Nodes are equal when both code and key match, where null matches only null. Label,
        // children and coordinates are ignored.
        return !(code != null ? !code.equals(region.code) : region.code != null)
                && !(key != null ? !key.equals(region.key) : region.key != null);
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so equal nodes hash alike.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }
}
