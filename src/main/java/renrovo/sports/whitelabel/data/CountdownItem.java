package renrovo.sports.whitelabel.data;

import com.renrovo.tdmf.Item;

/**
 * The countdown row of the home list, made from the first item of the countdown section. It adds
 * no fields; it differs from Item only by its runtime type.
 */
public class CountdownItem extends Item {

	private static final long serialVersionUID = -3381056124876604512L;

    /**
     * Copies item's fields by assignment, so mutable objects among them stay shared with item
     * rather than duplicated. A null item throws NullPointerException.
     */
    public CountdownItem(Item item) {
    	
    	this.ID = item.ID;
        this.Title = item.Title;
        this.Subtitle = item.Subtitle;
        this.Description = item.Description;
        this.Category = item.Category;
        this.Category_2 = item.Category_2;
        this.DateTime = item.DateTime;
        this.Url = item.Url;
        this.ContentType = item.ContentType;
        this.LinkTitle = item.LinkTitle;
        this.States = item.States;
        this.Behaviors = item.Behaviors;
        this.StateLabel = item.StateLabel;
        this.Images = item.Images;
        this.Extensions = item.Extensions;
    }
}
