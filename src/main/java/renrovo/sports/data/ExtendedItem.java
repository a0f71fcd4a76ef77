/*
 * A copy of an Item that adds a selection flag and a behaviour lookup, plus a function that gives
 * each item a category for grouping. The copy constructor assigns the source's arrays and
 * extension object by reference, so both items share them.
 */
package renrovo.sports.data;

import com.renrovo.reactive.Func;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;

public class ExtendedItem extends Item {
	private static final long serialVersionUID = 6868467712672710849L;
    
    public boolean Selected = false;
    
    /**
     * Never returns null. A null item and an item with a null Category both map to Category.empty,
     * so grouping keys stay usable.
     */
    public static final Func<ExtendedItem, Category> ByCategory = new Func<ExtendedItem, Category>() {
        @Override
        public Category invoke(ExtendedItem obj) {
            if (obj == null) {
                return com.renrovo.tdmf.Category.empty;
            }
            return obj.Category == null ? com.renrovo.tdmf.Category.empty : obj.Category;
        }
    };

    public ExtendedItem(){}
    
	public ExtendedItem(boolean selected, Item item) {
		// Selection is the OR of the source's "isCurrent" state and the argument. For example,
		// selected=false with "isCurrent" present gives true, and selected=true without it also
		// gives true. This branch has to run first because the next call reads Selected.
		if (item.hasState("isCurrent")) {
			setSelected(true);
		} else {
			setSelected(false);
		}
		setSelected(Selected || selected);
		ID = item.ID;
		Title = item.Title;
		Subtitle = item.Subtitle;
		Description = item.Description;
		Category = item.Category;
		Category_2 = item.Category_2;
		DateTime = item.DateTime;
		Url = item.Url;
		ContentType = item.ContentType;
		LinkTitle = item.LinkTitle;
		States = item.States;
		Behaviors = item.Behaviors;
		StateLabel = item.StateLabel;
		Images = item.Images;
		
		Extensions = item.Extensions;
	}
    
    public int hashCode() {
        return super.hashCode();
    }
    
    public void setSelected(boolean selected) {
        if (Selected != selected) {
        	Selected = selected;
        }
    }
    
    public boolean isSelected() {
        return Selected;
    }
    
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	public String toString() {
		return "ExtendedItem selected = " + Selected + ", ID='" + ID+"'"+", Title='"+Title+"'"; 
	}        
	
	public String toStringAll() {
		return "ExtendedItem selected = " + Selected + ", " + toString(); 
	}
	
	/**
	 * Exact, case-sensitive match against Behaviors that stops at the first hit. Behaviors must be
	 * non-null.
	 */
	public boolean hasBehavior(String behavior) 
	{
		boolean res = false;
		for(String b : Behaviors)
		{
		    if (b.equals(behavior)) { res = true; break;}
		}
		return res;
	}

}
