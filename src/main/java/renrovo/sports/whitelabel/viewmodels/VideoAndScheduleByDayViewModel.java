/*
 * Backs a day-by-day schedule or video screen. It subscribes to one extended TDMF message stream
 * for its behaviour and URL, and builds item models over that stream for content, tracking,
 * advertising and share, plus either a "navigation" model (schedule) or a "navigationVideo" model
 * (video). Each model's change stream is observed on the UI thread. Its handler raises
 * property-change notifications for bound views, posts statistics or advertising messages to
 * handlers owned by the settings manager, or updates the share intent. Getters read the models on
 * demand. dispose releases every model and subscription.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.Pair;

import com.renrovo.common.ILogger;
import com.renrovo.common.Iterables;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.Func;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.Item;

import renrovo.sports.data.CategoryWithImage;
import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.models.generic.BaseModel;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

/**
 * Acts as the bound view model for both behaviours. The behaviour string decides at construction
 * which navigation model exists and which model supplies the title.
 */
public class VideoAndScheduleByDayViewModel extends BaseViewModel implements IHasPullToRefresh {
	
	/**
	 * Maps an item to a start/end time pair. It is null until setDurationProvider is called; this
	 * class only stores and exposes it.
	 */
	private Func<Item, Pair<DateTime, DateTime>> mDurationProvider = null;
	
	private Context context;
	
	/**
	 * Static, so all instances share it. Each constructor replaces it with that instance's logger,
	 * so the static itemIsSelected function logs through the most recently constructed instance's
	 * logger.
	 */
	private static ILogger mLogger;
	
	// dependencies
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;	 

	/**
	 * Null until setPullToRefreshAttacher is called; afterLoadingContentItems checks for null
	 * before ending the refresh indicator.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;

	/**
	 * Each disposable below unsubscribes one stream and is released in dispose.
	 */
	private IDisposable mTdmfSubscription;	
	private ItemsBaseModel mContentItemsModel;
	private IDisposable mContentSubscription;
	private ItemsBaseModel mTrackingItemsModel;
	private IDisposable mTrackingSubscription;
	private ItemsBaseModel mAdvertisingModel;
	private IDisposable mAdvertisingSubscription;
	private ItemsBaseModel mShareModel;
	private IDisposable mShareSubscription;
	private ItemsBaseModel mNavigationModel;
	private IDisposable mNavigationSubscription;
	/**
	 * Handle for the refresh request issued at the end of the constructor.
	 */
	private IDisposable mTdmfRefreshDisposable;
	private ItemsBaseModel mVideoNavigationModel;
	private IDisposable mVideoNavigationSubscription;
	/**
	 * The raw behaviour string. isVideoBehaviour compares it case-sensitively, while the
	 * constructor and getErrorVisibleCustom compare getViewModelBehavior() ignoring case.
	 */
	private String mBehavior;
	
	private SettingsManager  mSettingsManager;
	/**
	 * When true, both getListViewVisible and getVideoListViewVisible return false whatever content
	 * exists; it starts false.
	 */
	private boolean mToggleScheduleViewVisibility = false;
	
	static {		
		// Gives static code a logger that does nothing until the first instance installs a real
		// one.
		mLogger = NullLogger.instance;
	}
	
