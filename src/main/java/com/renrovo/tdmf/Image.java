package com.renrovo.tdmf;

import java.io.Serializable;

/**
 * One rendition of an item's image: its Name, the screen Size it is meant for (mdpi, xhdpi,
 * ipad...) and its Url.
 */
public class Image implements Serializable {
	private static final long serialVersionUID = -1948306412263590873L;
	/**
	 * Returned by Item.imageFor when nothing matches; callers compare against it by identity.
	 */
	public static final Image empty = new Image();

	public String Name;
	public String Size;
	public String Url;

	public Image() {
		this.Name = "";
		this.Size = "";
		this.Url = "";
	}

	public Image(String name, String size, String url) {
		this.Name = name;
		this.Size = size;
		this.Url = url;
	}

	@Override
	public String toString() {
		return "Image(Name=" + Name + ", Size=" + Size + ", Url=" + Url + ")";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (Name == null ? 0 : Name.hashCode());
		result = prime * result + (Size == null ? 0 : Size.hashCode());
		result = prime * result + (Url == null ? 0 : Url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Image other = (Image) obj;
		return (Name == null ? other.Name == null : Name.equals(other.Name))
				&& (Size == null ? other.Size == null : Size.equals(other.Size))
				&& (Url == null ? other.Url == null : Url.equals(other.Url));
	}
}
