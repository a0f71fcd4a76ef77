/*
 * Backs a grid menu of country-related extended items. Once navigation items are set, it takes its
 * title from the first navigation item and opens the fragment of the item titled MEDALS. Selecting
 * an item highlights it in the base menu and hands its URL to the settings manager's item
 * executor. A separate search list is held and announced through the ContentItemsSearch property
 * change.
 */
package renrovo.sports.viewmodels.athletics.countries;

import android.content.Context;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteCountryViewModel extends NavContentAdvViewModel implements ILoggable {

    private List<ExtendedItem> mContentItemsSearch = new ArrayList<ExtendedItem>();

    private String titleAthlete;
    
    private SettingsManager mSettingsManager;
    private int mMenuResId;
    private Context context;


    public MyFavouriteCountryViewModel(SettingsManager mgr, String behavior, String url,  Context context, int list_athletes_menu_res_id) {
        super(mgr, behavior, url, context);

        this.context = context;
        mSettingsManager = mgr;
        mMenuResId = list_athletes_menu_res_id;
        
        // Sets the base menu up as a grid over the menu resource passed to the constructor.
        setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, mMenuResId, "Selected", "ContentItems");
    }

	@Override
	public void setLogger(ILogger logger) {
		super.setLogger(logger);
	}
	
    @Override
    public void setNavigationItems() {
    	super.setNavigationItems();
        // Phones pop the back stack when the fragment opens; tablets keep it.
        boolean popFromBackstack = !mSettingsManager.getSettings().isTablet();

        // Assumes at least one navigation item, since get(0) throws on an empty list.
        setTitleAthletes(getNavigationItems().get(0).Title);

        // open the fragment of the navigation item titled "MEDALS"
        Item mainItem = getItemForId("MEDALS");

        mSettingsManager.getFragmentManager().openFragmentForItem(mainItem, popFromBackstack, true);
    }

    /**
     * Scans the navigation items in order, comparing id against each Title, and returns the first
     * match or null when none matches; id must not be null because equals is called on it.
     */
    public Item getItemForId(String id) {
        Item item = null;
        
        for(Item i : getNavigationItems())
        	 if ( id.equals(i.Title) ) { item = i; break;}
        return item;
    }

    
    public String getTitleAthletes() {
		return titleAthlete;
    }
    
    public void setTitleAthletes(String titleAthlete) {
    	this.titleAthlete = titleAthlete;
    	raisePropertyChanged("TitleAthletes");
    }
  
	public boolean canGoToWebPage(ExtendedItem item) {
	  return true;
	}
	
	public void doGoToWebPage(ExtendedItem item) {
		selectItemInBaseMenu(item);
        mSettingsManager.getLogger().info("MyFavouriteCountryViewModel doGoToWebPage item = " + item.Title);
    	mSettingsManager.getItemExecutor().executeClick(item.Url, false, true); 	
	}
	
    public List<ExtendedItem> getContentItemsSearch() {
        return mContentItemsSearch;
    }

    /**
     * Compares by reference, so passing the same list again after changing its contents raises no
     * ContentItemsSearch notification.
     */
    public void setContentItemsSearch(List<ExtendedItem> listAthletes) {
        if (mContentItemsSearch != listAthletes) {
        	mContentItemsSearch = listAthletes;
            raisePropertyChanged("ContentItemsSearch");
        }
    }
	
}
