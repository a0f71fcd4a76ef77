/*
 * Keeps single selection over a menu list and mirrors it into an Android list or grid view.
 * selectMenuItem clears every selected ExtendedItem, then selects each item equal to the chosen
 * object. Each change sets the item's flag, checks or unchecks it in the view found by resource id
 * inside the owning view model's view, and raises the selection property; the items property is
 * raised once at the end. deselectAll runs only the clearing pass. Entries that are not
 * ExtendedItem are left untouched.
 */
package renrovo.sports.viewmodels.generic;

import android.annotation.SuppressLint;
import android.os.Build;
import android.widget.AbsListView;
import android.widget.ListView;

import com.renrovo.interactive.ViewModel;
import com.renrovo.ui.BindableExtendedListView;
import com.renrovo.ui.BindableGridView;
import com.renrovo.ui.BindableListView;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class SelectableMenuWithExtendedItems extends ViewModel
{
	/**
	 * Chooses which widget class the view found by mMenuResId is cast to.
	 */
	public enum MENU_TYPE
	{
		GRIDVIEW,
		LISTVIEW,
		EXTENDEDLISTVIEW
	}
    
    private SettingsManager mSettingsManager;
    
    /**
     * Package-private and replaced wholesale by setMenuItems; a null list makes selectMenuItem and
     * deselectAll throw.
     */
    List<Object> mMenuItems;
    private MENU_TYPE mMenuType;
    private BaseViewModel mViewModel; 
    private int mMenuResId;
    private String mPropertyNameForSelection; 
    private String mPropertyNameForItems;

    /**
     * resId must name the list or grid view inside viewModel.getView(). The two property names are
     * what raisePropertyChanged announces for single changes and for the whole list.
     */
    public SelectableMenuWithExtendedItems (SettingsManager settingsManager, MENU_TYPE menuType, BaseViewModel viewModel, int resId, String propertyNameForSelection, String propertyNameForItems)
    {
    	mSettingsManager = settingsManager;
    	mMenuItems = new ArrayList<Object>();
    	mViewModel = viewModel;
    	mMenuResId = resId;
    	mPropertyNameForSelection = propertyNameForSelection;
    	mPropertyNameForItems = propertyNameForItems;
    	mMenuType = menuType;
    }
    
    public void setMenuItems (List<Object> items)
    {
    	mMenuItems = items;
    }
    
    public void selectMenuItem (Object item)
    {
    	// An empty list or a null item returns at once, without clearing anything or raising
    	// notifications.
    	if (mMenuItems.size () == 0 || item == null)
    	{
    		return;
    	}
    	
    	int i;
    	
    	// firstly and always deselect all items
		for (i = 0; i < mMenuItems.size(); i++)
		{
			Object item_i = mMenuItems.get (i);
			if (item_i instanceof ExtendedItem)
			{
				ExtendedItem extended_item = (ExtendedItem) item_i;
				
				if (extended_item.isSelected ())
				{
					selectItem (i, extended_item, false);
				}
			}
		}
		
		// then select only the one we are choosing
		for (i = 0; i < mMenuItems.size(); i++)
		{
			Object item_i = mMenuItems.get (i);
			if (item_i instanceof ExtendedItem)
			{
				ExtendedItem extended_item = (ExtendedItem) item_i;
				
				// Matching uses equals, so every equal entry is selected. If none matches, all
				// stay cleared but the notification below is still raised.
				if (extended_item.equals (item))
				{
					selectItem (i, extended_item, true);
				}
			}
		}
		
		// notify
		raisePropertyChanged (mPropertyNameForItems);
    }
    
    private void selectItem (int index, ExtendedItem item, boolean bool)
    {
		item.setSelected (bool);
		
		setMenuItemChecked (item, bool);
		    		
		// Writes the same reference back to the same index, so the list's size and order never
		// change.
		mMenuItems.set (index, item);
		
		raisePropertyChanged (mPropertyNameForSelection);
    }
    
    @SuppressLint("NewApi")
	private void setMenuItemChecked (ExtendedItem item, boolean bool)
    {
        try
        {
	        // indexOf also uses equals, so with duplicates the view checks the first equal entry's
	        // position. Example: equal items at 1 and 3 both set 1.
	        if (mMenuItems.contains (item))
	        {
	        	// The three branches are independent checks on the enum. A null view, or a view
	        	// that does not match the cast, throws, and that exception is caught below and
	        	// logged as a warning.
	        	if (mMenuType == MENU_TYPE.LISTVIEW)
	        	{
		            BindableListView list = (BindableListView)mViewModel.getView ().findViewById(mMenuResId);
		            setItemCheckedInView (list, mMenuItems.indexOf (item), bool);
	        	}
	        	if (mMenuType == MENU_TYPE.GRIDVIEW)
	        	{
		            BindableGridView list = (BindableGridView)mViewModel.getView ().findViewById(mMenuResId);
		            setItemCheckedInView (list, mMenuItems.indexOf (item), bool);
	        	}
	        	if (mMenuType == MENU_TYPE.EXTENDEDLISTVIEW)
	        	{
	        		BindableExtendedListView list = (BindableExtendedListView)mViewModel.getView ().findViewById(mMenuResId);
		            setItemCheckedInView (list, mMenuItems.indexOf (item), bool);
	        	}

	        }
	        else
	        {
	        	mSettingsManager.getLogger ().info("SelectableMenuWithExtendedItems setMenuItemChecked NOT FOUND item = " + item.Title);
	        }
        }
        catch (Exception ex)
        {
        	mSettingsManager.getLogger ().warning("SelectableMenuWithExtendedItems setMenuItemChecked EXCEPTION checking item = " + item.Title);
        }
    }
    
    @SuppressLint("NewApi")
	private <T> void setItemCheckedInView (T list, int index, boolean bool)
    {
    	if (bool)
    	{
    		mSettingsManager.getLogger ().info("SelectableMenuWithExtendedItems setItemCheckedInView CHECKING item = " + index);
    		try
    		{	            
	            ((AbsListView)list).setSelection (index);
    			
    			if (list instanceof ListView)
    			{
    				((ListView)list).setItemChecked (index, bool);
    			}
    			else
    			{
    				// setSelection is always applied; setItemChecked on a non-ListView runs only
    				// on API levels above GINGERBREAD_MR1.
    				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
    				{
			            ((AbsListView)list).setItemChecked (index, bool);
    				}
    			}
    		}
    		catch  (Exception ex)
    		{
    			mSettingsManager.getLogger ().error ("SelectableMenuWithExtendedItems setItemCheckedInView CHECKING Exception  = " + ex.getMessage());
    		}
    	}
    	else
    	{
    		mSettingsManager.getLogger ().info("SelectableMenuWithExtendedItems setItemCheckedInView UNCHECKING item = " + index);
    		try
    		{	
	            // Both bindable list types are cast to ListView here; if that cast fails, the
	            // exception is caught and logged. Clearing means clearChoices followed by
	            // setItemChecked(-1, true).
	            if (list instanceof ListView || list instanceof BindableListView || list instanceof BindableExtendedListView)
	            {
	            	((ListView)list).clearChoices();
		            ((ListView)list).setItemChecked (-1, true);
	            }
	            else
	            {
	    			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
        			{
	    				((AbsListView)list).clearChoices();
	    				((AbsListView)list).setItemChecked (-1, true);
        			}
	            }
	            
	            ((AbsListView)list).requestLayout();
    		}
    		catch  (Exception ex)
    		{
    			mSettingsManager.getLogger ().error ("SelectableMenuWithExtendedItems setItemCheckedInView UNCHECKING Exception  = " + ex.getMessage());
    		}
    	}
    }
    
	public void deselectAll ()
	{
		// Raises the items notification even when nothing was selected or the list is empty.
		mSettingsManager.getLogger ().info ("SelectableMenuWithExtendedItems deselectAll view = " + mViewModel.getView () + ", menu resId = " + mMenuResId);
		
    	int i;
    	
    	// firstly and always deselect all items
		for (i = 0; i < mMenuItems.size(); i++)
		{
			Object object_to_check = mMenuItems.get (i);
			if (object_to_check instanceof ExtendedItem)
			{
				ExtendedItem item_to_check = (ExtendedItem) object_to_check;
				
				if (item_to_check.isSelected ())
				{
					selectItem (i, item_to_check, false);
				}
			}
		}
		
		// notify
		raisePropertyChanged (mPropertyNameForItems);
	}
		
}
