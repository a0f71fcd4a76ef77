/*
 * A storable record that keeps an Item together with a top-behaviour label, a numeric row id and
 * an insert time. It converts the item and the timestamp to and from text through a Gson and a
 * DateTimeSerializer that the caller supplies.
 */
package renrovo.sports.data;

import com.renrovo.common.DateTimeSerializer;
import com.renrovo.tdmf.Item;
import com.google.gson.Gson;

import org.joda.time.DateTime;

public class DatabaseItem {
	public long Id = 0;
	public String ItemId = "";
	public String TopBehavior = "";
	public Item OriginalItem = Item.empty;
	public DateTime Dateinserted;
	
	public DatabaseItem()
	{
		
	}
	
	/**
	 * ItemId is taken from originalItem.ID, and the insert time is the current instant in the
	 * default zone. Id stays 0 until setId is called.
	 */
	public DatabaseItem(Item originalItem, String topBehavior)
	{
		this.ItemId = originalItem.ID;
		this.Dateinserted = new DateTime();
		this.TopBehavior = topBehavior;
		this.OriginalItem = originalItem;
	}
	
	public long getId() {
		return Id;
	}
	public void setId(long id) {
		this.Id = id;
	}
	public String getItemId() {
		return ItemId;
	}
	public void setItemId(String itemId) {
		this.ItemId = itemId;
	}
	public DateTime getDateinserted() {
		return Dateinserted;
	}
	public void setDateinserted(DateTime dateinserted) {
		this.Dateinserted = dateinserted;
	}
	public String getTopBehavior() {
		return TopBehavior;
	}
	public void setTopBehavior(String bhv) {
		this.TopBehavior = bhv;
	}
	public Item getOriginalItem() {
		return OriginalItem;
	}
	public void setOriginalItem(Item originalItem) {
		this.OriginalItem = originalItem;
	}
	
	
	public String getSerializedItem(final Gson gson)
	{
		return gson.toJson(OriginalItem);
	}

	public String getSerializedDateInserted(final DateTimeSerializer dateSerializer)
	{
		// The serializer is called with null type and context arguments. Dateinserted is null
		// after the no-argument constructor unless it is set first.
		return dateSerializer.serialize(Dateinserted, null, null).toString();
	}

	/**
	 * Any exception during parsing leaves OriginalItem as Item.empty. A null or empty string makes
	 * Gson return null, and that null is stored as it is.
	 */
	public void setItemFromSerializedItem(final Gson gson, String ser_item)
	{
		Item return_item;
		try
		{
			return_item = gson.fromJson(ser_item, Item.class);
			OriginalItem = return_item;
		}
		catch (Exception e)
		{
			OriginalItem = Item.empty;
		}
	}
}
