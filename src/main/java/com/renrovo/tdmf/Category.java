package com.renrovo.tdmf;

import java.io.Serializable;

/**
 * The category of an item. Two categories are equal when their ID and Description are, so that
 * items can be grouped by category.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 2610483956217085734L;
	/**
	 * Shared instance for an item without a category; callers compare against it by identity.
	 */
	public static final Category empty = new Category();

	public String ID;
	public String Description;

	public Category() {
		this.ID = "";
		this.Description = "";
	}

	public Category(String id, String description) {
		this.ID = id;
		this.Description = description;
	}

	@Override
	public String toString() {
		return "Category(ID=" + ID + ", Description=" + Description + ")";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (ID == null ? 0 : ID.hashCode());
		result = prime * result + (Description == null ? 0 : Description.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Category other = (Category) obj;
		return (ID == null ? other.ID == null : ID.equals(other.ID))
				&& (Description == null ? other.Description == null : Description.equals(other.Description));
	}
}
