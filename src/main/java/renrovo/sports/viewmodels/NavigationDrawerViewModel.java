/*
 * Drives the navigation drawer from a configuration feed for one behaviour. The feed is split into
 * menu content and tracking entries, and on the UI thread the visible menu is rebuilt,
 * behaviour/position lookup tables are filled and the page to open is chosen: the emergency item,
 * a pending item after the splash screen, the last page on resume, or the default. Drawer
 * selections arrive as an item, a behaviour string or a position, and run after a short delay
 * through the settings manager's item executor. The position tables are static, so all instances
 * share the latest menu layout. The search field is shown only while the last loaded fragment can
 * search, and its text is forwarded to that fragment.
 */
package renrovo.sports.viewmodels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.Layout;
import renrovo.sports.models.generic.BaseModel;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.services.INavigationDrawer;
import renrovo.sports.services.ISearchFragment;
import renrovo.sports.services.ITDMFResponseHandler;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import renrovo.sports.data.HandlerMessages;

public class NavigationDrawerViewModel extends BaseViewModel implements INavigationDrawer, ITDMFResponseHandler {
	
	/**
	 * Extensions of the default menu item, replaced by setExtensions on every non-empty menu
	 * rebuild; null until the first one.
	 */
	public Map<String, Object> Extensions = null;
	/**
	 * Delay in doSelectItem between closing the drawer and running the selection.
	 */
	private static final int NAVDRAWER_ITEM_SELECTION_DELAY_IN_MS = 250;
	/**
	 * Static and replaced wholesale by updateBehavioursForPositions, so lookups always reflect the
	 * most recent visible menu of any instance.
	 */
	private static HashMap<Integer, String> mBehavioursForPositionsMap;
	private static HashMap<String, Integer> mPositionsForBehavioursMap;
	
	/**
	 * Behaviours whose pages keep the search field hidden even when their fragment supports
	 * search.
	 */
	private ArrayList<String> mBehaviorsWithSearchDisabled;
	private boolean mSearchEditTextActive = false;
	private int mSearchEditTextResId = 0;
	/**
	 * Item.empty means nothing is pending; set by reloadMenu(Item) and consumed once by
	 * openFromSplash.
	 */
	private Item mItemToReloadFrom = Item.empty;
	/**
	 * One observable feeds the content model, the tracking model and the TDMF subscription, so a
	 * single retrieval drives all three.
	 */
	private Observable<ExtendedTDMFMessage> configObservable;
	private String mBehaviour;
	private String mpropname_selected;
	private String mpropname_items;
	private boolean mDisposed;
		
	/**
	 * Filtered list shown in the drawer; entries are type-checked before use because the list is
	 * declared as Object.
	 */
	protected ArrayList<Object> mItemsVisibleInMenu;
	/**
	 * Full content list from the last load, searched by findItemInAllItemsInMenu for the emergency
	 * and liveblogging items.
	 */
	private ArrayList<Object> mAllItemsInMenu;
	public Activity mActivity;
	protected ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mTrackingItemsModel;
	protected SettingsManager mSettingsManager;
	
	private IDisposable mTdmfSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mTrackingSubscription;

	public NavigationDrawerViewModel(final SettingsManager settingsManager, final String behaviour, final Activity activity, final int navdrawer_layout_res_id, final int navdrawer_menu_res_id, final int search_edittext_res_id,
			final String propname_selected, final String propname_items) {
		
		super(settingsManager, behaviour, null);
		this.setLogger(settingsManager.getLogger());
		mActivity = activity;
		mSettingsManager = settingsManager;
		mBehaviour = behaviour;
		mpropname_selected = propname_selected;
		mpropname_items = propname_items;
		mSearchEditTextResId = search_edittext_res_id;
		setTDMFResponseHandler(this);
		mBehaviorsWithSearchDisabled = new ArrayList<String>();

		// The base menu must exist before content arrives, since afterLoadingContentItems calls
		// updateBaseMenu on it.
		setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, navdrawer_menu_res_id, propname_selected, propname_items);
		
