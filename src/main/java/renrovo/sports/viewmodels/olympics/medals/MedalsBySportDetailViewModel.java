/*
 * Drives a detail screen from one TDMF message stream obtained for a behaviour and service URL.
 * Six item models are built over that same observable, each with a different section key. Each
 * model's updates are observed on the UI thread and routed to a handler here. Content updates
 * refresh the base menu, visibility and title; tracking and advertising updates become handler
 * messages; navigation updates mark the current item and raise binding changes; share updates set
 * the share intent. The constructor wires everything and requests a refresh last, and dispose
 * releases the models, subscriptions and refresh request.
 */
package renrovo.sports.viewmodels.olympics.medals;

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
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

@SuppressWarnings(value={"unused"})
public class MedalsBySportDetailViewModel extends BaseViewModel implements IHasPullToRefresh {
	// Set by the host after construction and may stay null; content loads end the refresh
	// animation only when it is present.
	private PullToRefreshAttacher mPullToRefreshAttacher;

	private SettingsManager mSettingsManager;
	
	// tdmf
    protected Observable<ExtendedTDMFMessage> mTdmfObservable = null;

    // content / tracking
    private ItemsBaseModel mContentItemsModel;
    private ItemsBaseModel mTrackingItemsModel;
    private ItemsBaseModel mAdvertisingModel;
    private ItemsBaseModel mNavigationModel;
    private ItemsBaseModel mProgressBarModel;
    private ItemsBaseModel mShareModel;

    private IDisposable mTdmfSubscription;

    private IDisposable mContentSubscription;
    private IDisposable mTrackingSubscription;
    private IDisposable mAdvertisingSubscription;
    private IDisposable mNavigationSubscription;  
    private IDisposable mProgressBarSubscription;
    private IDisposable mShareSubscription;

    // Handle for the refresh requested at the end of the constructor; dispose releases it.
    private IDisposable mTdmfRefreshDisposable;

    // Starts null and is only ever replaced by setProgressBarItems, so once a progress item has
    // arrived it stays non-null even if later updates carry no progress content.
    private ExtendedItem progressBarItem = null;

    public MedalsBySportDetailViewModel(SettingsManager settingsManager, final String behavior, String tdmfServiceUrl, Context context) {
        super(settingsManager, behavior, tdmfServiceUrl);
        this.mSettingsManager = settingsManager;
        setLogger(settingsManager.getLogger());

        mTdmfObservable = settingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, tdmfServiceUrl);

