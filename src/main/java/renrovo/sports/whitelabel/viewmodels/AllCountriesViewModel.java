/*
 * Shows the list of countries as a grid and ties it to one saved favourite country, read and
 * written through SavedSettingsManager.INSTANCE. Once the list loads, the header and flag are set
 * from the favourite, or the header prompts the user to pick one. Choosing a country saves it as
 * the favourite, reloads the drawer menu, opens the country and enables search. Header and FlagUrl
 * changes are announced as property changes for the bound views. A pull-to-refresh gesture is
 * ended each time loading finishes.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.settings.SavedSettingsManager;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

@SuppressLint("DefaultLocale")
public class AllCountriesViewModel extends ContentAdvViewModel implements IHasPullToRefresh {

	private SettingsManager mSettingsManager;
	
	/**
	 * Stays empty until afterLoadingContentItems sets it.
	 */
	private String mHeader = "";
	
	private static final String TESTING_URL = "https://share.example/countrylist_empty.json";
	
	private String mFlagUrl;
	
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public AllCountriesViewModel(SettingsManager settings_manager, String baseURL, String jsonContentItems_URL, Context host_context, View root_view_ui, int res_id) 
	{		
		super(settings_manager, baseURL, jsonContentItems_URL, host_context);
		
		mSettingsManager = settings_manager;
		
		setLogger(settings_manager.getLogger());

		// Builds a grid menu from res_id, with "Selected" and "ContentItems" as the property names
		// for the selection and the items.
		setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, res_id, "Selected", "ContentItems");
	}
	
	@Override
	public void setPullToRefreshAttacher(final PullToRefreshAttacher pullToRefreshAttacher) 
	{
		mPullToRefreshAttacher = pullToRefreshAttacher;
	}
	
	@Override
	public void dispose() 
	{
		getLogger().debug("AllCountriesViewModel dispose");

		super.dispose();
	}
	
	@Override		
	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() 
	{		
		// Runs first so that getContentItems holds the loaded list before the favourite is looked
		// up.
		super.afterLoadingContentItems();
		
		getLogger().debug("AllCountriesViewModel afterLoadingContentItems");
		
		try
		{
			String myCountry = SavedSettingsManager.INSTANCE.readMyCountry();

			// With no favourite, the header becomes a prompt. A favourite missing from the list
			// leaves the header and flag unchanged.
			if(myCountry == null || "".equals(myCountry))
			{
				setHeader(SportsApplication.getApplication().getString(R.string.renrovo_add_to_favorite_header));
			}
			else if(getItemByID(myCountry) != null)
			{
				ExtendedItem country = getItemByID(myCountry);

				if (country != null)
				{
					// The header shows the country's Subtitle, and the flag follows for the same
					// ID.
					setHeader(country.Subtitle);
					setFlag(myCountry);
				}
			}
			
		}
		catch (Exception e)
		{			
			// Failures are only logged, so the refresh below still completes.
			getLogger().warning("AllCountriesViewModel afterLoadingContentItems Exception = " + e.getMessage());
		}
		
		// The attacher is null until setPullToRefreshAttacher is called; setRefreshComplete stops
		// the pull indicator.
		if (mPullToRefreshAttacher != null) 
		{
            mPullToRefreshAttacher.setRefreshComplete();
        }
	}
	
	public boolean canOpenCountry()
	{
		String myCountry = SavedSettingsManager.INSTANCE.readMyCountry();

		// An empty saved ID passes the null check but matches only an item whose ID is empty.
		return myCountry != null && getItemByID(myCountry) != null;
	}
	
	public void doOpenCountry()
	{
		// Opens the saved favourite; canOpenCountry reports whether it is present in the list.
		ExtendedItem itemMyCountry = getItemByID(SavedSettingsManager.INSTANCE.readMyCountry());
		
		mSettingsManager.getItemExecutor().executeClick(itemMyCountry, false, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
	
	public void setHeader(String new_header)
	{
		mHeader = new_header;
		
		// The string must match the name the views bind to, as must "FlagUrl" below.
		raisePropertyChanged("Header");		
	}
			
	public String getHeader() 
	{
		getLogger().debug("AllCountriesViewModel getHeader, mHeader = " + mHeader);
		
		return mHeader;
	}
	
	public String getFlagUrl() 
	{
		return mFlagUrl;
	}

	public void setFlagUrl(String flagUrl) 
	{
		this.mFlagUrl = flagUrl;
		
		raisePropertyChanged("FlagUrl");
	}
	
	public boolean canOpenCountryAthletes(ExtendedItem item)
	{		
		// Always true, so every grid item can be opened.
		return true;
	}
	
	public void doOpenCountryAthletes(ExtendedItem item)
	{
		selectItemInBaseMenu(item);		
		
		// The chosen country becomes the favourite, and the menu is reloaded for it.
		SavedSettingsManager.INSTANCE.saveMyCountry(item.ID);
		mSettingsManager.getNavigationDrawer().reloadMenu();
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
	
	private void setFlag(String item_id)
	{	
		ExtendedItem item_selected = getItemByID(item_id);

		if(item_selected != null)
		{
			// The configured density picks which variant of the "Flag" image supplies the URL.
			String flag_url_quality = mSettingsManager.getSettings().getAllCountriesImageDensity();

			setFlagUrl(item_selected.imageFor("Flag", flag_url_quality).Url);				
		}
	}

	/**
	 * A linear search that returns the first item whose ID equals id_to_find, or null when none
	 * does.
	 */
	private ExtendedItem getItemByID(String id_to_find)
	{
		ExtendedItem result = null; 

		for(ExtendedItem item : getContentItems()) 
		{
			if(id_to_find.equals(item.ID)) 
			{
				result = item;

				break;  
			}
		}

		return result;
	}
}
