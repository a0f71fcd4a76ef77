/*
 * Drives a medals table screen from a TDMF message stream subscribed for this behaviour and URL.
 * Six ItemsBaseModels each pick one key from that shared stream: content, advertising, tracking,
 * progressBar, share and infographic. Each model's updates are observed on the UI thread. Content
 * rebuilds the base menu, visibility and title, and tracking and advertising extensions are posted
 * as Handler messages. Progress bar, share and infographic updates feed properties, the share
 * intent and an embedded WebView. The resource-id setters must be called before infographic data
 * arrives, and dispose tears down every model and subscription.
 */
package renrovo.sports.viewmodels.athletics.medals;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;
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

public class MedalsTableViewModel extends BaseViewModel implements ILoggable, IHasPullToRefresh {
	private SettingsManager mSettingsManager;
    protected Observable<ExtendedTDMFMessage> mTdmfObservable;
    private ItemsBaseModel mContentItemsModel;
    private ItemsBaseModel mAdvertisingModel;
    private ItemsBaseModel mTrackingItemsModel;
    private ItemsBaseModel mProgressBarModel;
	private ItemsBaseModel mShareModel;
	private ItemsBaseModel mInfographicModel;
    /**
     * Holds the last progress bar item received; it stays null until a first one arrives.
     */
    private ExtendedItem progressBarItem = null; 
    
    private IDisposable mTdmfSubscription;
    private IDisposable mContentSubscription;
    private IDisposable mTrackingSubscription;
    private IDisposable mAdvertisingSubscription;
    private IDisposable mProgressBarSubscription;
	private IDisposable mShareSubscription;
	private IDisposable mInfographicSubscription;
    
	private IDisposable mTdmfRefreshDisposable;
	
