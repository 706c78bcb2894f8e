/*
 * Models a node in a category tree built either from JSON or from a database node; each category
 * knows its children and, once linked by setChildren, its parent. The tree supports walking up to
 * the root, building the code path from the root down to a node, and a lazily built filter
 * identifier that also drives equality. Instances travel as a Parcel that recursively writes the
 * whole child subtree before the node's own fields.
 */
package com.oblera.scm.nextgenapp.models.submodels;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.database.vo.DbCategoryNode;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelReader;
import com.oblera.scm.nextgenapp.utils.parcel.ParcelWriter;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class Category implements DataModel {
	@JsonProperty(value = "label", required = false) public String label;
	@JsonProperty(value = "code", required = false) public String code;
	@JsonProperty(value = "icon", required = true) public String icon;
	@JsonProperty(value = "color", required = false) public String color;
	@JsonIgnore public List<Category> children;
	@JsonProperty(value = "min_location", required = false) public String minLocation;
	@JsonProperty(value = "all_label", required = false) public String allInThisCategoryLabel;
	@JsonProperty(value = "region_picker_level", required = false) public String regionPickerLevel;
	@JsonProperty(value = "filter_value", required = false) protected Identifier identifier;
	@JsonProperty(value = "max_images", required = false) public Integer maxImages;
	@JsonIgnore protected Category mParent;

	@JsonIgnore
	public Identifier getIdentifier()
	{
		// Built on first use from the key "category" and this node's code, then cached, so a later
		// change to code does not update it.
		if(identifier == null) {
			identifier = new Identifier();
			identifier.keys.add("category");
			identifier.values.add(this.code);
		}
		return this.identifier;
	}

	@JsonIgnore
	public void setIdentifier(Identifier identifier) {
		this.identifier = identifier;
	}

	@JsonProperty(value = "categories", required = false)
	public void setChildren(ArrayList<Category> mChildren) {
		this.children = mChildren;
		if (this.children != null) {
			// Links each child back to this node, which getParent, getLevel1Category and getPath
			// rely on.
			for (Category cat : this.children) {
				cat.setParent(this);
			}
		}
	}

	@JsonIgnore
	public Category getLevel1Category() {
		Category cat = this;
		// Follows parent links up to the node with no parent; a node without a parent returns
		// itself.
		while(cat.getParent() != null) {
			cat = cat.getParent();
		}

		return cat;
	}

	public Category() {}

	public List<Category> getChildren() {
		return children;
	}

	@JsonIgnore
	public Category getParent() {
		return mParent;
	}

	public void setParent(Category mParent) {
		this.mParent = mParent;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Category)) return false;

		Category that = (Category) o;

		// Calling getIdentifier on both sides may create and cache their identifiers as a side
		// effect; two categories match only when code and identifier both match.
		return code.equals(that.code) && getIdentifier().equals(that.getIdentifier());
	}

	@Override
	public int hashCode() {
		// Combines the same two fields as equals, so equal categories get equal hash codes.
		int result = code.hashCode();
		result = 31 * result + getIdentifier().hashCode();
		return result;
	}

	public ArrayList<String> getPath() {
		ArrayList<String> path;
		// Recursion reaches the root first, which creates the list; each level then appends its
		// own code on the way back, so root "a" with child "b" gives [a, b].
		if (mParent == null) {
			path = new ArrayList<>();
		} else {
			path = getParent().getPath();
		}
		path.add(this.code);
		return path;
	}

	//////////////////////////////////// Parcelable ////////////////////////////////////

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Children are written first, each through its own writeToParcel, so the whole subtree
		// goes before this node's fields; the Parcel constructor reads in this exact order.
		new ParcelWriter(dest, flags)
				.writeParcelableList(children)
				.writeString(code)
				.writeParcelable(identifier)
				.writeString(color)
				.writeString(icon)
				.writeString(label)
				.writeString(minLocation)
				.writeString(allInThisCategoryLabel)
				.writeString(regionPickerLevel)
				.writeInt(maxImages);
	}


	private Category(Parcel in) {
		ParcelReader reader = new ParcelReader(in);
		this.children = reader.readParcelableList(Category.CREATOR);
		this.code = reader.readString();
		this.identifier = reader.readParcelable(Identifier.class);
		this.color = reader.readString();
		this.icon = reader.readString();
		this.label = reader.readString();
		this.minLocation = reader.readString();
		this.allInThisCategoryLabel = reader.readString();
		this.regionPickerLevel = reader.readString();
		this.maxImages = reader.readInt();
	}


	public static Creator<Category> CREATOR = new Creator<Category>() {
		@Override
		public Category createFromParcel(Parcel source) {
			return new Category(source);
		}


		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	public Category(DbCategoryNode node) {
		code = node.getCode();
		identifier = new Identifier(node.getPath());
		// Hex text with no leading zeros or '#' prefix, for example 0xFF8800 gives "ff8800" and
		// 0x00FF00 gives "ff00".
		color = Integer.toHexString(node.getColor());
		icon = node.getIcon();
		label = node.getLabel();
		minLocation = node.getMinLocation();
		allInThisCategoryLabel = node.getAllLabel();
		maxImages = node.getMaxImages();
	}

	////////////////////////////////////////////////////////////////////////////////////////
}
