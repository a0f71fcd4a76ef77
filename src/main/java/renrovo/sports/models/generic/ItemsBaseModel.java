/*
 * Keeps the items of one named section from a stream of ExtendedTDMFMessage values and serves them
 * filtered, grouped by category, or flattened for display. subscriptionOnNext fills the item list,
 * section and title: loading, empty and error messages drop the list, and any other state rebuilds
 * it from the section named by getSectionName(). Reads go through getContent, which uses either
 * the base class's content filter (matched against titles) or an optional tag filter.
 * isContentAvailable, getGroupedContent and getInlineGroupedContent all build on getContent, and
 * grouping keeps categories in the order they first appear. dispose drops the list, so later
 * unfiltered reads return null.
 */
package renrovo.sports.models.generic;

import com.renrovo.common.ILogger;
import com.renrovo.common.Iterables;
import com.renrovo.reactive.IObservable;
import com.renrovo.reactive.Predicate;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.ExtendedSpacer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ItemsBaseModel extends BaseModel
{
	/**
	 * Section title copied on each content message; it stays empty until the first such message
	 * arrives.
	 */
	private String mTitle = "";
	
	private Section mSection;
	
	/**
	 * Wrapped items of the current section. It is null before the first content message, while
	 * loading, after an empty or error message, and after dispose; unfiltered getContent then
	 * returns null.
	 */
	private ArrayList<ExtendedItem> mContentItems;
	
	/**
	 * When true, getGroupedContent appends an ExtendedSpacer to the end of each category's list.
	 */
	private boolean mUsesSpacers = false;

    public ItemsBaseModel(IObservable<ExtendedTDMFMessage> source, String section_name, ILogger Logger)
    {
        super(source,section_name, Logger);
    }
    
    @Override
    public List<ExtendedItem> getContent()
    {
    	return getContent(null, true);
    }
    
    @Override
    public List<ExtendedItem> getContent(String tag_filter, boolean checkForTagPresenceOrAbsence)
    {
    	// Stays null when the list is null and no filter applies, or when any step throws, so
    	// callers must handle a null result.
    	List<ExtendedItem> items = null;
    	try
    	{
            // A non-empty content filter takes priority: the tag arguments are then ignored and
            // items are matched on their title instead.
            if(getContentFilter() == null || getContentFilter().equals(""))
            {
	        	// Without a tag, the live list itself is handed out, so a later message that
	        	// clears and refills it also changes what the caller holds.
	        	if(tag_filter == null || tag_filter.equalsIgnoreCase(""))
	        		items = mContentItems;
	        	else
	        	{
	        		// true keeps items that carry the tag and false keeps items that lack it; a
	        		// null item is dropped either way.
	        		if(checkForTagPresenceOrAbsence)
	        		{
	        			if(mContentItems != null)
	                    { 
	        				items = Iterables.monoFrom(mContentItems).where(itemHasTag(tag_filter)).toList();
	                    }
	        		}
	        		else
	        		{
	        			if(mContentItems != null)
	        			{
	        				items = Iterables.monoFrom(mContentItems).where(itemDoesntHaveTag(tag_filter)).toList();
	        			}
	        		}
	        	}
            }
            else{
                items = getContentItemsFilteredByTitle();
            }
    	}
    	catch(Exception ex)
    	{
    		mLogger.error("ItemsBaseModel getContent exception = " + ex.getMessage());
    	}

    	return items;
    }
    
    private static Predicate<ExtendedItem> itemHasTag(final String tag)
    {
    	return new Predicate<ExtendedItem>() {
            @Override
            public Boolean invoke(ExtendedItem item) {
            	return item != null && item.hasTag(tag) ? true : false;
            }
        };
    }
    
    private static Predicate<ExtendedItem> itemDoesntHaveTag(final String tag)
    {
    	return new Predicate<ExtendedItem>() {
            @Override
            public Boolean invoke(ExtendedItem item) {
            	return item != null && !item.hasTag(tag) ? true : false;
            }
        };
    }

    /**
     * Keeps items whose title contains the static content filter. On any exception the error is
     * logged and the empty list created on entry is returned.
     */
    public List<ExtendedItem> getContentItemsFilteredByTitle()
    {
        List<ExtendedItem> filteredItems = new ArrayList<>();
        try {
            filteredItems = Iterables.monoFrom(mContentItems).where(itemContainsTitle()).toList();
        } catch (Exception ex) {
            mLogger.error("ItemsBaseModel getContentItemsFilteredByTitle exception = " + ex.getMessage());
        }

        return filteredItems;
    }

    /**
     * Case-insensitive substring match on the title against this model's filter. Items with an
     * empty title never match.
     */
    private Predicate<ExtendedItem> itemContainsTitle() {
        return new Predicate<ExtendedItem>() {
            @Override
            public Boolean invoke(ExtendedItem item) {
                // Example: the filter "Cup" matches the titles "World Cup Final" and "cupboard";
                // an item with an empty title is rejected before the contains check.
                return !item.Title.equals("") && (item.Title.toLowerCase().contains(getStaticContentFilter().toLowerCase())) ? true : false;
            }
        };
    }

    @Override
    public void dispose()
    {
    	super.dispose();

        // After dispose, getContent with no filters returns null and isContentAvailable returns
        // false.
        mContentItems = null;
    }
    
    @Override
    public void subscriptionOnNext(ExtendedTDMFMessage obj)
    {
    	   // only managing section relevant message state
        if(obj.getMessageState() == ExtendedTDMFMessage.STATE.LOADING)
	       {
    		   // Dropping the list while loading makes isContentAvailable false until the next
    		   // content message.
    		   mContentItems = null;
	    	   mLogger.debug("ItemsBaseModel configObservable onNext section_name = " + mSectionName + " LOADING!");
	       }
        else if(obj.getMessageState() == ExtendedTDMFMessage.STATE.EMPTY || obj.getMessageState() == ExtendedTDMFMessage.STATE.ERROR)
	       {
	    	   mContentItems = null;
	    	   mLogger.debug("ItemsBaseModel configObservable onNext section_name = " + mSectionName + " EMPTY OR ERROR!, state = " + obj.getMessageState());
	       }
        else
        {
        	// The list object is reused when present, so a list returned earlier by unfiltered
        	// getContent is emptied and refilled here as well.
        	if(mContentItems == null)
        		mContentItems = new ArrayList<ExtendedItem>();
        	else
        		mContentItems.clear();

        	// Section and title are replaced on every content message, before the items are
        	// rebuilt from that section.
        	setSection(obj.getSection(getSectionName()));
        	setTitleFromContent(getSection());
         	if(getSection() != null)
         	{
         		// Each item is wrapped as ExtendedItem(false, item) and kept in the section's
         		// order.
         		for(Item item : getSection().getItems()){
           				mContentItems.add(new ExtendedItem(false,item));		
          		}
         	}
        	
	    	   mLogger.debug("ItemsBaseModel configObservable onNext section_name = " + mSectionName + " mContentItems = " + mContentItems.size());
	       }
    }
    
    @Override
    public boolean isContentAvailable(String tag_filter, boolean checkForTagPresenceOrAbsence)
    {
    	// delegating managing of content availability logic to getContent -> become clearer
    	return getContent(tag_filter, checkForTagPresenceOrAbsence) != null && getContent(tag_filter, checkForTagPresenceOrAbsence).size() > 0;
    }
    
    @Override
    public boolean isContentAvailable()
    {
    	return isContentAvailable(null, true);
    }
    
    @Override
    public String getTitleFromContent()
    {
    	return mTitle;
    }

    public boolean isUsesSpacers()
    {
        return mUsesSpacers;
    }

    public void setUsesSpacers(boolean uses_spacers)
    {
        this.mUsesSpacers = uses_spacers;
    }

    public void setTitleFromContent(Section section)
    {
    	mTitle = section.Title;
        mLogger.verbose("ItemsBaseModel setTitleFromContent mTitle = "+mTitle);
    }

    protected Section getSection()
    {
    	return mSection;
    }

    protected void setSection(Section sec)
    {
    	mSection = sec;
    }
        
    @Override
    public Map<ExtendedCategory,ArrayList<Object>> getGroupedContent(String tag_filter, boolean checkForTagPresenceOrAbsence)
    {
        // builds categories based group content from ExtendedItems
        Map<ExtendedCategory,ArrayList<Object>> mGroupedItems = new LinkedHashMap<ExtendedCategory,ArrayList<Object>>();
        // Filtered items are grouped by category first; each group is then copied into a
        // LinkedHashMap so category order is kept.
        for (Map.Entry<ExtendedCategory,ArrayList<Object>> entry : getUnflattenedCategoriesAndItemsFromItems(getContent(tag_filter, checkForTagPresenceOrAbsence)).entrySet())
        {
        	ArrayList<Object> obj = entry.getValue();
            // With spacers on, a category holding 3 items maps to 4 objects: the 3 items, then one
            // ExtendedSpacer built from the category and its Extensions.
            if(this.isUsesSpacers())
            	obj.add(new ExtendedSpacer(entry.getKey(),entry.getKey().Extensions));
        	mGroupedItems.put(entry.getKey(), obj);
        }

        mLogger.debug("ItemsBaseModel getGroupedContent size = " + mGroupedItems.size());
        return mGroupedItems;
    }
    
    @Override
    public Map<ExtendedCategory,ArrayList<Object>> getGroupedContent()
    {
    	return this.getGroupedContent(null, true);
    }
    
    public void setGroupedContent()
    {
    }
    
    @Override
    public ArrayList<Object> getInlineGroupedContent(String tag_filter, boolean checkForTagPresenceOrAbsence)
    {
        ArrayList<Object> mInlineGroupedItems = new ArrayList<Object>();
        
        // Availability is checked on the unfiltered content, so a tag filter that matches nothing
        // still takes this branch and returns an empty list.
        if(isContentAvailable())
        {
            for (Map.Entry<ExtendedCategory,ArrayList<Object>> entry : getGroupedContent(tag_filter, checkForTagPresenceOrAbsence).entrySet())
            {
                // The output is flat, with each category followed by its objects, for example
                // [catA, a1, a2, catB, b1].
                mInlineGroupedItems.add(entry.getKey());
                mInlineGroupedItems.addAll(entry.getValue());
            }
            mLogger.debug("ItemsBaseModel getInlineGroupedContent size = " + mInlineGroupedItems.size());
        }
        else
            mLogger.warning("ItemsBaseModel getInlineGroupedContent content NOT available!");
        
        return mInlineGroupedItems;
    }
    
    @Override
    public ArrayList<Object> getInlineGroupedContent()
    {
    	return getInlineGroupedContent(null, true);
    }

    public void setInlineGroupedContent()
    {
    }
	    
    /**
     * Groups items under an ExtendedCategory built from each item's Category_2, DateTime and
     * Extensions. Items whose categories compare equal share one list, and the LinkedHashMap keeps
     * categories in the order they are first seen. Null or empty input gives an empty map.
     */
    private LinkedHashMap<ExtendedCategory,ArrayList<Object>> getUnflattenedCategoriesAndItemsFromItems(List<ExtendedItem> items)
    {
        LinkedHashMap<ExtendedCategory,ArrayList<Object>> sections_and_items = new LinkedHashMap<ExtendedCategory,ArrayList<Object>>();
        ExtendedCategory old_cat = null;
        if(items != null && items.size() > 0)
        {
            mLogger.debug("ItemsBaseModel getUnflattenedCategoriesAndItemsFromItems, items = " + items.size());
            
            //form items array list setup categories Array Lists
            for (ExtendedItem item : items)
            {
                try
                {
                	// Skipped with a warning: the shared empty item, items with an empty ID, and
                	// items whose Category_2 is the shared empty category (compared by reference).
                	if(item != ExtendedItem.empty && !item.ID.equals("") && item.Category_2 != Category.empty)
                	{
                		ExtendedCategory cat = new ExtendedCategory(item.Category_2, item.DateTime, item.Extensions);
                		
                		// Images are set on every new key object, but when an equal key already
                		// exists the map keeps the first one, so each category carries the images
                		// of its first item.
                		cat.setImages(item.Images);                	
                		
                		if(!sections_and_items.containsKey(cat))
                		{
                			// re-put the previous category's list before starting a new category
                			if(sections_and_items.size()!=0)
                			{
                				ArrayList<Object> objects = sections_and_items.get(old_cat);
                				sections_and_items.put(old_cat, objects);
                			}
                			
                    		old_cat = cat; // keep last category
                			sections_and_items.put(cat, new ArrayList<Object>()); // init list for that category
                		}

                		ArrayList<Object> cat_items = sections_and_items.get(cat);
                		cat_items.add(item);
                    	
                    	
        				sections_and_items.put(cat, cat_items);
                	}
                	else
                		mLogger.warning("ItemsBaseModel getUnflattenedCategoriesAndItemsFromItems item is empty or has no ID");
                }
                catch(Exception ex)
                {
                    // A failing item is logged and skipped, and grouping continues with the next
                    // item.
                    mLogger.error("ItemsBaseModel getUnflattenedCategoriesAndItemsFromItems exception = "+ex.getMessage());
                }
            }
        }

        
        return sections_and_items;
    }
    
    @Deprecated
    public List<ExtendedItem> findByState(String behavior)
    {
        List<ExtendedItem> items = new ArrayList<ExtendedItem>();
                
        // Items are scanned only when unfiltered content exists; otherwise the result is an empty
        // list.
        if(isContentAvailable())
        {
            for(ExtendedItem item: mContentItems)
            {
                for(int i=0; i<item.States.length;i++){
                    // An item is added once for each matching entry in States, so an item that
                    // lists the behavior twice appears twice.
                    if(behavior.equals(item.States[i]))
                        items.add(item);
                }
            }
        }
        
        return items;
    }
    
}
