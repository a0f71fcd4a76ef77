/*
 * Holds a titled group of Item entries and finds them by ID, by state or by category. Each lookup
 * scans the Items array in order. The ID and state lookups stop at the first match. A miss gives
 * Item.empty or -1 instead of null.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Section implements Serializable{
	private static final long serialVersionUID = -6816812771201638374L;
	public static final Section empty = new Section();
	public Item[] Items;
	
	public String ID;
	public String Title;
	
	
	 @Override
	public String toString() {
		return "Section(ID=" + getID()
		+ ", Title=" + getTitle()
		+ ", Items=" + getItems()
		+ ")";
	}

	public Section(){
		this.Items = new Item[0];
		this.ID = "";
		this.Title = "";
	}
	
	public Item getItem(String id) {
		for (Item item : Items) {
			if (item.ID.equals(id))
				return item;
		}
		return Item.empty;
	}	

	
	public int indexForState(String state){
		for(int i = 0; i<Items.length; i++)
			if(Items[i].hasState(state))
				return i;
		return -1;
	}
	
	public int indexForID(String ID){
		for(int i = 0; i<Items.length; i++)
			if(Items[i].ID.equals(ID))
				return i;
		return -1;
	}
	
	/**
	 * Builds a new list in array order, so the result is empty rather than null when nothing
	 * matches.
	 */
	public List<Item> forCategory(String categoryId){
		List<Item> result = new ArrayList<Item>();
		for(Item item : Items) {
			if(item.Category.ID.equals(categoryId)) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Arrays.asList returns a fixed-size view backed by Items, so set writes through to the array
	 * and add or remove throw UnsupportedOperationException.
	 */
	public List<Item> getItems() {
		return Arrays.asList(Items);
	}
	

	public String getTitle() {
		return Title;
	}	

	public String getID() {
		return ID;
	}

}