		configObservable = settingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behaviour, getConfigUrl());
		mContentItemsModel = new ItemsBaseModel(configObservable, "config", getLogger());
		mTrackingItemsModel = new ItemsBaseModel(configObservable, "tracking", getLogger());
		mContentItemsModel.setUsesSpacers(true);
		setBaseVisibilityModel(mContentItemsModel);
		mTdmfSubscription = subscribeToTDMF(configObservable);
		
		// Each content update first refreshes visibility, then rebuilds the menu, both on the UI
		// thread.
		mContentSubscription = Observables.from(mContentItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					public void invoke(final Void v) {
						getLogger().info("NavigationDrawerViewModel mContentSubscription invoke!");
						updateBaseContentVisibility();
						afterLoadingContentItems();
					}
				}));
		
		mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					public void invoke(final Void v) {
						// Only the first tracking entry is read; its "Tracking" extension, when
						// present, is passed to the statistics handler as a
						// STATISTICS_LOGGING_TRACK message.
						if (mTrackingItemsModel.isContentAvailable()) {
							final ExtendedItem trackingitem = mTrackingItemsModel.getContent().get(0);
							if (trackingitem.Extensions.get("Tracking") != null) {
								final Message msg = Message.obtain();
								msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
								msg.obj = trackingitem.Extensions.get("Tracking");
								mSettingsManager.getStatLoggingHandler().sendMessage(msg);
							}
						}
					}
				}));
	}
	
	public BaseModel getContentModel() {
		return mContentItemsModel;
	}
	
	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		getLogger().debug("NavigationDrawerViewModel afterLoadingContentItems");
		// Any exception while rebuilding is reported as a load error, and missing content as an
		// empty load, so the error dialog handler always gets an outcome.
		try {
			if (mContentItemsModel.isContentAvailable()) {
				mAllItemsInMenu = (ArrayList) getContentItems();
				// The same filter is applied twice: once for the base menu and once for the
				// drawer's navigation items.
				updateBaseMenu(getInlineGroupedContentItems("isHidden", false));
    			setNavigationItems(getInlineGroupedContentItems("isHidden", false));
    			mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.MENU_LOADING_OK);
			}
			else {
				onTDMFEmpty();
			}
		}
		catch (final Exception ex) {
			getLogger().warning("NavigationDrawerViewModel afterLoadingContentItems Exception = " + ex.getMessage());
			onTDMFError();
		}
	}	
	
	@Override
	public void onTDMFEmpty() {
		getLogger().warning("NavigationDrawerViewModel onTDMFEmpty");
		// The progress dialog is hidden first; a disabled network is reported as no connection
		// instead of as an empty menu.
		mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_HIDE);
    	if (isNetworkDisabled())
    		sendFullMessage(HandlerMessages.MENU_LOADING_NOCONNECTION);
    	else
    		sendFullMessage(HandlerMessages.MENU_LOADING_EMPTY);		
	}

	@Override
	public void onTDMFError() {
		getLogger().warning("NavigationDrawerViewModel onTDMFError");
		// Same order as onTDMFEmpty, but a load with the network available is reported as an
		// error.
		mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_HIDE);
    	if (isNetworkDisabled())
    		sendFullMessage(HandlerMessages.MENU_LOADING_NOCONNECTION);
    	else
    		sendFullMessage(HandlerMessages.MENU_LOADING_ERROR);
	}
	
	protected void setNavigationItems(final ArrayList<Object> items) {
		UiThreadScheduler.instance.schedule(new Runnable() {
			public void run() {
	    		// Assigned before the try, so the new list stays in place even if selecting a page
	    		// below fails.
	    		mItemsVisibleInMenu = items;
				try {
					getLogger().debug("NavigationDrawerViewModel setNavigationItems");

	    	        // setup tablet liveblogging only if enabled
				    if (mSettingsManager.getSettings().isTablet() &&
				    		mSettingsManager.getSettings().getUrlAndFilenameSettings().isLiveBloggingEnabled())
				    	openTabletLiveblogging();

	    	        if (mItemsVisibleInMenu.size() > 0) {
	    	            // getDefaultMenuPosition looks up through the position maps, so they must
	    	            // be rebuilt before it is called.
	    	            updateBehavioursForPositions();	            
	            		final int default_position = getDefaultMenuPosition();
	    	            setExtensions(((ExtendedItem)mItemsVisibleInMenu.get(default_position)).Extensions);
	    	            
	    	            // An enabled emergency item overrides every other start page; otherwise
	    	            // the FromSplash preference chooses between openFromSplash and
	    	            // reopenFromResume.
	    	            final ExtendedItem emergency_item = findItemInAllItemsInMenu("isEmergency");
		            	if (emergency_item != null && mSettingsManager.getSettings().getGeneralSettings().isEmergencyEnabled())
		            		mSettingsManager.getItemExecutor().executeClick(emergency_item, false, true);
		            	else {
							// if we are coming from the splash screen, go to the correct item
							if (mSettingsManager.getSharedPreferences().getBoolean("FromSplash", false))
		    					openFromSplash(default_position);
		    				else
		    					reopenFromResume(default_position);
		            	}
	    	        }
	    	        
	    	        // Raised whenever the selection step does not throw, including after an empty
	    	        // list, so bound views re-read items and selection.
	    	        raisePropertyChanged(mpropname_items);
	    	        raisePropertyChanged(mpropname_selected);
				}
				catch (Exception ex) {
					getLogger().warning("NavigationDrawerViewModel setNavigationItems couldn't select home!!!");
				}
			}
		});
	}
	
	protected int getDefaultMenuPosition() {
		// Returns -1 when the configured startup behaviour is absent from the visible menu.
		return getPositionForBehaviour(mSettingsManager.getSettings().getGeneralSettings().getDefaultBehaviourOpenedOnStartup());			
	}
	
	private void openFromSplash(final int default_position) {
		try {
			// if we have an item to start from (say from an intent), open it
			if (mItemToReloadFrom != Item.empty) {
				getLogger().debug("NavigationDrawerViewModel openFromSplash loading from intent, executor = " + mSettingsManager.getItemExecutor().toString() + ", item = " + mItemToReloadFrom.toString());
            	mSettingsManager.getItemExecutor().executeClick(mItemToReloadFrom, false, true);
				mItemToReloadFrom = Item.empty;
			}
			else {
				getLogger().debug("NavigationDrawerViewModel openFromSplash starting after splash");			
				selectItemInMenu(default_position);
			}
			// Clearing the flag makes later menu loads take the reopenFromResume path.
			mSettingsManager.getSharedPreferences().edit().putBoolean("FromSplash", false).commit();
		}
		catch (Exception ex) {
			getLogger().error("NavigationDrawerViewModel openFromSplash exception = " + ex.toString());					
		}		
	}
	
	// positions are looked up by behavior rather than by item
	protected void reopenFromResume(final int default_position) {
		try {
    	    int last_position = getPositionForBehaviour(mSettingsManager.getFragmentFactory().getLastBehaviourLoaded());
    	    
    	    // only the Home page is restored by its menu position
    	    if (!mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals("isHome"))
    	    	last_position = -1;
    	    	    
    	    // When the last page was not Home, the last loaded item is executed again unless it
    	    // carries a behaviour from the not-to-be-reloaded set. With no such item, the default
    	    // position is selected instead.
    	    if (last_position == -1) {
    	    	
    			final ExtendedItem item = mSettingsManager.getFragmentFactory().getLastItemLoaded();

    	    	if (item != null && Collections.disjoint(Arrays.asList(item.Behaviors), mSettingsManager.getFragmentRegistry().getBehaviorsNotToBeReloaded())) {
    				getLogger().debug("NavigationDrawerViewModel Trying to reload " + item.Title + " " + item.Url);
    				mSettingsManager.getItemExecutor().executeClick(item, false, false);
    			}
    			else {
    				// no last element or it must not be reloaded:
    				// let's go back to the default page
    				last_position = default_position;
    			}
    	    }
    	    
    	    getLogger().info("NavigationDrawerViewModel reopenFromResume last_position = " + last_position);
    	    selectItemInMenu(last_position);
    	    
        }
    	catch (Exception ex) {
			getLogger().error("NavigationDrawerViewModel reopenFromResume exception = " + ex.toString());					
		}
	}
	
	
	private void openTabletLiveblogging() {
		final ExtendedItem livebloggingitem = findItemInAllItemsInMenu("isLiveblogging");
		// if it is present within the menu use its URL rather than the configured one
		if (livebloggingitem != null)
			mSettingsManager.getSettings().getUrlAndFilenameSettings().setLiveBloggingUrl(livebloggingitem.Url);
    	getLogger().info("MainActivity setupLiveBlogging opening fragment!");
		// The fragment is opened whether or not a menu item was found, using the settings URL,
		// which may have just been replaced above.
		mSettingsManager.getFragmentManager().openFragmentForBehavior("isLiveblogging", mSettingsManager.getSettings().getUrlAndFilenameSettings().getLiveBloggingUrl(), false, false);
	}
	
	private ExtendedItem findItemInAllItemsInMenu(final String behavior) {
    	// Returns the first entry having the behaviour, or null when the list is null, empty or
    	// has no match; each entry is cast to ExtendedItem.
    	if (mAllItemsInMenu != null && mAllItemsInMenu.size() > 0)
	    	for (Object obj: mAllItemsInMenu)
	    		if (((ExtendedItem)obj).hasBehavior(behavior))
	    			return (ExtendedItem)obj;
    	return null;
	}
	
	private String getConfigUrl() {
		// With a stored MYCOUNTRY, the country-specific URL is used and every $COUNTRY_CODE$ in it
		// is replaced by the stored code; otherwise the general URL is used.
		final String storedMyCountry = mSettingsManager.getSharedPreferences().getString("MYCOUNTRY", null);
        return storedMyCountry == null ? mSettingsManager.getSettings().getConfigUrl(false) :
    		mSettingsManager.getSettings().getConfigUrl(true).replace("$COUNTRY_CODE$", storedMyCountry);
	}
	
	@SuppressLint("UseSparseArrays")
	private void updateBehavioursForPositions() {
		// New maps are built rather than cleared. Example: item 0 with {"isHome"} and item 1 with
		// {"isNews","isSearch"} give 1→"isSearch" (the last behaviour wins per position), isNews→1
		// and isSearch→1. A behaviour shared by two items maps to the later position.
		mBehavioursForPositionsMap = new HashMap<Integer, String>();
		mPositionsForBehavioursMap = new HashMap<String, Integer>();
		for (int currentobj = 0; currentobj < mItemsVisibleInMenu.size(); currentobj++) {
			Object item = mItemsVisibleInMenu.get(currentobj);
			
			if (item instanceof ExtendedItem)
				item = (Item)item;
			
			if (item instanceof Item) {
                final String[] behaviours = ((Item)item).Behaviors;
                for (String behaviour: behaviours) {
                	mBehavioursForPositionsMap.put(currentobj, behaviour);
                	mPositionsForBehavioursMap.put(behaviour, currentobj);
                }
			}
		}
	}
	
	public static String getBehaviourForPosition(final int position) {
		// Null when the maps are not built yet or the position has no behaviour.
		return (mBehavioursForPositionsMap != null && mBehavioursForPositionsMap.containsKey(position)) ? mBehavioursForPositionsMap.get(position) : null;
	}
	
	public static int getPositionForBehaviour(final String behaviour) {
		// -1 when the maps are not built yet or the behaviour is not in the visible menu.
		return (mPositionsForBehavioursMap != null && mPositionsForBehavioursMap.containsKey(behaviour)) ? mPositionsForBehavioursMap.get(behaviour) : -1;
	}

	public ArrayList<Object> getNavigationItems() {
		return mItemsVisibleInMenu;
	}
	
	public void dispose() {
		// Guarded so a second call does nothing; the subscriptions are nulled after disposal.
		if (!mDisposed) {
			mDisposed = true;
			super.dispose();
	    	mTdmfSubscription.dispose();
	    	mTdmfSubscription = null;
			mContentSubscription.dispose();
	    	mContentSubscription = null;
			if (mTrackingItemsModel != null) {
				mTrackingItemsModel.dispose();
				mTrackingItemsModel = null;
			}
	    	mTrackingSubscription.dispose();
	    	mTrackingSubscription = null;
		}
	}
	
	/* INAVIGATIONDRAWER INTERFACE */
	
	public boolean canSelectItem(final Object item) {
		// Only ExtendedItem entries can be selected; headers or other objects are refused.
		boolean can = item instanceof ExtendedItem;			
		if (can) {
			getLogger().debug("NavigationDrawerViewModel canSelectItem item = " + ((ExtendedItem)item).Title);
		}
		return can;
	}
	
	public void doSelectItem(final Object item) {
		// The drawer closes immediately, and the selection runs 250 ms later on the UI thread.
		mSettingsManager.getNavigationDrawerHandler().closeDrawer();
		UiThreadScheduler.instance.schedule(new Runnable() {
			public void run() {
				if (item != null) {
					getLogger().debug("NavigationDrawerViewModel doSelectItem item = " + item.toString());

					// The context class is set before any item is executed.
					mSettingsManager.setContextClass(mActivity.getClass());

				    // Three input forms are accepted: a non-empty ExtendedItem, a behaviour string
				    // resolved through the position map (ignored if unknown), or a non-negative
				    // index into the visible list.
				    if (item instanceof ExtendedItem && item != ExtendedItem.empty) {
				    	selectItemInMenu((ExtendedItem)item);
					}
					else if (item instanceof String && !((String)item).isEmpty()) {
						final int position = getPositionForBehaviour((String)item);
						if (position != -1)
							selectItemInMenu(position);
					}
					else if (item instanceof Integer && (Integer)item >= 0) {
						if (mItemsVisibleInMenu != null && mItemsVisibleInMenu.size() > 0) {
							final Object menu_item = mItemsVisibleInMenu.get((Integer)item);
							getLogger().debug("NavigationDrawerViewModel doSelectItem position = " + (Integer)item + ", item = " + menu_item.toString());
							if (menu_item instanceof ExtendedItem) {
								selectItemInMenu((ExtendedItem)menu_item);
							}
						}
					}
			
					raisePropertyChanged("NavigationItems");
				}
				else {
					getLogger().warning("NavigationDrawerViewModel doSelectItem item = NULL");
				}
			}
		}, NAVDRAWER_ITEM_SELECTION_DELAY_IN_MS, TimeUnit.MILLISECONDS);
	}
	
	public void setProfileUrl(String profileUrl) { }

	public void deselectAllInDrawer() {
		super.deselectAllInBaseMenu();
	}
	
	/* INTERNAL MENU SELECT */

	public void selectItemInMenu(final ExtendedItem item) {
		// Reads Behaviors[0] outside the try, so the item needs at least one behaviour.
		getLogger().debug("NavigationDrawerViewModel doSelectItem item = " + item.Title + ", behavior = " + item.Behaviors[0]);
		try {
			// The base menu selection is marked before the click is executed, then SearchAvailable
			// is raised so search visibility is re-evaluated for the new page.
			selectItemInBaseMenu(item);
		    mSettingsManager.getItemExecutor().executeClick(item, true, false);
			raisePropertyChanged("SearchAvailable");
		}
		catch (Exception ex) {
			getLogger().debug("NavigationDrawerViewModel EXCEPTION doSelectItem item = " + item.Title + ", behavior = " + item.Behaviors[0]);
		}
	}

	public void selectItemInMenu(final int position) {
		if (mItemsVisibleInMenu != null) {
			// The position must be a valid index into the visible list, and its entry must be an
			// ExtendedItem.
			final Object o =  mItemsVisibleInMenu.get(position);
			
			getLogger().debug("NavigationDrawerViewModel selectItemInMenu position = " + position + ", item ID = " + ((ExtendedItem)o).ID);

			final List<String> behaviors = Arrays.asList(((ExtendedItem)o).Behaviors);
			
			// items with behaviors that must not be reloaded are skipped
			if (Collections.disjoint(behaviors, mSettingsManager.getFragmentRegistry().getBehaviorsNotToBeReloaded()))
				selectItemInMenu((ExtendedItem)o);
		}
	}
	
	
	private void setExtensions(final Map<String, Object> ext) {
		Extensions = ext;
		// The default item's "Layout" extension becomes the app's extension layout colours.
		mSettingsManager.getSettings().getGeneralSettings().setExtensionLayoutColors((Layout)ext.get("Layout"));
		getLogger().info("NavigationDrawerViewModel setExtensions = " + mSettingsManager.getSettings().getGeneralSettings().getExtensionLayoutColors().toString());
	}
	
	public int getSelected() {
		// Returns the index of the first selected ExtendedItem, or -1 when none is selected.
		for (int current = 0; current < mItemsVisibleInMenu.size(); current++)
		{			
			Object object_to_check = mItemsVisibleInMenu.get(current);
			if (object_to_check instanceof ExtendedItem)
				if (((ExtendedItem)object_to_check).isSelected())					
					return current;				
		}
		 
		return -1;		
	}

	public void reloadMenu() {
		// The URL is recomputed, so a changed MYCOUNTRY takes effect; results return through the
		// constructor's subscriptions.
		mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(mBehaviour, getConfigUrl());
	}
	
	public void reloadMenu(final Item item) {
		// The item is used only if the next menu load goes through openFromSplash, that is, while
		// FromSplash is true.
		mItemToReloadFrom = item;
		reloadMenu();
	}
	
	public void setSearchDisabledForBehaviors(final ArrayList<String> behaviors) {
		mBehaviorsWithSearchDisabled = behaviors;
	}
	
	/* SEARCH STUFF */
	
	public boolean getSearchAvailable() {
		getLogger().info("NavigationDrawerViewModel getSearchAvailable LastBehaviourLoaded = " + mSettingsManager.getFragmentFactory().getLastBehaviourLoaded() + ", last fragment loaded = " + mSettingsManager.getFragmentFactory().getLastFragmentLoaded());
		// Besides returning availability, this shows or hides the search field and re-attaches its
		// editor listener on every call.
		boolean searchAvailable = true;

		final EditText searchField = (EditText)mActivity.findViewById(mSearchEditTextResId);

		if (mSettingsManager.getFragmentFactory().getLastFragmentLoaded() instanceof ISearchFragment && !mBehaviorsWithSearchDisabled.contains(mSettingsManager.getFragmentFactory().getLastBehaviourLoaded())) {
			searchField.setFocusable(true);
			searchField.setFocusableInTouchMode(true);
			searchField.setVisibility(View.VISIBLE);
			searchField.requestFocus();
			searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            		getLogger().info("NavigationDrawerViewModel onEditorAction actionId = " + actionId);
			        boolean handled = false;
			        // Search and Done run the search and clear the field; other actions return
			        // false so default handling still applies.
			        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
			        	final String searchtext = searchField != null && searchField.getText() != null ? searchField.getText().toString() : "";
		        		((ISearchFragment)mSettingsManager.getFragmentFactory().getLastFragmentLoaded()).performSearch(searchtext);
		        		searchField.setText("");
			            handled = true;
			        }
			        return handled;
			    }
			});
		}
		else {
			searchField.setFocusable(false);
			searchField.setFocusableInTouchMode(false);
			searchField.setVisibility(View.GONE);
			searchField.setText("");
			searchAvailable = false;			
		}
		
		return searchAvailable;
	}
	
	@Override
	public void setSearchAvailable() {
		raisePropertyChanged("SearchAvailable");
	}

	public boolean canSearchActivateOrExecute() {
		return true;
	}
	
	public void doSearchActivateOrExecute() {
		
		getLogger().info("NavigationDrawerViewModel doSearchActivateOrExecute mSearchEditTextActive = " + mSearchEditTextActive);
		
		// Unlike getSearchAvailable, this checks only that the fragment is searchable, not
		// mBehaviorsWithSearchDisabled.
		if (mSettingsManager.getFragmentFactory().getLastFragmentLoaded() instanceof ISearchFragment) {

			final EditText searchField = (EditText)mActivity.findViewById(mSearchEditTextResId);
			final String searchtext = searchField != null && searchField.getText() != null ? searchField.getText().toString() : "";
			((ISearchFragment)mSettingsManager.getFragmentFactory().getLastFragmentLoaded()).performSearch(searchtext);
			searchField.setText("");
		}
	}
	
	/* DRAWER */
		
	public boolean canToggleDrawer() {
		return true;
	}

	public void doToggleDrawer() {
		getLogger().info("NavigationDrawerViewModel doToggleDrawer");
        // Flips the drawer based on its current open state.
        if (mSettingsManager.getNavigationDrawerHandler().isDrawerOpen())
        	mSettingsManager.getNavigationDrawerHandler().closeDrawer();
        else
        	mSettingsManager.getNavigationDrawerHandler().openDrawer();			
	}

	public void selectItemInMenuForBehavior(final String behavior) {
		// Unknown behaviours fall back to the startup default. Example: with "isNews" at position
		// 3, position 3 is selected; with an unknown behaviour, the default's position is used.
		final int default_position = getPositionForBehaviour(mSettingsManager.getSettings().getGeneralSettings().getDefaultBehaviourOpenedOnStartup());
		final int position = getPositionForBehaviour(behavior);
		if (position != -1)
			selectItemInMenu(position);
		else
			selectItemInMenu(default_position);
	}
}