	private int infographicResourceId = -1;
	private int list_medal_tableResourceId = -1;

    
    public MedalsTableViewModel(SettingsManager mgr, String behavior, String url, Context context) {
        super(mgr, behavior, url);
        mSettingsManager = mgr;
        setLogger(mgr.getLogger());
        
        // All six models below read this single stream, each selecting its own key.
        mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, url);
        mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
        mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
        mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
        mProgressBarModel = new ItemsBaseModel(mTdmfObservable, "progressBar", getLogger());
        mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());
		mInfographicModel = new ItemsBaseModel(mTdmfObservable, "infographic", getLogger());
		// The content model decides both the base visibility and the title.
		setBaseVisibilityModel(mContentItemsModel);
        setTitleBaseModel(mContentItemsModel);

        mTdmfSubscription = subscribeToTDMF(mTdmfObservable);

        mContentSubscription = Observables.from(mContentItemsModel.getObservable())
    	            .observeOn(UiThreadScheduler.instance)
    	            .subscribe(Observers.fromAction(new Action<Void>() {
                		@Override
                		public void invoke(Void obj) {
        		            getLogger().info( MedalsTableViewModel.class.getSimpleName() + " mContentSubscription invoke!");
                			// Each content update rebuilds the menu and ends the refresh indicator
                			// before visibility and title are read from the same model.
                			afterLoadingContentItems();
                			updateBaseContentVisibility();
                			setTitleFromBaseModel();
                		}
                	}));

        mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable())
    	            .observeOn(UiThreadScheduler.instance)
                	.subscribe(Observers.fromAction(new Action<Void>() {
                		@Override
                		public void invoke(Void obj) {
                			// Only the first tracking item is used; if its Tracking extension is
                			// not null, it goes to the statistics handler as a
                			// STATISTICS_LOGGING_TRACK message whose obj is that extension value.
                			if (mTrackingItemsModel.isContentAvailable()) {
                				ExtendedItem item = mTrackingItemsModel.getContent().get(0);
                				if (item.Extensions.get("Tracking") != null) {
            						// Message.obtain takes a Message from Android's pool instead
            						// of allocating a new one per update.
            						Message msg = Message.obtain();
            						msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
            						msg.obj = item.Extensions.get("Tracking");
       								mSettingsManager.getStatLoggingHandler().sendMessage (msg);                				
                				}
                			}
                		}
                	}));

        mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable())
    	            .observeOn(UiThreadScheduler.instance)
                	.subscribe(Observers.fromAction(new Action<Void>() {
                		@Override
                		public void invoke(Void obj) {
        		            getLogger().info("MedalsTableViewModel mAdvertisingSubscription invoke!");
        		            
                			// Works like tracking: the first item's Advertising extension, when
                			// not null, is posted to the advertising handler as ADV_SHOW.
                			if (mAdvertisingModel.isContentAvailable()) {
                				ExtendedItem item = mAdvertisingModel.getContent().get(0);
                				if (item.Extensions.get("Advertising") != null) {
            						Message msg = Message.obtain();
            						msg.what = HandlerMessages.ADV_SHOW;
            						msg.obj = item.Extensions.get("Advertising");
       								mSettingsManager.getAdvertisingHandler().sendMessage (msg);                				
                				}
                			}                			
                		}
                	}));

        mProgressBarSubscription = Observables.from(mProgressBarModel.getObservable())
	            .observeOn(UiThreadScheduler.instance)
	            .subscribe(Observers.fromAction(new Action<Void>() {
            		@Override
            		public void invoke(Void obj) {
    		            getLogger().info( MedalsTableViewModel.class.getSimpleName() + " mProgressBarSubscription invoke!");
            			setProgressBarItems();
            		}
            	}));
        
        mShareSubscription = Observables.from(mShareModel.getObservable())
	            .observeOn(UiThreadScheduler.instance)
	            .subscribe(Observers.fromAction(new Action<Void>() {
            		@Override
            		public void invoke(Void obj) {
    		            getLogger().info( MedalsTableViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
            			afterLoadingShare();
            		}
            	}));		

        mInfographicSubscription = Observables.from(mInfographicModel.getObservable())
        		.observeOn(UiThreadScheduler.instance)
        		.subscribe(Observers.fromAction(new Action<Void>() {
        			@Override
        			public void invoke(Void obj) {
        				getLogger().info( MedalsTableViewModel.class.getSimpleName() + " mInfographicModel invoke!");
        				afterLoadingInfographic();
        			}
        		}));

        // Requested after every subscription exists, so the refreshed message reaches all models;
        // the returned disposable is cancelled in dispose.
        mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
        setRefreshable(true);
        // True on phones and false on tablets; doSelectMedalByCountry reads this value.
        popFromBackstack = !mSettingsManager.getSettings().isTablet();
    }

    public BaseModel getProgressBarModel() {
    	return mProgressBarModel;
    }
    
    /**
     * Keeps the previous item when the model has no content, yet still raises both property
     * changes. Once an item has arrived, ProgressBarAvailable stays true, because progressBarItem
     * is never reset to null.
     */
    protected void setProgressBarItems() {
        if (getProgressBarModel() != null && getProgressBarModel().isContentAvailable()) {
        	progressBarItem = mProgressBarModel.getContent().get(0);
            getLogger().info( getClass().getSimpleName() + " setProgressBarItems title = " + progressBarItem.Title);
        }
        raisePropertyChanged("ProgressBarItem");
        raisePropertyChanged("ProgressBarAvailable");
    }

    public ExtendedItem getProgressBarItem() {
		return progressBarItem;
	}
   
    public boolean getProgressBarAvailable() {
    	return progressBarItem != null;
    }
   
    @Override
    public void setTitleFromBaseModel() {
    
    	// The title is left unchanged when the fragment factory's last loaded behaviour equals the
    	// settings fragment behaviour.
    	if (getTitleBaseModel() != null && ! mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
            getLogger().info( getClass().getSimpleName() + " setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
    		setTitle(getTitleBaseModel().getTitleFromContent());	
    	}
    }

    
    @Override
    public void dispose() {
    	// Parent cleanup runs first, and each model is nulled after disposal, so later getters
    	// return null.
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
    	
    	if (mProgressBarModel != null) {
    		mProgressBarModel.dispose();
    		mProgressBarModel =null;
    	}
    	if (mTrackingItemsModel != null) {
    		mTrackingItemsModel.dispose();
    		mTrackingItemsModel =null;
    	}

		// These subscription fields are dereferenced without null checks, so dispose must run at
		// most once.
		mTrackingSubscription.dispose();
		mTrackingSubscription=null;
		mProgressBarSubscription.dispose();
		mProgressBarSubscription=null;		    		
		mTdmfSubscription.dispose();
		mTdmfSubscription=null;		    		
		mAdvertisingSubscription.dispose();
		mAdvertisingSubscription=null;		    		
		mContentSubscription.dispose();
		mContentSubscription=null;		    		

		if (mShareModel != null) {
    		mShareModel.dispose();
    		mShareModel =null;
    	}
		mShareSubscription.dispose();
		mShareSubscription=null;		    		

		if (mInfographicModel != null) {
    		mInfographicModel.dispose();
    		mInfographicModel =null;
    	}		
		mInfographicSubscription.dispose();
		mInfographicSubscription=null;		    		
	}

	@SuppressLint("DefaultLocale")
    public void afterLoadingContentItems(){
        getLogger().debug(MedalsTableViewModel.class.getSimpleName() + " afterLoadingContentItems");
        // The menu is rebuilt only when content exists, but the refresh indicator is completed
        // either way.
        if (getContentAvailable()) updateBaseMenu(getInlineGroupedContentItems());
        if ( mPullToRefreshAttacher!= null) mPullToRefreshAttacher.setRefreshComplete();
    }



	@Override
	public List<ExtendedItem> getContentItems(String tag_filter,boolean checkForTagPresenceOrAbsence) {
        // Returns null, not an empty list, when the model is gone, holds no matching content or
        // throws; the exception is only logged at debug level.
        List<ExtendedItem> result = null;
        try {
			if (mContentItemsModel!= null && mContentItemsModel.isContentAvailable(tag_filter,checkForTagPresenceOrAbsence))
					result = mContentItemsModel.getContent(tag_filter,checkForTagPresenceOrAbsence);
	    } catch (Exception e) {
            getLogger().debug(MedalsTableViewModel.class.getSimpleName() + " getContentItems exception = " + e.getMessage());
        }
		return result;
	}

	@Override
	public List<ExtendedItem> getContentItems() {
		// Delegates with a null tag filter and true, as the grouped getters below also do.
		return getContentItems(null,true);
	}

	@Override
	public void setContentItems() {
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
        // Unlike getContentItems, this getter and the inline getters call the model without a null
        // check, so they must not be used after dispose.
        return mContentItemsModel.getGroupedContent(tag_filter,checkForTagPresenceOrAbsence);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		 return getGroupedContentItems(null,true);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
        return mContentItemsModel.getInlineGroupedContent(tag_filter,checkForTagPresenceOrAbsence);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		 return getInlineGroupedContentItems(null,true);
	}

    public BaseModel getContentModel() {
        return mContentItemsModel;
    }

    public BaseModel getAdvertisingModel() {
        return mAdvertisingModel;
    }
    
	@Override
	public void setLogger(ILogger logger) {
		super.setLogger(logger);
	}
	
	public boolean canSelectMedalByCountry(ExtendedItem item) {
		return true;
	}
	
	boolean popFromBackstack;
	public void doSelectMedalByCountry(ExtendedItem item) {
    	// On tablets the chosen country is also highlighted in the base menu before the click
    	// runs.
    	if (mSettingsManager.getSettings().isTablet()) selectItemInBaseMenu(item);
    	mSettingsManager.getItemExecutor().executeClick(item, popFromBackstack, true);
    }

    private PullToRefreshAttacher mPullToRefreshAttacher;

    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher attacher) {
        mPullToRefreshAttacher = attacher;
    }

	/**
	 * Always returns false; the setter only raises the property change and stores nothing.
	 */
	public boolean getMedalsSeekingEnabled() {
		return false;
	}

	public void setMedalsSeekingEnabled(boolean value) {
		raisePropertyChanged("MedalsSeekingEnabled");
	}

	@Override
	public void afterLoadingShare() {
		// Passes null to setShareIntent when the share model is gone or empty; otherwise it passes
		// the model's first item.
		ExtendedItem item = null;
	    	
		if (mShareModel != null) {        	
      		List<ExtendedItem> items = mShareModel.getContent();
      		
       		if (items != null && items.size() > 0) {
       			item = items.get(0);
       		}	
        }
        mSettingsManager.setShareIntent(item);
	}
	
	
	public void setList_medal_tableResourceId(int resourceId) {
		this.list_medal_tableResourceId = resourceId;
	}
	
	public void setInfographicResourceId(int infographicResourceId) {
		this.infographicResourceId = infographicResourceId;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void afterLoadingInfographic() {
		// Runs only after setInfographicResourceId has supplied an id above 1; with the default of
		// -1 nothing happens. getView() must return a view that contains that id.
		if (infographicResourceId > 1) {
			WebView mWebView = (WebView) getView().findViewById(infographicResourceId);
		
			String mUrl = "";
		
		if (mInfographicModel != null) {        	
      		List<ExtendedItem> items = mInfographicModel.getContent();
      		
       		if (items != null && items.size() > 0) {
       			// Loads the first infographic item's Url with JavaScript and DOM storage enabled,
       			// then shows the view.
       			mUrl = items.get(0).Url;
       			logger.debug(getClass().getSimpleName() +" infographic load mUrl: " + mUrl);
       			mWebView.getSettings().setJavaScriptEnabled(true);	   
       			mWebView.getSettings().setDomStorageEnabled(true);
       			mWebView.loadUrl(mUrl);
       			mWebView.setVisibility(View.VISIBLE);
       		} else {
       			// no infographic: hide the web view and remove the list's top padding
       			mWebView.setVisibility(View.GONE);
       			// The list's top padding is only changed once setList_medal_tableResourceId has
       			// supplied an id.
       			if (list_medal_tableResourceId != -1) {
       				View v = getView().findViewById(list_medal_tableResourceId);
       				v.setPadding(v.getPaddingLeft(), 0, v.getPaddingRight(),
       						v.getPaddingBottom());
       			}
       			}
       		} else {
       			// Collapses the WebView and list padding as in the empty-content case, used when
       			// the infographic model has already been disposed.
       			mWebView.setVisibility(View.GONE);
       			if (list_medal_tableResourceId != -1) {
       				View v = getView().findViewById(list_medal_tableResourceId);
       				v.setPadding(v.getPaddingLeft(), 0, v.getPaddingRight(),
       						v.getPaddingBottom());
       			}
       		}
		
       	}
	}
	
}
