/*
 * Subscribes to one TDMF message stream chosen by a behaviour and id, and splits it into seven
 * item models, one per section name ("content", "advertising", "tracking", "navigation", "page",
 * "medal", "share"). Each model's observable is observed on the UI thread, and its handler updates
 * menu, title, visibility, navigation and page selection, medals or the share intent, or posts
 * tracking and advertising messages to handlers from the SettingsManager. The constructor requests
 * a refresh for the behaviour only after every subscription is in place. dispose tears down the
 * refresh handle, the models and the subscriptions, and selection commands hand items to the
 * settings manager's item executor.
 */
package renrovo.sports.viewmodels.athletics.countries;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.ui.BindableExtendedGridViewItem;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.models.generic.BaseModel;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

/**
 * The strings passed to raisePropertyChanged match getter names in this class, such as
 * "PageNotAvailable" and getPageNotAvailable, so renaming a getter means renaming its string as
 * well.
 */
@SuppressWarnings("unused")
public class MyCountryViewModel extends BaseViewModel implements
		ILoggable, IHasPullToRefresh {
	
	/**
	 * Stays null until setPullToRefreshAttacher is called, which is why afterLoadingContentItems
	 * checks it before marking the refresh complete.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	/**
	 * Starts as an empty list rather than null and is replaced only through setContentItemsSearch.
	 */
	private List<ExtendedItem> mContentItemsSearch = new ArrayList<ExtendedItem>();
	
	/**
	 * Null until setHeadersAndItems is called; the getter returns it unchanged.
	 */
	private Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems = null;

	private SettingsManager mSettingsManager;
	private Context context;

	/**
	 * One stream shared by all seven item models; each model is built with a section name that
	 * selects its part of the messages.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	
	
	/**
	 * All seven models stay non-null from the constructor until dispose, which nulls them; the
	 * null checks in the getters below cover calls made after dispose.
	 */
	private  ItemsBaseModel mContentItemsModel;
	private  ItemsBaseModel mAdvertisingModel;
	private  ItemsBaseModel mTrackingItemsModel;
	private  ItemsBaseModel mNavigationModel;
	private  ItemsBaseModel mPageModel;
	private  ItemsBaseModel mMedalModel;
	private  ItemsBaseModel mShareModel;

	/**
	 * Each handle is released and set to null in dispose.
	 */
	private IDisposable mTdmfSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mTrackingSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mNavigationSubscription;
	private IDisposable mPageSubscription;
	private IDisposable mMedalSubscription;
	private IDisposable mShareSubscription;
	/**
	 * Returned by refreshForBehaviour in the constructor and released first in dispose, before any
	 * model.
	 */
	private IDisposable mTdmfRefreshDisposable;

	@Override
	public void setPullToRefreshAttacher(
            PullToRefreshAttacher pullToRefreshAttacher) {
        mPullToRefreshAttacher = pullToRefreshAttacher;

    }
    
    /**
     * True when the page model is gone after dispose or has no content; unlike
     * getHorizontalPageAvailable, it ignores the loading state.
     */
    public boolean getPageNotAvailable(){
    	return getPageModel() == null || !getPageModel().isContentAvailable();
    }
	
	/**
	 * The title comes from the title base model, which the constructor sets to the content model,
	 * so each content update can retitle the view.
	 */
	@Override
    public void setTitleFromBaseModel(){
    	// the settings fragment keeps its own title
    	if(getTitleBaseModel() != null && !mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
    		getLogger().info("MyCountryViewModel setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
    		setTitle(getTitleBaseModel().getTitleFromContent());
    	}
	}
    
    
	
	/**
	 * Order matters here: the stream is obtained, the models are built on it, the base-class
	 * subscription and the seven handlers are attached, and only then is the refresh requested.
	 */
	public MyCountryViewModel(final SettingsManager settingsManager,
			final String behavior, final String id, Context context) {
		super(settingsManager, behavior,id);
		mSettingsManager = settingsManager;
		this.context = context;
		
		setLogger(settingsManager.getLogger());
		

		mTdmfObservable  = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, id);
		
		mContentItemsModel = new  ItemsBaseModel(mTdmfObservable, "content", getLogger());
		mAdvertisingModel = new  ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
		mTrackingItemsModel = new  ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
		mNavigationModel = new  ItemsBaseModel(mTdmfObservable, "navigation", getLogger());
		mPageModel = new  ItemsBaseModel(mTdmfObservable, "page", getLogger());
		mMedalModel = new  ItemsBaseModel(mTdmfObservable, "medal", getLogger());
		mShareModel = new  ItemsBaseModel(mTdmfObservable, "share", getLogger());
		
		// Content availability drives both base visibility and the title, so getNoMedalYetVisible
		// and setTitleFromBaseModel reflect the content section.
		setBaseVisibilityModel(mContentItemsModel);
		setTitleBaseModel(mContentItemsModel);
		
		// The handle from the base-class subscription is kept so that dispose can release it.
		mTdmfSubscription = this.subscribeToTDMF(mTdmfObservable);

		// Runs on the UI thread because of observeOn; the menu and pull-to-refresh are updated
		// first, then visibility, then the title.
		mContentSubscription = Observables.from(mContentItemsModel.getObservable())
			.observeOn(UiThreadScheduler.instance)
			.subscribe(Observers.fromAction(new Action<Void>() {
				@Override
				public void invoke(Void arg0) {
					
					getLogger().info("MyCountryViewModel mContentSubscription invoke!, behavior = " + behavior);
					
					afterLoadingContentItems();
					updateBaseContentVisibility();

					setTitleFromBaseModel();
				}
			}));
		
		// Only the first tracking item is examined; nothing is posted when the section is empty or
		// the item lacks a "Tracking" extension.
		mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable())
			.observeOn(UiThreadScheduler.instance)
			.subscribe(
				Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void arg0) {
						if (mTrackingItemsModel.isContentAvailable()) {
							ExtendedItem trackingItem =  mTrackingItemsModel.getContent().get(0);
							if (trackingItem.Extensions.get("Tracking") != null) {
								// Message.obtain takes a message from Android's shared pool
								// instead of allocating one.
								Message msg = Message.obtain();
					            msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
					            msg.obj = trackingItem.Extensions.get("Tracking");
					            mSettingsManager.getStatLoggingHandler().sendMessage(msg);
							}
						}
					}
				}));
		
		mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable())
			.observeOn(UiThreadScheduler.instance)
			.subscribe(
				Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void arg0) {
						
						getLogger().info("MyCountryViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
						
						// With content, the first item's Advertising extension goes out, or a
						// message with no payload if it has none. With no content at all, a
						// message with no payload is sent too.
						if(mAdvertisingModel.isContentAvailable()) {
							// Only item 0 decides between show and hide; any further advertising
							// items are ignored.
							ExtendedItem advertisingItem =  mAdvertisingModel.getContent().get(0);
							if (advertisingItem.Extensions.get("Advertising") != null) {
								Message msg = Message.obtain();
					            msg.what = HandlerMessages.ADV_SHOW;
					            msg.obj = advertisingItem.Extensions.get("Advertising");
					            mSettingsManager.getAdvertisingHandler().sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = HandlerMessages.ADV_HIDE;
								mSettingsManager.getAdvertisingHandler().sendMessage(msg);
							}
						} else {
							Message msg = Message.obtain();
				            msg.what = HandlerMessages.ADV_HIDE;
				            mSettingsManager.getAdvertisingHandler().sendMessage(msg);
						}
					}
				}));

		mNavigationSubscription = Observables.from(mNavigationModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(
					Observers.fromAction(new Action<Void>() {
						@Override
						public void invoke(Void arg0) {
							
							getLogger().info("MyCountryViewModel mNavigationSubscription invoke!, behavior = " + behavior);
							
							// Marks the current navigation item as selected and then raises the
							// navigation properties.
							setNavigationItems();
						}
					}));
			
		mPageSubscription = Observables.from(mPageModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(
					Observers.fromAction(new Action<Void>() {
						@Override
						public void invoke(Void arg0) {
							
							getLogger().info("MyCountryViewModel mPageSubscription invoke!, behavior = " + behavior);
							
							// Marks the current page item as selected and then raises the page
							// properties.
							setPageItems();
						}
					}));
			
		mMedalSubscription = Observables.from(mMedalModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(
					Observers.fromAction(new Action<Void>() {
						@Override
						public void invoke(Void arg0) {
							
							getLogger().info("MyCountryViewModel mMedalSubscription invoke!");
							
							// setMedalItems already raises "MedalItems", so each medal update
							// produces two notifications for that property.
							setMedalItems();
							raisePropertyChanged("MedalItems");
						}
					}));
			
		mShareSubscription = Observables.from(mShareModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(
					Observers.fromAction(new Action<Void>() {
						@Override
						public void invoke(Void arg0) {
							
							getLogger().info(MyCountryViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
							
							// Publishes the first share item, or null, through the
							// SettingsManager.
							afterLoadingShare();
						}
					}));

		// The refresh is keyed by getViewModelBehavior() alone; the id passed to the constructor
		// is used only for the subscription.
		mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
		setRefreshable(true);
		
	}

    @Override
    public void dispose(){
        // The base class is disposed first, then the refresh handle, then the models, then the
        // subscriptions.
        super.dispose();

        getLogger().debug("MyCountryViewModel dispose");

        if(mTdmfRefreshDisposable != null){
        	mTdmfRefreshDisposable.dispose();
        	mTdmfRefreshDisposable = null;
        }
        
        if (mContentItemsModel != null){
        	mContentItemsModel.dispose();
        	mContentItemsModel = null;
        }
        if (mAdvertisingModel != null){
        	mAdvertisingModel.dispose();
        	mAdvertisingModel = null;
        }
        if (mNavigationModel != null){
        	mNavigationModel.dispose();
        	mNavigationModel = null;
        }
        if (mPageModel != null){
        	mPageModel.dispose();
        	mPageModel = null;
        }
        if (mMedalModel != null){
        	mMedalModel.dispose();
        	mMedalModel = null;
        }
        if (mTrackingItemsModel != null){
        	mTrackingItemsModel.dispose();
        	mTrackingItemsModel = null;
        }
 
        mTrackingSubscription.dispose();
        mTrackingSubscription = null;
        mTdmfSubscription.dispose();
        mTdmfSubscription = null;
        mAdvertisingSubscription.dispose();
        mAdvertisingSubscription = null;
        mContentSubscription.dispose();
        mContentSubscription = null;
        mNavigationSubscription.dispose();
        mNavigationSubscription = null;
        mPageSubscription.dispose();
        mPageSubscription = null;
        mMedalSubscription.dispose();
        mMedalSubscription = null;
        if (mShareModel != null) {
        	mShareModel.dispose();
        	mShareModel = null;
        }
        mShareSubscription.dispose();
        mShareSubscription = null;
    };

	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		getLogger().debug("MyCountryViewModel afterLoadingContentItems");

		if (getContentAvailable()) {
			// A new ArrayList copy of the content items is passed, so updateBaseMenu does not hold
			// the model's own list.
			updateBaseMenu(new ArrayList<ExtendedItem>(getContentItems()));
		}

		// Runs whether or not content arrived, so the refresh indicator stops on an empty result
		// as well.
		if (mPullToRefreshAttacher != null)
			mPullToRefreshAttacher.setRefreshComplete();

	}
	
	@Override
	public List<ExtendedItem> getContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		// Returns null rather than an empty list when the model is disposed, when nothing matches
		// the filter, or when the model throws; exceptions are logged at debug level and
		// swallowed.
		List<ExtendedItem> contentItems = null;
		try {
			if (mContentItemsModel != null && mContentItemsModel.isContentAvailable(tag_filter, checkForTagPresenceOrAbsence)) contentItems = mContentItemsModel.getContent(tag_filter, checkForTagPresenceOrAbsence);
		} catch(Exception e) {
			getLogger().debug("MyCountryViewModel getContentItems exception = " + e.getMessage());
		}
		
		return contentItems;		
	}

	@Override
	public List<ExtendedItem> getContentItems() {
		// Delegates with no tag filter and the presence flag set to true.
		return getContentItems(null, true);		
	}
	
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		// Delegates straight to the content model; the meaning of the filter and the flag belongs
		// to that model.
		return this.mContentItemsModel.getGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
	}
	
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		return getGroupedContentItems(null, true);
	}
	
	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		return this.mContentItemsModel.getInlineGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
	}
	
	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		return getInlineGroupedContentItems(null, true);
	}
	
	/**
	 * Left empty because content items are read from the content model on demand instead of being
	 * stored here.
	 */
	@Override
	public void setContentItems() {
	}

	public BaseModel getContentModel() {
		return mContentItemsModel;
	}
	
	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}
	
	// NAVIGATION
	
	public ExtendedItem getCurrentNavigationItem() {
		// Returns the first item whose first state is "isCurrent"; later states are not checked,
		// and null is returned when no item matches or the model is disposed.
		if (getNavigationModel() != null) {
			for (ExtendedItem i : mNavigationModel.getContent()) {
				if(i.States != null && i.States.length > 0 && "isCurrent".equals(i.States[0])) {
					return i;
				}
			}
		}
		return null;
	}
	
	public List<ExtendedItem> getNavigationItems() {
	    return (getNavigationModel()!= null) ? mNavigationModel.getContent() : null;
	}

	/**
	 * Items with null or empty States fall into the catch and keep "" as their state, so they end
	 * up unselected. For example, States {"isCurrent","x"} selects the item and States null clears
	 * it.
	 */
	protected void setNavigationItems() {
	    if(getNavigationModel()!= null && getNavigationModel().isContentAvailable()) {

	        for (ExtendedItem i : mNavigationModel.getContent()) {
                String currentState= "";
                try {currentState=i.States[0];}catch(Exception e){}

                if("isCurrent".equals(currentState)) {
                    getLogger().info("MyCountryViewModel setNavigationItems setting selected item = " + i.Title);
                    i.setSelected(true);
                }
                else {
                    i.setSelected(false);
                }
            }
		}
	    
		// Called even when there is no navigation content, so bound views still learn that
		// navigation is hidden.
		updateNavigationVisibility();
		
	}

	public boolean getHorizontalNavigationAvailable() {
	    // False after dispose because the model reference is null.
	    return ((getNavigationModel()!=null)?mNavigationModel.isContentAvailable() :false);
	}

	public void setHorizontalNavigationAvailable() {
		raisePropertyChanged("NavigationItems");
		raisePropertyChanged("HorizontalNavigationAvailable");
	}

	public BaseModel getNavigationModel() {
		return mNavigationModel;
	}
	
	/**
	 * Raises the properties before reading availability; the read afterwards is used only for
	 * logging.
	 */
	public void updateNavigationVisibility() {
		setHorizontalNavigationAvailable();
		if (getHorizontalNavigationAvailable()) {
			getLogger().debug("MyCountryViewModel updateNavigationVisibility navigation present");
		} else {
			getLogger().info("MyCountryViewModel updateNavigationVisibility navigation NOT present");
		}		
	}
	
	// PAGE
	
	public ExtendedItem getCurrentPageItem() {
		// Same rule as getCurrentNavigationItem, applied to the page section.
		if (getPageModel() != null) {
			for (ExtendedItem i : mPageModel.getContent()) {
				if(i.States != null && i.States.length > 0 && "isCurrent".equals(i.States[0])) {
					return i;
				}
			}
		}
		return null;
	}
	
	public List<ExtendedItem> getPageItems() {
	    return (getPageModel()!= null) ? mPageModel.getContent() : null;
	}

    /**
     * Same selection rule as setNavigationItems: only a first state of "isCurrent" selects an
     * item, and every other item is explicitly deselected.
     */
    protected void setPageItems() {
	    if(getPageModel()!= null && getPageModel().isContentAvailable()) {

	        for (ExtendedItem i : mPageModel.getContent()) {
                String currentState= "";
                try {currentState=i.States[0];}catch(Exception e){}

                if("isCurrent".equals(currentState)) {
                    getLogger().info("MyCountryViewModel setPageItems setting selected item = " + i.Title);
                    i.setSelected(true);
                }
                else {
                    i.setSelected(false);
                }
            }
		}
	    
		updatePageVisibility();
		
	}

	
	/**
	 * Reports the page strip as available while the last state is LOADING, whatever the content.
	 * For example, LOADING with an empty page model gives true, while any other state with an
	 * empty page model gives false.
	 */
	public boolean getHorizontalPageAvailable() {
		boolean isLoading = false;
		if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
			isLoading = true;
		} 
	    return ((isLoading) ? true : (getPageModel()!=null) ? mPageModel.isContentAvailable() : false);
	}

	/**
	 * Three properties depend on page content, so all three are raised together.
	 */
	public void setHorizontalPageAvailable() {
		raisePropertyChanged("PageItems");
		raisePropertyChanged("HorizontalPageAvailable");
		raisePropertyChanged("PageNotAvailable");
	}

	public BaseModel getPageModel() {
		return mPageModel;
	}
	
	private void updatePageVisibility() {
		setHorizontalPageAvailable();
		if (getHorizontalPageAvailable()) {
			getLogger().debug("MyCountryViewModel updatePageVisibility page present");
		} else {
			getLogger().info("MyCountryViewModel updatePageVisibility page NOT present");
		}
	}
	
	// MEDAL
	
	public List<ExtendedItem> getMedalItems() {
	    // The null check is made on the page model, while the list returned comes from the medal
	    // model.
	    return  (getPageModel()!= null) ? mMedalModel.getContent() : null;
	}
	
    protected void setMedalItems() {
    	raisePropertyChanged("MedalItems");		
    }
	
	/**
	 * Defaults to true during LOADING; otherwise it needs a non-null page content list with at
	 * least one item, checked directly instead of through isContentAvailable.
	 */
	public boolean getPageAvailable() {
		boolean isAvailable = true;
		if (!getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
			isAvailable = ((getPageModel()!=null) ? ((mPageModel.getContent() != null) ? (mPageModel.getContent().size() > 0) : false ):false);
		} 	
	    return isAvailable;
	}
	
	@Override
	public void setLogger(ILogger logger) {
		super.setLogger(logger);
	}

	
	// NAVIGATION
	
	public boolean canSelectItemInNavigation(ExtendedItem item){
		// Always true, so the bound navigation command is never disabled.
		return true;
	}	
	
	/**
	 * Unlike doSelectItemInPage, exceptions from the executor or the drawer are not caught here.
	 */
	public void doSelectItemInNavigation(ExtendedItem item){
	    mSettingsManager.getItemExecutor().executeClick(item, false, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}

	
	// PAGE
	
	public boolean canSelectItemInPage(ExtendedItem item){
		return true;
	}	
	
	public void doSelectItemInPage(ExtendedItem item){
	    try {
	    	// Any exception is logged through the inherited logger field and not rethrown, so a
	    	// failed click leaves the view unchanged.
	    	mSettingsManager.getItemExecutor().executeClick(item, false, true);
			mSettingsManager.getNavigationDrawer().setSearchAvailable();
	    } catch(Exception e) {
	    	logger.error(e.getMessage());
	    }
	}
	

	// CONTENT
	
	public boolean canGoToWebPage(Object item){
		return true;
	}
	
	public void doGoToWebPage(Object item){
		// Arguments that are not ExtendedItem are ignored; the base menu selection is updated
		// before the click is executed.
		if (item instanceof ExtendedItem) {
			selectItemInBaseMenu((ExtendedItem)item);
			mSettingsManager.getLogger().info("MyCountryViewModel doGoToWebPage item = " + ((ExtendedItem)item).Title);
			mSettingsManager.getItemExecutor().executeClick((ExtendedItem)item, false, true);
		}
	}
	
	public List<ExtendedItem> getContentItemsSearch() {
        return mContentItemsSearch;
    }

    public void setContentItemsSearch(
            List<ExtendedItem> mContentItemsSearch) {
        // Compares references, so passing the same list instance raises no event even if its
        // contents have changed.
        if (this.mContentItemsSearch != mContentItemsSearch) {
            this.mContentItemsSearch = mContentItemsSearch;
            raisePropertyChanged("ContentItemsSearch");
        }
    }
	
	// MEDALLIST
	
	public boolean canGoToMedallist(ExtendedItem item){
		return true;
	}
	
	/**
	 * Errors from the click or from the drawer update are logged, not propagated.
	 */
	public void doGoToMedallist(ExtendedItem item){
		try {
			mSettingsManager.getItemExecutor().executeClick(item, false, true);
			mSettingsManager.getNavigationDrawer().setSearchAvailable();
	    } catch(Exception e) {
	    	logger.error(e.getMessage());
	    }
	}
	
	public boolean canSelectItem(ExtendedItem item){
		return true;
	}
	
	public void doSelectItem(ExtendedItem item){
		selectItemInBaseMenu(item);
		selectItemInBaseMenu(item);
		// This overload of executeClick takes the view model behaviour instead of the two flags
		// used by the other commands.
		mSettingsManager.getItemExecutor().executeClick(item, getViewModelBehavior());
	}
	
	// VIDEOPLAYER
	
	public void doOpenVideoPlayer(ExtendedItem item) {
		getLogger().info("ScheduleBySportViewModel doOpenVideoPlayer item = " + item.Title + ", url = " + item.Url);
		mSettingsManager.getItemExecutor().executeClick(item);
	}
	
	// CALENDAR
	
	public boolean canOpenCalendar(ExtendedItem item){
		getLogger().info("ScheduleBySportViewModel canOpenCalendar item = " + item.Title + ", behaviors = " + item.Behaviors);
		// Only items carrying the "addToCalendar" behaviour enable the calendar command.
		return item.hasBehavior("addToCalendar");
	}
	public void doOpenCalendar(ExtendedItem item){
		getLogger().info("ScheduleBySportViewModel doOpenCalendar item = " + item.Title + ", url = " + item.Url);
		mSettingsManager.getItemExecutor().executeClick(item);
	}
	
	// ERROR 
	
	@Override
	public boolean getErrorVisibleCustom() {
		// For the "isMedalByCountry" behaviour the error shows exactly when the page strip is
		// unavailable, and each call also raises "NoMedalYetVisible" so that binding is read
		// again; other behaviours defer to getShowNoContentAlert.
		boolean ret = false;
		if (mViewModelBehavior!= null && mViewModelBehavior.equals("isMedalByCountry")) {
			raisePropertyChanged("NoMedalYetVisible");
			ret = getHorizontalPageAvailable() ? false : true;
		} else {
			ret = getShowNoContentAlert();
		}
		return ret;
	}
	
	// NO MEDALIST YET
	
	public boolean getNoMedalYetVisible() {
		// Returns false while loading; otherwise true when the base visibility model, which is the
		// content model, has no content.
		if (super.getLoading()) { 
			getLogger().debug("MyCountryViewModel getNoMedalYetVisible - getLoading - return false");
			return false;
		}
		boolean ret = false;
		ret = !getBaseVisibilityModel().isContentAvailable();
		getLogger().debug("MyCountryViewModel getNoMedalYetVisible - ret: " + ret);
		return ret;
	}
	
	// SHARE 

	@Override
	public void afterLoadingShare() {
        // Null is passed on to setShareIntent when the model is disposed or its list is null or
        // empty; otherwise item 0 is used.
        ExtendedItem shareItem = null;
		if(mShareModel!= null) {
			List<ExtendedItem> shareList = mShareModel.getContent();
			if(shareList!= null && shareList.size() > 0) {
                shareItem = shareList.get(0);
            }
        }
		mSettingsManager.setShareIntent(shareItem);
	}

	/**
	 * Returns whatever map was last set, or null if none has been set.
	 */
	public Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> getHeadersAndItems() {
		getLogger().debug(getClass().getSimpleName() + " getHeadersAndItems - mHeadersAndItems: " + mHeadersAndItems);
		return mHeadersAndItems;
	}

	public void setHeadersAndItems(
			Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> headersAndItems) {
		getLogger().debug(getClass().getSimpleName() + " setHeadersAndItems");
		this.mHeadersAndItems = headersAndItems;
	}
}
