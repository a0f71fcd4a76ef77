package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * One entry of a feed section. Field names are the JSON keys. The no-arg constructor sets non-null
 * defaults, which Gson keeps for keys missing from the JSON.
 */
public class Item implements Serializable {
	private static final long serialVersionUID = 7203614479410395318L;
	/**
	 * Shared instance standing for "no item"; callers compare against it by identity.
	 */
	public static final Item empty = new Item();

	public String ID;
	public String Title;
	public String Subtitle;
	public String Description;
	public Category Category;
	/**
	 * The category the item is grouped and headed under in lists; the feed gives it apart from
	 * Category.
	 */
	public Category Category_2;
	public DateTime DateTime;
	public String Url;
	public String ContentType;
	public String LinkTitle;
	public String[] States;
	public String[] Behaviors;
	public String StateLabel;
	public Image[] Images;
	/**
	 * Extension objects by name, each one made by the parser registered under that name.
	 */
	public Map<String, Object> Extensions;

	public Item() {
		this.ID = "";
		this.Title = "";
		this.Subtitle = "";
		this.Description = "";
		this.Category = com.renrovo.tdmf.Category.empty;
		this.Category_2 = com.renrovo.tdmf.Category.empty;
		this.DateTime = new DateTime(0L);
		this.Url = "";
		this.ContentType = "";
		this.LinkTitle = "";
		this.States = new String[0];
		this.Behaviors = new String[0];
		this.StateLabel = "";
		this.Images = new Image[0];
		this.Extensions = new HashMap<String, Object>();
	}

	/**
	 * The item is grouped under the category it is given. Arrays and the map are stored as passed.
	 */
	public Item(String ID, String Title, String Subtitle, String Description, Category Category, DateTime DateTime,
			String Url, String ContentType, String LinkTitle, String[] States, String[] Behaviors, String StateLabel,
			Image[] Images, Map<String, Object> Extensions) {
		this.ID = ID;
		this.Title = Title;
		this.Subtitle = Subtitle;
		this.Description = Description;
		this.Category = Category;
		this.Category_2 = Category;
		this.DateTime = DateTime;
		this.Url = Url;
		this.ContentType = ContentType;
		this.LinkTitle = LinkTitle;
		this.States = States;
		this.Behaviors = Behaviors;
		this.StateLabel = StateLabel;
		this.Images = Images;
		this.Extensions = Extensions;
	}

	/**
	 * Exact, case-sensitive match against States.
	 */
	public boolean hasState(String state) {
		return Arrays.asList(States).contains(state);
	}

	/**
	 * Exact, case-sensitive match against Behaviors.
	 */
	public boolean hasBehavior(String behavior) {
		return Arrays.asList(Behaviors).contains(behavior);
	}

	/**
	 * A tag is either a state or a behaviour.
	 */
	public boolean hasTag(String tag) {
		return hasState(tag) || hasBehavior(tag);
	}

	/**
	 * The first image with exactly this name and size, or Image.empty.
	 */
	public Image imageFor(String name, String size) {
		for (Image image : Images) {
			if (image.Name.equals(name) && image.Size.equals(size))
				return image;
		}
		return Image.empty;
	}

	/**
	 * The parsed extension stored under the key, or null.
	 */
	public Object getExtension(String key) {
		return Extensions.get(key);
	}

	@Override
	public String toString() {
		return "Item(ID=" + ID + ", Title=" + Title + ", Url=" + Url + ", States=" + Arrays.toString(States)
				+ ", Behaviors=" + Arrays.toString(Behaviors) + ")";
	}

	/**
	 * Must use the same fields as equals (ID, Title, Url).
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (ID == null ? 0 : ID.hashCode());
		result = prime * result + (Title == null ? 0 : Title.hashCode());
		result = prime * result + (Url == null ? 0 : Url.hashCode());
		return result;
	}

	/**
	 * Items are equal when ID, Title and Url are; any subclass may equal a plain Item.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Item))
			return false;
		Item other = (Item) obj;
		return (ID == null ? other.ID == null : ID.equals(other.ID))
				&& (Title == null ? other.Title == null : Title.equals(other.Title))
				&& (Url == null ? other.Url == null : Url.equals(other.Url));
	}
}
