/*
 * Turns one behaviour's TDMF message stream into six item models (content, advertising, tracking,
 * navigation, page and share), each built on the same observable with its own section name. The
 * constructor wires each model's observable to a callback on the UI thread. Content updates the
 * menu, visibility and title; tracking and advertising post Android Messages to handlers from
 * SettingsManager; navigation and page mark their "isCurrent" item selected and raise property
 * changes; share sets the share intent. A refresh is requested at the end of construction and
 * again on each doRefresh, which replaces the previous refresh disposable. dispose releases models
 * and subscriptions one by one.
 */
package renrovo.sports.viewmodels.generic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;

import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;
import com.renrovo.tdmf.ExtendedTDMFMessage;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.models.generic.BaseModel;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import renrovo.sports.data.HandlerMessages;

/*
 * provides the model features for items types
 * navigation, content, advertizing and tracking  
 * 
 */
public class NavContentAdvViewModel extends BaseViewModel
{
	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mNavigationModel;
	private ItemsBaseModel mTrackingItemsModel;
    protected Observable<ExtendedTDMFMessage> mTdmfObservable;
    private IDisposable mTdmfSubscription;
    private IDisposable mContentSubscription;
    private IDisposable mTrackingSubscription;
    private IDisposable mAdvertisingSubscription;
    private IDisposable mNavigationSubscription;
    private ItemsBaseModel mPageModel;
    private IDisposable mPageSubscription;
    private ItemsBaseModel mShareModel;
    private IDisposable mShareSubscription;
    /**
     * Holds the refresh request in flight; doRefresh disposes it before asking again, so one
     * refresh disposable is held at a time.
     */
    private IDisposable mTdmfRefreshDisposable;
    private SettingsManager mSettingsManager;

    
    