        // 'Content Model' holds the content items
        mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
        mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
        mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
        mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger());
        mProgressBarModel = new ItemsBaseModel(mTdmfObservable, "progressBar", getLogger());
        mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());

        // The content model also decides base visibility and supplies the title, so an empty
        // content section is what makes getNoMedalYetVisible true.
        setBaseVisibilityModel(mContentItemsModel);
        setTitleBaseModel(mContentItemsModel);

        // subscribe to the TDMF updates
        mTdmfSubscription = subscribeToTDMF(mTdmfObservable);


        // Every model subscription here observes on the UI thread, so the handlers and the
        // property changes they raise run on that thread.
        mContentSubscription = Observables.from(mContentItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
            @Override
            public void invoke(Void obj) {
                getLogger().info("ContentAdvViewModel mContentSubscription invoke!, behavior = " + behavior);
                afterLoadingContentItems();
                updateBaseContentVisibility();
                setTitleFromBaseModel();                
            }
        }));

        mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
            @Override
            public void invoke(Void obj) {
                // Only the first tracking item is used: its "Tracking" extension goes out as a
                // STATISTICS_LOGGING_TRACK message, and nothing is sent when the section is empty
                // or the extension is missing.
                if (mTrackingItemsModel.isContentAvailable()) {
                    ExtendedItem item = mTrackingItemsModel.getContent().get(0);
                    if (item.Extensions.get("Tracking") != null) {
                        Message message = Message.obtain();
                        message.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
                        message.obj = item.Extensions.get("Tracking");
                        mSettingsManager.getStatLoggingHandler().sendMessage(message);
                    }
                }
            }
        }));

        mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
            @Override
            public void invoke(Void obj) {
                getLogger().info("ContentAdvViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
                // Each advertising update sends exactly one message: ADV_SHOW with the first
                // item's "Advertising" extension, or ADV_HIDE when that extension is missing or
                // the section is empty.
                if (mAdvertisingModel.isContentAvailable()) {
                    ExtendedItem item = mAdvertisingModel.getContent().get(0);
                    if (item.Extensions.get("Advertising") != null) {
                        Message message = Message.obtain();
                        message.what = HandlerMessages.ADV_SHOW;
                        message.obj = item.Extensions.get("Advertising");
                        mSettingsManager.getAdvertisingHandler().sendMessage(message);
                    } else {
                        Message message = Message.obtain();
                        message.what = HandlerMessages.ADV_HIDE;
                        mSettingsManager.getAdvertisingHandler().sendMessage(message);
                    }
                } else {
                    Message message = Message.obtain();
                    message.what = HandlerMessages.ADV_HIDE;
                    mSettingsManager.getAdvertisingHandler().sendMessage(message);
                }
            }
        }));

        mNavigationSubscription = Observables.from(mNavigationModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
            @Override
            public void invoke(Void obj) {
                getLogger().info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = " + behavior);
                // Selection is updated before visibility is recomputed, so the bindings raised
                // there already see the new current item.
                setNavigationItems();
                updateBaseContentVisibility();
            }
        }));

        mProgressBarSubscription = Observables.from(mProgressBarModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
            @Override
            public void invoke(Void obj) {
                getLogger().info("NavContentAdvViewModel mProgressBarSubscription invoke!, behavior = " + behavior);
                setProgressBarItems();                
            }
        }));

        mShareSubscription = Observables.from(mShareModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
            @Override
            public void invoke(Void obj) {
                getLogger().info(MedalsBySportDetailViewModel.class.getSimpleName()
                        + " mShareSubscription invoke!, behavior = " + behavior);
                afterLoadingShare();
            }
        }));        

        // 'TDMF Update' is requested to TDMF to grab from server
        mTdmfRefreshDisposable = settingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());

        this.setRefreshable(true);
    }
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		this.mPullToRefreshAttacher = pullToRefreshAttacher;
	}

    
    //
    // progress bar behaviour
    //
    public BaseModel getProgressBarModel() {
    	return mProgressBarModel;
    }
    
    protected void setProgressBarItems() {
        if (getProgressBarModel()!=null && getProgressBarModel().isContentAvailable()) {
            // Only the first progress-bar item is kept.
            progressBarItem = this.mProgressBarModel.getContent().get(0);
            getLogger().info("ContentAdvViewModel setProgressBarItems title = " + progressBarItem.Title);
        }
        // Both changes are raised even without progress content, so bindings re-read the retained
        // item and its availability.
        raisePropertyChanged("ProgressBarItem");
        raisePropertyChanged("ProgressBarAvailable");
    }
    
    public ExtendedItem getProgressBarItem() {
        return progressBarItem;
    }
    
    public boolean getProgressBarAvailable() {
        // True once any progress-bar item has been received.
        return progressBarItem != null ? true : false;
    }

    @Override
    public void setTitleFromBaseModel() {
        // The title is left unchanged while the fragment factory's last loaded behaviour equals
        // the settings fragment behaviour, so content updates arriving then don't retitle the
        // screen.
        if (getTitleBaseModel() != null && !mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
        	getLogger().info("ContentAdvViewModel setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
            setTitle(getTitleBaseModel().getTitleFromContent());
        }
    }

    
    //
    // content
    //
    
	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		getLogger().debug("ContentAdvViewModel afterLoadingContentItems");
		
        if (getContentAvailable()) {
            // The base menu receives a copy of the content list, so adding or removing entries in
            // the menu's list doesn't alter the model's content.
            updateBaseMenu(new ArrayList<ExtendedItem>(getContentItems()));
        }
        
		// Runs after the menu update, so the refresh indicator closes only once the new content
		// has been applied.
		if (this.mPullToRefreshAttacher != null) {
			this.mPullToRefreshAttacher.setRefreshComplete();
		}
	}

    /*
     * Returns the list of items of the main section of this page
     */
    @Override
    public List<ExtendedItem> getContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
        List<ExtendedItem> ret = null;
        // Returns null when the model is gone after dispose, has no content matching the tag
        // filter, or throws; a thrown exception is only logged at debug level.
        try {
            if ((mContentItemsModel != null) && (mContentItemsModel.isContentAvailable(tag_filter,checkForTagPresenceOrAbsence))) {
                ret = mContentItemsModel.getContent(tag_filter, checkForTagPresenceOrAbsence);
            } else ret = null;
        } catch (Exception e) {
            getLogger().debug("ContentAdvViewModel getContentItems exception = " + e.getMessage());
        }
        return ret;
    }

    @Override
    public List<ExtendedItem> getContentItems() {
        // No tag filter, with the presence flag true, just as in the other parameterless overloads
        // here.
        return getContentItems(null, true);
    }

    /*
     * Returns the list of items of the main section of this page organized by groups
     */
    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
        return mContentItemsModel.getGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
    }

    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
        return getGroupedContentItems(null, true);
    }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
        return mContentItemsModel.getInlineGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
    }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems() {
        return getInlineGroupedContentItems(null, true);
    }

    @Override
    /*
     * Content is set by the content model, nothing to do here
     */
    public void setContentItems() {
    }
	
	public BaseModel getContentModel() {
		return this.mContentItemsModel;
	}	
	
	public BaseModel getAdvertisingModel() {
		return this.mAdvertisingModel;
	}	
	
	public ExtendedItem getCurrentNavigationItem() {
		 // Returns the first navigation item whose first state is "isCurrent", or null when the
		 // model has been disposed or no item qualifies.
		 if (getNavigationModel() != null) {
			 // An item with a null or empty States array counts as not current, as in
			 // setNavigationItems.
			 for(final ExtendedItem i : mNavigationModel.getContent()) {
				 // we found the current item
	        	 if (i.States != null && i.States.length > 0 && "isCurrent".equals(i.States[0])) {
	        		 return i;
	        	 }
	         }
		 }
		return null;
	}	
	
	public List<ExtendedItem> getNavigationItems() {
		// Null after dispose, because dispose clears the model field.
		return (getNavigationModel() != null)? mNavigationModel.getContent() : null;
	}
	
	protected void setNavigationItems() {
        if (getNavigationModel() != null && getNavigationModel().isContentAvailable()) {
            for(final ExtendedItem i : mNavigationModel.getContent()) {
            	// States[0] is read inside the try, so an item with a null or empty States array
            	// keeps state "" and is deselected; for example, {"isCurrent"} selects the item,
            	// while {} or {"other"} deselects it.
            	String state = "";
            	try {
            		state = i.States[0];
            	} catch (Exception e) { }
	              // we found the current item
            	  if ("isCurrent".equals(state)) {
	            	  getLogger().info("NavContentAdvViewModel setNavigationItems setting selected item = " + i.Title);
	            	  i.setSelected(true);
	              } else {
	            	  i.setSelected(false);
	              }
            }
        }

        // Runs even when navigation content is unavailable, so bindings always learn the current
        // availability.
        updateNavigationVisibility();
    }
	
	public boolean getHorizontalNavigationAvailable() {
		// While the last TDMF state is LOADING this reports true whatever the content, which keeps
		// getErrorVisibleCustom false during a load; otherwise it follows navigation content, and
		// it is false once the model is disposed.
		return getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)? true : ((getNavigationModel() != null)? mNavigationModel.isContentAvailable() : false);
	}

    public void setHorizontalNavigationAvailable() {
        raisePropertyChanged("NavigationItems");
        raisePropertyChanged("HorizontalNavigationAvailable");
    }

    public BaseModel getNavigationModel() {
		return this.mNavigationModel;
	}

    public void updateNavigationVisibility() {
        setHorizontalNavigationAvailable();

        if (getHorizontalNavigationAvailable()) {
            getLogger().debug("NavContentAdvViewModel updateNavigationVisibility navigation present");
        } else {
            getLogger().info("NavContentAdvViewModel updateNavigationVisibility navigation NOT present");
        }
    }

	@Override
	public void dispose() {
        // The base class is disposed first; then the refresh request, each item model and each
        // subscription are released and nulled, so getters that check for a null model return null
        // or false afterwards.
        super.dispose();

        if (mTdmfRefreshDisposable != null) {
            mTdmfRefreshDisposable.dispose();
            mTdmfRefreshDisposable = null;
        }

        if (mContentItemsModel!=null) {
            mContentItemsModel.dispose();
            mContentItemsModel = null;
        }

        if (mAdvertisingModel!=null) {
            mAdvertisingModel.dispose();
            mAdvertisingModel = null;
        }
        
        if (mNavigationModel != null) {
        	mNavigationModel.dispose();
        	mNavigationModel = null;
        }
        
        if (mProgressBarModel != null) {
        	mProgressBarModel.dispose();
        	mProgressBarModel = null;
        }

        if (mTrackingItemsModel!=null) {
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
        
        mProgressBarSubscription.dispose();
        mProgressBarSubscription = null; 
        
        if (mShareModel != null) {
        	mShareModel.dispose();
        	mShareModel = null;
        }

        mShareSubscription.dispose();
        mShareSubscription = null;
        
	}
	
	//
	// behaviours
	//
	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}
	
	public void doSelectItemInNavigation(ExtendedItem item) {
        // Uses the same click flags as doGoToMedallist; after the click, search is made available
        // on the navigation drawer.
        this.mSettingsManager.getItemExecutor().executeClick(item, false, true);

        this.mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
	
	public boolean canGoToMedallist(ExtendedItem item) {
		return true;
	}
	
	public void doGoToMedallist(ExtendedItem item) {
        this.mSettingsManager.getItemExecutor().executeClick(item, false, true);        
        
        this.mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
	

    // readonly property
    public boolean getMedalsSeekingEnabled() {
        // Always false; the setter below ignores its argument and only raises the change.
        return false;
    }
    
    // readonly property
    public void setMedalsSeekingEnabled(boolean value) {
        // readonly property: can't be set from here
        raisePropertyChanged("MedalsSeekingEnabled");
    }
    
    @Override
    public boolean getErrorVisibleCustom() {
    	// Querying error visibility also raises NoMedalYetVisible, so that binding is re-read
    	// every time this is evaluated.
    	raisePropertyChanged("NoMedalYetVisible");
    	
    	// The error shows only when horizontal navigation is unavailable, which means never during
    	// a load, and afterwards only when the navigation section has no content.
    	return !getHorizontalNavigationAvailable();
    }
    
    
    public boolean getNoMedalYetVisible() {
    	boolean value = false;
    	
        // Stays false while loading; afterwards it is true exactly when the content model, which
        // is also the base visibility model, has no content.
        if (super.getLoading()) {
            getLogger().debug("MedalsBySportDetailViewModel getNoMedalYetVisible - getLoading - return false");
        }  else {
        	value = !getBaseVisibilityModel().isContentAvailable();
        	getLogger().debug("MedalsBySportDetailViewModel getNoMedalYetVisible - ret: " + value);	
        }
        
        return value;
    }

    @Override
    public void afterLoadingShare() {
        // Stays null unless the share model exists and holds at least one item, so setShareIntent
        // receives either the first share item or null.
        ExtendedItem shareItem = null;
        if (mShareModel != null) {            
            List<ExtendedItem> shareItems = mShareModel.getContent();

            if (shareItems != null && shareItems.size() > 0) {
                shareItem = shareItems.get(0);
            }
        }
        mSettingsManager.setShareIntent(shareItem);
    }
}