    public VideoAndScheduleByDayViewModel(		
    		final SettingsManager tempSettingsManager,
            final String behavior ,
            final String url,
            Context c) {
        super(tempSettingsManager, behavior, url);        

        // Overwrites the shared static logger, so static helpers log through this instance's
        // logger from here on.
        mLogger = getLogger();
        
        mBehavior = behavior;
        context = c;
        mSettingsManager = tempSettingsManager;
        // observe data
        mTdmfObservable =  
        		mSettingsManager
        		.getExtendedTDMFMessageRetriever()
        		.subscribeForBehaviour(behavior, url);        

        // define models
        mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());       
        // Every model is built over the same message stream and differs only by its key string, so
        // one incoming message can update several models.
        mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
        mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
        mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());
        // Base visibility is driven by the content model, not by the navigation models.
        setBaseVisibilityModel(mContentItemsModel);

        // subscribe to events
        mTdmfSubscription = 
        		subscribeToTDMF(mTdmfObservable);
        // On each content change, afterLoadingContentItems runs first, so list and video
        // properties are raised before base visibility and the title are refreshed.
        mContentSubscription =
                Observables.from(mContentItemsModel.getObservable())
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(Observers.fromAction(
                                new Action<Void>() {
                                    @Override
                                    public void invoke(final Void obj) {
                                    	getLogger().info("VideoAndScheduleByDayViewModel mContentSubscription invoke!, behavior = " + behavior);
                                    	afterLoadingContentItems();
                                		
                                		updateBaseContentVisibility();
                                		
                                		setTitleFromBaseModel();                                    		
                                    }
                                }
                                ));
        
        // Only the first tracking item is read. Its "Tracking" extension becomes the payload of a
        // statistics message. Nothing is sent when there is no content or the extension is absent.
        mTrackingSubscription =
                Observables.from(mTrackingItemsModel.getObservable())
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(Observers.fromAction(
                                new Action<Void>() {
                                    @Override
                                    public void invoke(final Void obj) {
                                    	if (mTrackingItemsModel.isContentAvailable()) {
                                    		final ExtendedItem currentItem = mTrackingItemsModel.getContent().get(0);						
                    						if (currentItem.Extensions.get("Tracking") != null) {
                    							Message msg;
                    							
                    							// Message.obtain takes a message from Android's
                    							// shared pool instead of allocating a new one.
                    							msg = Message.obtain();
                    							msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
                    							msg.obj = currentItem.Extensions.get("Tracking");
                    							mSettingsManager.getStatLoggingHandler().sendMessage(msg);
                    						}
                                    	}
                                    }
                                }
                                ));    
        
        // Advertising is recomputed on every change of the advertising model.
        mAdvertisingSubscription = 
                Observables.from(mAdvertisingModel.getObservable())
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(Observers.fromAction(
                                new Action<Void>() {
                                    @Override
                                    public void invoke(final Void obj) {
                                    	getLogger().info("VideoAndScheduleByDayViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
                                    	// Only the first advertising item is read. With content,
                                    	// its "Advertising" extension is sent as 201, and 202 if
                                    	// that extension is absent. Without content, 202 is sent
                                    	// with no payload.
                                    	if (mAdvertisingModel.isContentAvailable()) {
                                    		ExtendedItem currentItem = mAdvertisingModel.getContent().get(0);						
                    						if (currentItem.Extensions.get("Advertising") != null) {
                    							Message msg;
                    							
                    							msg = Message.obtain();
                    							msg.what = HandlerMessages.ADV_SHOW;
                    							msg.obj = currentItem.Extensions.get("Advertising");
                    							mSettingsManager.getAdvertisingHandler().sendMessage(msg);							
                    						} else {
                    							Message msg = Message.obtain();
                    							msg.what = HandlerMessages.ADV_HIDE;
                    							mSettingsManager.getAdvertisingHandler().sendMessage(msg);
                    						}
                                    	}
                                    	else {
                                    		final Message msg = Message.obtain();
        									msg.what = HandlerMessages.ADV_HIDE;
        									mSettingsManager.getAdvertisingHandler().sendMessage(msg);	
                                    	}
                                    }
                                }
                                ));
        // Every share change hands the first share item, or null, to the settings manager through
        // afterLoadingShare.
        mShareSubscription =
          Observables.from(mShareModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(
            new Action<Void>() {
				@Override
				public void invoke(Void obj) {
					getLogger().info(VideoAndScheduleByDayViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
					afterLoadingShare();
				}
			}
         )); 
        
        // horizontal navigation
        if (getViewModelBehavior() != null && 
        		getViewModelBehavior().equalsIgnoreCase("isScheduleByDay")) {
            // The horizontal navigation model exists only for "isScheduleByDay" (any case). For
            // this behaviour the title comes from the content model.
            mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger());   
            
            // needed for the title
            setTitleBaseModel(mContentItemsModel);            
            
            // Selection flags are recomputed before the visibility notifications, so bound views
            // see the updated selected item when they re-query.
            mNavigationSubscription =
                Observables.from(mNavigationModel.getObservable())
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(Observers.fromAction(
                                new Action<Void>() {
                                    @Override
                                    public void invoke(final Void obj) {
                                    	getLogger().info("VideoAndScheduleByDayViewModel mNavigationSubscription invoke!, behavior = " + behavior);
                                    	setNavigationItems();                                    		
                                		updateBaseContentVisibility();                                    		
                                    }
                                }
                                ));
        }
        else if (getViewModelBehavior() != null && 
        		getViewModelBehavior().equalsIgnoreCase("isVideoByDay")) {
        	// For "isVideoByDay" (any case), day navigation comes from the "navigationVideo" key,
        	// and that model also supplies the title.
        	mVideoNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigationVideo", getLogger());   
            
            // needed for the title
            setTitleBaseModel(mVideoNavigationModel);
            
            // Sets the title from the video navigation model, then re-raises all video-related
            // properties.
            mVideoNavigationSubscription = 
                Observables.from(mVideoNavigationModel.getObservable())
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(Observers.fromAction(
                                new Action<Void>() {
                                    @Override
                                    public void invoke(final Void obj) {
                                    	getLogger().info("VideoAndScheduleByDayViewModel mVideoNavigationSubscription invoke!");
                                    	setTitleFromBaseModel();
                                    	updateVideoContentVisibility();
                                    }
                                }
                                ));
        }
        
        // Issued after every subscription above exists. The returned handle is disposed in
        // dispose.
        mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
        
        setRefreshable(true);
    }

    
    public Func<Item, Pair<DateTime, DateTime>> getDurationProvider()
    {
        return mDurationProvider;
    }

    /**
     * Raises "DurationProvider" so bound views re-read the new function.
     */
    public void setDurationProvider(Func<Item, Pair<DateTime, DateTime>> mDurationProvider)
    {
        this.mDurationProvider = mDurationProvider;
        raisePropertyChanged("DurationProvider");
    }
    
    /**
     * Calls super first, then disposes and nulls each model and subscription. Those created for
     * only one behaviour are null-checked; those created unconditionally in the constructor are
     * disposed directly.
     */
    @Override
    public void dispose() {    	
    	
    	super.dispose();
    	
    	if (mTdmfRefreshDisposable != null) {
    		mTdmfRefreshDisposable.dispose();
    		mTdmfRefreshDisposable = null;	
    	}
    	
    	if (mContentItemsModel != null) {
    		mContentItemsModel.dispose();
    		mContentItemsModel = null;
    	}
    	
    	if (mAdvertisingModel != null) {
    		mAdvertisingModel.dispose();
    		mAdvertisingModel = null;
    	}
    	
                        
    	if (mNavigationModel != null) {
    		mNavigationModel.dispose();
    		mNavigationModel = null;            
    	}
    	
    	if (mVideoNavigationModel != null) {
    		mVideoNavigationModel.dispose();
    		mVideoNavigationModel = null;
    	}

    	if (mNavigationSubscription != null) {
            mNavigationSubscription.dispose();
            mNavigationSubscription = null;
    	}
    	
    	if (mVideoNavigationSubscription != null) {
    		mVideoNavigationSubscription.dispose();
    		mVideoNavigationSubscription = null;
    	}
    	
    	if (mTrackingItemsModel != null) {
    		mTrackingItemsModel.dispose();
    		mTrackingItemsModel = null;
    	}
    	
    	mTrackingSubscription.dispose();
    	mTrackingSubscription = null;
    	
    	mAdvertisingSubscription.dispose();
    	mAdvertisingSubscription = null;    	
    	
    	mContentSubscription.dispose();
        mContentSubscription = null;
        
        mTdmfSubscription.dispose();
        mTdmfSubscription = null;
        
        if (mShareModel != null){
       	 mShareModel.dispose();
       	 mShareModel = null;
        }
        mShareSubscription.dispose();
        mShareSubscription = null;
    }
    
    /**
     * Exact, case-sensitive comparison, so "isVideoByDay" and every other string except
     * "isScheduleByDay" count as video.
     */
    private boolean isVideoBehaviour() {
		return (!mBehavior.equals("isScheduleByDay"));
	}
	    
    /**
     * Sets the title only when a title model has been set and the fragment factory's last loaded
     * behaviour differs from the settings fragment's behaviour.
     */
    @Override
    public void setTitleFromBaseModel() {
    	
    	if (getTitleBaseModel() != null &&    			
    			!mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
    		
    		getLogger().info("VideoAndScheduleByDayViewModel setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
    		setTitle(getTitleBaseModel().getTitleFromContent());
    	}    	
    }
    
    /**
     * Returns null in three cases: the model is disposed, no content matches the filter, or any
     * exception is thrown (logged at debug only). Callers must handle null.
     */
    @Override
    public List<ExtendedItem> getContentItems(final String tag_filter, final boolean checkForTagPresenceOrAbsence)
    {
    	List<ExtendedItem> contentItems = null;
    	try {
    		contentItems = 
            		(mContentItemsModel != null && mContentItemsModel.isContentAvailable(tag_filter, checkForTagPresenceOrAbsence)) ? 
            				mContentItemsModel.getContent(tag_filter, checkForTagPresenceOrAbsence)
            				: null;
    	}
    	catch (Exception e) {
    		getLogger().debug("VideoAndScheduleByDayViewModel getContentItems exception = " + e.getMessage());
    	}
    	
    		
        return contentItems;
    }
    
    /**
     * A null tag filter with true is the unfiltered default that the other overloads also pass.
     */
    @Override
    public List<ExtendedItem> getContentItems() {
    	
    	return getContentItems(null, true);
    }
    
    /**
     * Delegates straight to the content model, without the null check or try/catch used by
     * getContentItems.
     */
    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(final String tag_filter, final boolean checkForTagPresenceOrAbsence)
    {
        return mContentItemsModel.getGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
    }

    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
    	
    	return getGroupedContentItems(null, true);
    }
    
    @Override
    public ArrayList<Object> getInlineGroupedContentItems(final String tag_filter, final boolean checkForTagPresenceOrAbsence)
    {
        return mContentItemsModel.getInlineGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
    }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems() {
    	
    	return getInlineGroupedContentItems(null, true);
    }    

    /**
     * Exposes the models so views can observe them directly.
     */
    public BaseModel getContentModel() { return mContentItemsModel; }
    public BaseModel getAdvertisingModel() { return mAdvertisingModel; }

    /* Navigation */
    public ExtendedItem getCurrentNavigationItem() {
    	// Returns the first navigation item whose state includes "isCurrent". Returns null for
    	// video behaviour (no navigation model) or when no item carries that state.
    	if (getNavigationModel() != null){    		
    		for (ExtendedItem currentItem : mNavigationModel.getContent()) {    			
				
				if (currentItem.hasState("isCurrent")) {
					return currentItem;
				}
				
			}    		
    	}
    	
    	return null;
    }
    
    /**
     * Returns null for video behaviour, where no navigation model exists.
     */
    public List<ExtendedItem> getNavigationItems() {
    	if (getNavigationModel() != null){
    		return mNavigationModel.getContent();
    	}
    	
    	return null;
    }
    
    /**
     * Flags exactly the "isCurrent" items as selected and clears all others. The visibility update
     * runs even without content, so bound views still re-query and can hide the bar.
     */
    protected void setNavigationItems() {
    	
    	if (getNavigationModel() != null && getNavigationModel().isContentAvailable()) {
    		
    		for (ExtendedItem currentItem : mNavigationModel.getContent()) {
				
				if (currentItem.hasState("isCurrent")) {
					getLogger().info("VideoAndScheduleByDayViewModel setNavigationItems setting selected item = " + currentItem.Title);
					currentItem.setSelected(true);
				}
				else {
					currentItem.setSelected(false);
				}
			}
    	}

    	updateNavigationVisibility();
    	
    }
        
    /**
     * Reports true while the last state is LOADING, so the bar stays visible during a load.
     * Otherwise it follows navigation content, and is always false when no navigation model
     * exists.
     */
    public boolean getHorizontalNavigationAvailable(){    	
    	
    	if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
			return true;
		}
    	else {
    		if (getNavigationModel() != null){
        		return mNavigationModel.isContentAvailable();    		
        	}
        	
        	return false;
    	}    	
    }
    
    /**
     * Takes no value; it only makes bound views re-query the navigation items and
     * getHorizontalNavigationAvailable.
     */
    public void setHorizontalNavigationAvailable() {
    	
    	raisePropertyChanged("NavigationItems");
    	raisePropertyChanged("HorizontalNavigationAvailable");
    }
    
    public BaseModel getNavigationModel() { return mNavigationModel; }

    /**
     * Raises the notifications first; the availability check afterwards only logs.
     */
    public void updateNavigationVisibility() {
    	
    	setHorizontalNavigationAvailable();

    	if (getHorizontalNavigationAvailable()) {
    		getLogger().debug("VideoAndScheduleByDayViewModel updateNavigationVisibility navigation present");
    		
    	}
    	else {
    		getLogger().info("VideoAndScheduleByDayViewModel updateNavigationVisibility navigation NOT present");
    	}
    }

    /**
     * Ends the pull-to-refresh indicator, rebuilds the base menu, raises the list properties, then
     * refreshes all video properties. Both behaviours go through this on every content change.
     */
    @SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {   
    	
    	getLogger().debug("VideoAndScheduleByDayViewModel afterLoadingContentItems");
    	if (mPullToRefreshAttacher != null) {
    		mPullToRefreshAttacher.setRefreshComplete();
    	}
    	
    	if (getContentAvailable()) {    		
    		// The menu receives its own copy of the content list.
    		updateBaseMenu(new ArrayList<ExtendedItem>(getContentItems()));
    	}

    	// raise change for the listView itself
    	setContentItems();                      	

        // The returned map is discarded; the call only logs the group count and runs the
        // conversion.
        getContentItemsAsMap();

        updateVideoContentVisibility();
    }  
    
    /**
     * Every navigation item is selectable.
     */
    public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		getLogger().info("VideoAndScheduleByDayViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
		// Navigation clicks go through the item executor with fixed flag arguments instead of the
		// behaviour string.
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
	}
	
	public boolean canSelectItem(ExtendedItem item) {
		return true;
	}

	/**
	 * Updates the base menu's selection before executing the click with this view model's
	 * behaviour.
	 */
	public void doSelectItem(ExtendedItem item) {			
		selectItemInBaseMenu(item);
		mSettingsManager.getItemExecutor().executeClick(item, getViewModelBehavior());
	}
	
	/**
	 * The calendar action is offered only for items that have the "addToCalendar" behaviour.
	 */
	public boolean canOpenCalendar(ExtendedItem item) {
		getLogger().info("VideoAndScheduleByDayViewModel canOpenCalendar item = " + item.Title + ", behaviors = " + item.Behaviors);
		return (item.hasBehavior("addToCalendar"));
	}

	/**
	 * Opening the calendar is carried out as a long click on the item.
	 */
	public void doOpenCalendar(ExtendedItem item) {
		getLogger().info("VideoAndScheduleByDayViewModel doOpenCalendar item = " + item.Title + ", url = " + item.Url);
		mSettingsManager.getItemExecutor().executeLongClick(item);
	}

	/**
	 * Kept only so afterLoadingContentItems can end the refresh indicator.
	 */
	@Override
	public void setPullToRefreshAttacher(
			PullToRefreshAttacher attacher) {
		mPullToRefreshAttacher = attacher;
		
	}

	/**
	 * Both list properties are raised together because the list and its map form come from the
	 * same content.
	 */
	@Override
	public void setContentItems() {
		
		raisePropertyChanged("ContentItems");
    	raisePropertyChanged("ContentItemsAsMap");
		
	}
	
	/* Video related */
	public BaseModel getVideoNavigationModel() { return mVideoNavigationModel; }	

	/**
	 * Projects every item through itemIsSelected, which updates each item's selected flag in place
	 * and returns it unchanged, so the list keeps all items. For example, [A with "isCurrent", B]
	 * becomes [A selected, B not selected]. Returns null without a model or content.
	 */
	public List<ExtendedItem> getVideoNavigationItems() {
		if (mVideoNavigationModel != null && mVideoNavigationModel.isContentAvailable()) {
			return Iterables.monoFrom(mVideoNavigationModel.getContent()).select(itemIsSelected()).toList();
		}
		
		return null;
	}
		
    /**
     * Also raises horizontal video navigation availability, since it depends on these items.
     */
    protected void setVideoNavigationItems() {

    	raisePropertyChanged("VideoNavigationItems");    	
    	setHorizontalVideoNavigationAvailable();
    }
    
    /**
     * Returns a new function on each call. It mutates the item it receives and logs through the
     * shared static logger.
     */
    private static Func<ExtendedItem, ExtendedItem> itemIsSelected() {
		Func<ExtendedItem, ExtendedItem> func = new Func<ExtendedItem, ExtendedItem>() {
			@Override
			public ExtendedItem invoke(ExtendedItem obj) {
				
				if (obj.hasState("isCurrent")) {
					mLogger.debug("VideoAndScheduleByDayViewModel itemIsSelected item = " + obj.Title);
					obj.setSelected(true);
				}
				else {
					obj.setSelected(false);
				}
				
				return obj;
			}
		};

		return func;
	}


	/**
	 * Reports true while loading. Otherwise it reports whether any video navigation item exists.
	 * Any exception yields false with a warning.
	 */
	public boolean getHorizontalVideoNavigationAvailable(){
		
		boolean visible = false;
		try {
			if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
				visible = true;
			}
			else {
				
				// getVideoNavigationItems runs twice here, and each call rebuilds the list and
				// re-applies the selection flags.
				visible = getVideoNavigationItems() != null && getVideoNavigationItems().size() > 0;
				getLogger().verbose("VideoAndScheduleByDayViewModel getHorizontalVideoNavigationAvailable = " + visible);
			}
			
		}
		catch (Exception ex) {
			visible = false;
			getLogger().warning("VideoAndScheduleByDayViewModel getHorizontalVideoNavigationAvailable NOT VISIBLE");
		}
		
		return visible;
    	
    }

	public void setHorizontalVideoNavigationAvailable() {
    	
    	raisePropertyChanged("HorizontalVideoNavigationAvailable");
    }
	
	/**
	 * Keeps only content items that match the "hasVideo" tag with presence checking. Returns null
	 * when none match or on any exception.
	 */
	public List<ExtendedItem> getVideoContentItems () {
		List<ExtendedItem> list = null;
		
		try {
			list = getContentItems("hasVideo", true);			
		}
		catch (Exception ex) {
			getLogger().error("VideoAndScheduleByDayViewModel getVideoContentItems exception = " + ex.getMessage());
		}
		
		return list;
	}

	/**
	 * Raises the flat list and its map form together.
	 */
	public void setVideoContentItems() {
		
        raisePropertyChanged("VideoContentItems");
        raisePropertyChanged("VideoContentItemsAsMap");
	}
	
	/**
	 * Inline-grouped counterpart of getVideoContentItems. Returns null when the model is disposed,
	 * no "hasVideo" content exists, or an exception is caught.
	 */
	public List<Object> getInlineGroupedVideoContentItems () {
		ArrayList<Object> list = null;
		
		try {			
			list = 
            		(mContentItemsModel != null && mContentItemsModel.isContentAvailable("hasVideo", true)) ? 
            				mContentItemsModel.getInlineGroupedContent("hasVideo", true)
            				: null;
		}
		catch (Exception ex) {
			getLogger().debug("VideoAndScheduleByDayViewModel getContentItems exception = " + ex.getMessage());
		}
		
		return list;
	}

	/**
	 * Bound views re-query getInlineGroupedVideoContentItems on this notification.
	 */
	public void setInlineGroupedVideoContentItems() {
		
        raisePropertyChanged("InlineGroupedVideoContentItems");
	}
	
	/**
	 * Logs availability, then raises navigation, availability, list, inline-grouped and toggle
	 * properties in that order. The video map is computed only to log its size, and its result is
	 * discarded.
	 */
	public void updateVideoContentVisibility() {
    	
		if (getVideoContentAvailable()) {
    		getLogger().warning("VideoAndScheduleByDayViewModel updateVideoContentVisibility VISIBLE!");
			
    	}
    	else {
    		getLogger().warning("VideoAndScheduleByDayViewModel updateVideoContentVisibility NOT VISIBLE!");
    	}
    		
		setVideoNavigationItems();
		setVideoContentAvailable();
		setVideoContentItems();
		setInlineGroupedVideoContentItems();
		getVideoContentItemsAsMap();
		
        // raise list visibility properties
        raiseToggleProperties();    	   	
    }
	
	/**
	 * Inverse of getVideoContentAvailable, so an exception there makes this report true.
	 */
	public boolean getNoVideoContentAvailable() {	
		
		getLogger().verbose("VideoAndScheduleByDayViewModel getNoVideoContentAvailable = " + !getVideoContentAvailable());
		return !(getVideoContentAvailable());
	}

	/**
	 * Rebuilds the filtered list twice per call. Any exception yields false with a warning.
	 */
	public boolean getVideoContentAvailable() {
		
		boolean visible = false;
		try {
			visible = getVideoContentItems() != null && getVideoContentItems().size() > 0;
			getLogger().verbose("VideoAndScheduleByDayViewModel getVideoContentAvailable = " + visible);
		}
		catch (Exception ex) {
			visible = false;
			getLogger().warning("VideoAndScheduleByDayViewModel getVideoContentAvailable exception, NOT VISIBLE");
		}
		
		return visible;			
	}
	
	/**
	 * "ErrorVisible" is raised here as well because, for the video behaviour,
	 * getErrorVisibleCustom depends on video availability.
	 */
	public void setVideoContentAvailable () {    	

    	raisePropertyChanged("VideoContentAvailable");
    	raisePropertyChanged("NoVideoContentAvailable");
    	raisePropertyChanged("ErrorVisible");
    }

    /**
     * Re-keys the unfiltered grouped content by category plus image.
     */
    public Map<CategoryWithImage, ArrayList<Object>> getContentItemsAsMap()
    {
    	getLogger().verbose("VideoAndScheduleByDayViewModel getContentItemsAsMap = " + getGroupedContentItems().size());
        return  convertCategory(getGroupedContentItems());
    }
    
    public Map<CategoryWithImage, ArrayList<Object>> getVideoContentItemsAsMap()
    {
    	getLogger().verbose("VideoAndScheduleByDayViewModel getVideoContentItemsAsMap = " + getGroupedContentItems("hasVideo", true).size());
        return convertCategory(getGroupedContentItems("hasVideo", true));
    }
    
    /**
     * Pairs each category with the Images of the first item in its group and keeps the same list
     * objects as values; for example, {Football: [i1, i2]} becomes {(Football, i1.Images): [i1,
     * i2]}. An empty group, a non-ExtendedItem first element or a null map throws inside the try.
     * The loop then stops silently and returns the entries built so far.
     */
    private Map<CategoryWithImage, ArrayList<Object>> convertCategory(Map<ExtendedCategory, ArrayList<Object>> oldMap) {
    	
    	Map<CategoryWithImage, ArrayList<Object>> new_map = new HashMap<CategoryWithImage, ArrayList<Object>>();
    	
    	try {    		
    		for(Map.Entry<ExtendedCategory, ArrayList<Object>> entry : oldMap.entrySet()) {
        		new_map.put(
        				new CategoryWithImage(entry.getKey(), ((ExtendedItem)entry.getValue().get(0)).Images), 
        				entry.getValue()
        				);    	    	    
        	}    		
    	}
    	catch (Exception e) {}
    	
    	return new_map;
    }
	
	/**
	 * Raised after the video properties so the visibility getters see the updated content.
	 */
	private void raiseToggleProperties() {
		
        raisePropertyChanged("ListViewVisible");
        raisePropertyChanged("VideoListViewVisible");        
    }
	
	/**
	 * Requires the toggle to be off and base content to exist.
	 */
	public boolean getListViewVisible() {
    	
    	return ( (!mToggleScheduleViewVisibility) && getContentAvailable());
    }
	/**
	 * Same rule as getListViewVisible, applied to the "hasVideo" content.
	 */
	public boolean getVideoListViewVisible() {
    	
    	return ( (!mToggleScheduleViewVisibility) && getVideoContentAvailable());
    }
	
	/**
	 * Schedule behaviour defers to the base no-content alert. Video behaviour shows the error only
	 * when no video content exists. Any other or null behaviour shows nothing.
	 */
	@Override
	public boolean getErrorVisibleCustom() {
		
		boolean visible = false;
		
		if (getViewModelBehavior() != null && 
				getViewModelBehavior().equalsIgnoreCase("isScheduleByDay")) {
			visible = getShowNoContentAlert();
		}
		else if (getViewModelBehavior() != null && 
				getViewModelBehavior().equalsIgnoreCase("isVideoByDay")) {
			
			if (!getVideoContentAvailable()) {
				visible = true;
			}
		}
		
		return visible;
	}
	/**
	 * Passes the first share item, or null when there is no share model or its list is null or
	 * empty, so a stale share intent is replaced on every share update.
	 */
	@Override
	public void afterLoadingShare() {		
		ExtendedItem shareItem = null;
		if (mShareModel != null){
			List<ExtendedItem> shareItemsList = mShareModel.getContent();
			if (shareItemsList != null && shareItemsList.size() > 0) {
				shareItem = shareItemsList.get(0);
			}
		}	
		mSettingsManager.setShareIntent(shareItem);
	}
}