	public NavContentAdvViewModel(SettingsManager settingsManager, final String behavior, String cfgKey, Context applicationContext)
	{
        super(settingsManager, behavior, cfgKey);
        mSettingsManager = settingsManager;
        setLogger(mSettingsManager.getLogger ());
        
        // The same observable feeds all six models and subscribeToTDMF, so every section is read
        // from one message stream for this behavior and cfgKey pair.
        mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever ().subscribeForBehaviour(behavior, cfgKey);
        
        // instantiate model objects
        mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger ());
        mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger ());
        mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger ());
        mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger ());
        mPageModel = new ItemsBaseModel(mTdmfObservable, "page", getLogger ());
        mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger ());
        
        // set base model for content visibility controls 
        setBaseVisibilityModel(mContentItemsModel);
        // set base model for title
        setTitleBaseModel(mContentItemsModel);
        
        // Kept so dispose can release this subscription along with the per-model ones.
        mTdmfSubscription = subscribeToTDMF(mTdmfObservable);

        // actions to perform when content finished loading (from server, cache or other mLoader)
        mContentSubscription = Observables.from(mContentItemsModel.getObservable()).observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void v) {
						// Menu first, then visibility and title, all read from the same content
						// model that has just reported.
						getLogger ().info("NavContentAdvViewModel mContentSubscription invoke!, behavior = " + behavior);
						afterLoadingContentItems();
        				updateBaseContentVisibility();
        				setTitleFromBaseModel();
					}
				}));
        
        // actions to perform when tracking finished loading (from server, cache or other mLoader)
        mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable()).observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void v) {
				        // Only the first tracking item is read; if it carries a "Tracking"
				        // extension, that value is posted as STATISTICS_LOGGING_TRACK. An empty
				        // tracking model posts nothing.
				        if (mTrackingItemsModel.isContentAvailable ())
				        {
				            ExtendedItem tracking = mTrackingItemsModel.getContent ().get (0);
				        	if (tracking.Extensions.get ("Tracking") != null)
				        	{
				        		// Message.obtain takes a message from Android's shared pool
				        		// instead of allocating one.
				        		Message msg = Message.obtain ();
				        		msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
				        		msg.obj = tracking.Extensions.get ("Tracking");
				        		mSettingsManager.getStatLoggingHandler ().sendMessage (msg);
				        	}
				        }
					}
				}));
        
        // actions to perform when advertising finished loading (from server, cache or other mLoader)
        mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable()).observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void v) {
						getLogger ().info("NavContentAdvViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
						// A null behavior also skips advertising entirely. Otherwise each update
						// posts exactly one message: ADV_SHOW with the first item's "Advertising"
						// extension, or ADV_HIDE when that extension is absent or there is no
						// content.
						if (behavior != null && !behavior.equals ("isLiveblogging")) // advertising is not handled for liveblogging
						{
							
					        if (mAdvertisingModel.isContentAvailable ())
					        {
	                            ExtendedItem advertising = mAdvertisingModel.getContent ().get (0);
	                            if (advertising.Extensions.get ("Advertising") != null)
	                            {
	                            	Message msg = Message.obtain ();
	                            	msg.what = HandlerMessages.ADV_SHOW;
	                            	msg.obj = advertising.Extensions.get ("Advertising");
	                            	mSettingsManager.getAdvertisingHandler ().sendMessage (msg);
	                            }
	                            else
	                            {
	                            	Message msg = Message.obtain ();
	                            	msg.what = HandlerMessages.ADV_HIDE;
	                            	mSettingsManager.getAdvertisingHandler ().sendMessage (msg);
	                            }
					        }
					        else
					        {
					        	// if there is no advertising tell the handler to hide it
					        	Message msg = Message.obtain ();
                            	msg.what = HandlerMessages.ADV_HIDE; 
                            	mSettingsManager.getAdvertisingHandler ().sendMessage (msg);
					        }
						}
					}
				}));
        
        
        // actions to perform when navigation finished loading
        mNavigationSubscription = Observables.from(mNavigationModel.getObservable()).observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void v) {
						getLogger ().info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = " + behavior);
		                // Navigation is processed before page here, and in the reverse order in
		                // the page callback; either way both selections are recomputed whenever
		                // one of them arrives. "ErrorVisible" is raised so bound views recheck the
		                // error state.
		                setNavigationItems ();
		                setPageItems ();
		                raisePropertyChanged ("ErrorVisible");
					}}));

        // actions to perform when page finished loading
        mPageSubscription = Observables.from(mPageModel.getObservable()).observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void v) {
						getLogger ().info("NavContentAdvViewModel mPageSubscription invoke!, behavior = " + behavior);
		                setPageItems ();
		                setNavigationItems ();
					}}));

        // actions to perform when share finished loading
        // not subscribed for liveblogging on tablets
        if (behavior == null || !behavior.equals("isLiveblogging") || !mSettingsManager.getSettings ().isTablet())
        {
	        // Subscribed unless behavior is "isLiveblogging" on a tablet. A null behavior
	        // subscribes; liveblogging on a phone subscribes. When skipped, mShareSubscription
	        // stays null, which dispose checks for.
	        mShareSubscription = Observables.from(mShareModel.getObservable()).observeOn(UiThreadScheduler.instance)
					.subscribe(Observers.fromAction(new Action<Void>() {
						@Override
						public void invoke(Void v) {
							getLogger ().info(NavContentAdvViewModel.class.getSimpleName () + " mShareSubscription invoke!, behavior = " + behavior);
			                afterLoadingShare ();
						}}));
        }
        
		// Starts the first load once every callback is in place; the returned disposable is kept
		// so doRefresh can cancel it.
		mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever ().refreshForBehaviour(getViewModelBehavior ());
		
		// Marks the view model refreshable as soon as it is built; canRefresh below always answers
		// true as well.
		setRefreshable (true);
	}
    
    @Override
    public boolean canRefresh ()
    {
    	return true;
    }
    
    @Override
    public void doRefresh ()
    {
    	getLogger ().debug (NavContentAdvViewModel.class.getSimpleName () + " doRefresh");
    	// The progress dialog is requested before the old refresh is disposed and a new one
    	// started for the same behaviour.
    	mSettingsManager.getErrorDialogHandler ().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);
    	
		if (mTdmfRefreshDisposable != null) mTdmfRefreshDisposable.dispose ();
		mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever ().refreshForBehaviour (mViewModelBehavior);
    }
    
    @Override
	public void setTitleFromBaseModel ()
	{
		// The title changes only when a title model is set and the last loaded behaviour differs
		// from the settings fragment's behaviour. equals is called on getLastBehaviourLoaded(), so
		// that value must not be null here.
		if (getTitleBaseModel () != null && !mSettingsManager.getFragmentFactory ().getLastBehaviourLoaded ().equals (mSettingsManager.getSettings ().getGeneralSettings ().getSettingsFragmentBehaviour ()))
		{
			// the title is not changed in the behavior used for managing settings
			getLogger ().info("NavContentAdvViewModel setTitleFromBaseModel title = " + getTitleBaseModel ().getTitleFromContent());
            setTitle(getTitleBaseModel ().getTitleFromContent ());		    
		}
	}
    
    @SuppressLint("DefaultLocale")
	public void afterLoadingContentItems()
    {
        getLogger ().debug("NavContentAdvViewModel afterLoadingContentItems");
        // The content is copied into a new ArrayList, so updateBaseMenu gets its own list object;
        // the items themselves are shared.
        if (getContentAvailable()) {
         
            // update menu
            updateBaseMenu(new ArrayList<ExtendedItem> (getContentItems()));
        }
    }

    @Override
    public List<ExtendedItem> getContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
        // The inherited filter hook runs before every lookup, including the no-argument overloads.
        controlContentItemsFilter();
        // The result stays null (never an empty list) when the model has been disposed, has no
        // matching content, or throws; such exceptions are only logged at debug level.
        List<ExtendedItem> found = null;
        try
        {
	        if (mContentItemsModel != null && mContentItemsModel.isContentAvailable(tag_filter, checkForTagPresenceOrAbsence))
	        {
	            found = mContentItemsModel.getContent(tag_filter, checkForTagPresenceOrAbsence);
	        }
        }
        catch (Exception ex)
        {
        	getLogger ().debug("NavContentAdvViewModel getContentItems exception = " + ex.getMessage ());
        }
        
        return found;
    }
    
	@Override
	public List<ExtendedItem> getContentItems() 
	{
		// Each no-argument overload forwards a null tag filter and true, so it matches the
		// two-argument form called with those values.
		return getContentItems (null, true);
	}
	
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) 
	{
        // Unlike getContentItems, there is no null check, so calling this after dispose throws
        // NullPointerException.
        return this.mContentItemsModel.getGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
	}
	
	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() 
	{
		return getGroupedContentItems (null, true);
	}
	
    @Override
    public ArrayList<Object> getInlineGroupedContentItems (String tag_filter, boolean checkForTagPresenceOrAbsence)
    {
        return this.mContentItemsModel.getInlineGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
    }
	
	@Override
	public ArrayList<Object> getInlineGroupedContentItems ()
	{
		return getInlineGroupedContentItems (null, true);
	}

	/**
	 * Does nothing here; content reaches this view model through mContentItemsModel's callback
	 * instead.
	 */
	@Override
	public void setContentItems() {
	}

	public BaseModel getContentModel()
    {
        return mContentItemsModel;
    }

	public BaseModel getAdvertisingModel ()
	{
		return mAdvertisingModel;
	}
	
	/*
	 * navigation section
	 */

	public ExtendedItem getCurrentNavigationItem ()
	{
		if (getNavigationModel() != null && getNavigationModel().isContentAvailable ())
		{
    		for (ExtendedItem i : mNavigationModel.getContent ())
    		{
    			// Items with null or empty States are skipped. The first item whose first state is
    			// "isCurrent" wins; null is returned when the model is null, has no content, or no
    			// item matches.
    			if (i.States != null && i.States.length > 0 && "isCurrent".equals (i.States[0]))
    			{
    				return i;
    			}
    		}
		}
		
		return null;
	}
	
	public List<ExtendedItem> getNavigationItems ()
	{
		// Unlike getCurrentNavigationItem, this does not check isContentAvailable and returns
		// whatever getContent gives.
		return (getNavigationModel() != null ? mNavigationModel.getContent () : null);
	}
	
	protected void setNavigationItems()
    {
        if (getNavigationModel() != null && getNavigationModel().isContentAvailable ())
        {
        	for (ExtendedItem i : mNavigationModel.getContent ())
        	{
        		// Defaults to "" so an item whose States is null or empty (the exception is
        		// swallowed) ends up deselected. Example: States {"isCurrent"} gives selected;
        		// States null gives "" and deselected.
        		String state = "";
        		try
        		{
        			state = i.States[0];
        		}
        		catch (Exception ex) {}
        		
        		if ("isCurrent".equals (state))
        		{
            		getLogger ().info("NavContentAdvViewModel setNavigationItems setting selected item = " + i.Title);
            		i.setSelected (true);
        		}
        		else
        		{
        			// Every item is set explicitly, so an item that was current in an earlier
        			// update is cleared.
        			i.setSelected (false);
        		}
        	}
        }
        
        // Runs even with no content, so bound views also learn that navigation is gone.
        updateNavigationVisibility ();
    }
    
    public boolean getHorizontalNavigationAvailable ()
    {
    	return getNavigationModel() != null ? mNavigationModel.isContentAvailable () : false;
    }

    public void setHorizontalNavigationAvailable ()
    {
    		// Only raises notifications; bound views then read the value from
    		// getHorizontalNavigationAvailable.
    		raisePropertyChanged("NavigationItems");
    		raisePropertyChanged("HorizontalNavigationAvailable");
    }
    
    public BaseModel getNavigationModel ()
    {
        return mNavigationModel;
    }
    
    /*
     * set visibility (of container) for list of navigation items
     */
    public void updateNavigationVisibility ()
    {
    	setHorizontalNavigationAvailable ();

    	// The branch only changes the log level and message; the visibility itself comes from the
    	// notifications above.
    	if (getHorizontalNavigationAvailable())
        {
            getLogger ().debug("NavContentAdvViewModel updateNavigationVisibility navigation present");
        }
        else
        {
            getLogger ().info("NavContentAdvViewModel updateNavigationVisibility navigation NOT present");
        }
    }

    /*
     * set list of page items
     */
    protected void setPageItems()
    {
        // Same selection rule as setNavigationItems: only an item whose first state is "isCurrent"
        // is selected, and all others are cleared.
        if (getPageModel() != null && getPageModel().isContentAvailable ())
        {
        	for (ExtendedItem i : mPageModel.getContent ())
        	{
        		String state = "";
        		try
        		{
        			state = i.States[0];
        		}
        		catch (Exception ex) {}

        		if ("isCurrent".equals (state))
        		{
            		getLogger ().info("NavContentAdvViewModel setPageItems setting selected item = " + i.Title);
            		i.setSelected (true);
        		}
        		else
        		{
        			i.setSelected (false);
        		}
        	}
        }
        
        updatePageVisibility ();
    }
    
    public void updatePageVisibility ()
    {
    	// this is just to trigger the notification to update the visibility of the UI accordingly
    	raisePropertyChanged("PageItems");
        raisePropertyChanged("PageAvailable");

    	// Only logs; the UI reacts to the two notifications above.
    	if (getPageAvailable ())
        {
            getLogger ().debug("NavContentAdvViewModel updatePageVisibility page present");
        }
        else
        {
            getLogger ().info("NavContentAdvViewModel updatePageVisibility page NOT present");
        }
    }
    
    public BaseModel getPageModel ()
    {
        return mPageModel;
    }
        
    public List<ExtendedItem> getPageItems ()
    {
    	// The cast assumes the page model's content is a list of ExtendedItem.
    	return (getPageModel() != null ? (List<ExtendedItem>) getPageModel ().getContent () : null);
    }
    
    public boolean getPageAvailable ()
    {
    	return getPageModel() != null ? getPageModel ().isContentAvailable () : false;
    }
    
    /*
     * end of page section
     */
            
    @Override
    public void afterLoadingShare() {
        // share stays null when the model is disposed or has no items, and null is still passed to
        // setShareIntent.
        ExtendedItem share = null;
        if (mShareModel != null) {
            List<ExtendedItem> items = mShareModel.getContent ();
            if (items != null && items.size() > 0) {
                share = items.get(0);
            }
        }
        mSettingsManager.setShareIntent (share);
    }
    
    @Override
	public void dispose ()
	{
		// Base cleanup runs first, then this class releases its own models and subscriptions.
		super.dispose ();
		
		if (mTdmfRefreshDisposable != null)
		{
			mTdmfRefreshDisposable.dispose ();
			mTdmfRefreshDisposable = null;
		}

		if (mContentItemsModel != null)
		{
			mContentItemsModel.dispose ();
			mContentItemsModel = null;
		}

		if (mAdvertisingModel != null)
		{
			mAdvertisingModel.dispose ();
			mAdvertisingModel = null;
		}
		
		if (mNavigationModel != null)
		{
			mNavigationModel.dispose ();
			mNavigationModel = null;
		}

		if (mTrackingItemsModel != null)
		{
			mTrackingItemsModel.dispose ();
			mTrackingItemsModel = null;
		}
		
		// These five subscriptions are disposed without null checks, so calling dispose a second
		// time throws NullPointerException. Only the share and page fields are guarded.
		mTrackingSubscription.dispose ();
		mTrackingSubscription = null;
		
		mTdmfSubscription.dispose ();
		mTdmfSubscription = null;
		
		mAdvertisingSubscription.dispose ();
		mAdvertisingSubscription = null;
		
		mContentSubscription.dispose ();
		mContentSubscription = null;
		
		mNavigationSubscription.dispose ();
		mNavigationSubscription = null;
		
        if (mShareModel != null)
        {
        	mShareModel.dispose ();
        	mShareModel = null;
        }
        
        if (mShareSubscription != null)
        {
        	mShareSubscription.dispose ();
        	mShareSubscription = null;
        }
        
		if (mPageModel != null)
		{
			mPageModel.dispose ();
			mPageModel = null;
		}

		if (mPageSubscription != null)
		{
			mPageSubscription.dispose ();
			mPageSubscription = null;
		}        

	}
        
}
