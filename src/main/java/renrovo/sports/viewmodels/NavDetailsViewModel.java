/*
 * Drives a details screen that shows a web page from one TDMF message stream, fetched for the
 * given behavior and data source. The constructor splits that stream into six ItemsBaseModels
 * keyed "content", "advertising", "tracking", "navigation", "page" and "share". It subscribes to
 * each on the UI thread: content loads the first item's Url into the web view fragment, and
 * advertising and tracking forward the first item's extension as Android Handler messages.
 * Navigation and page mark items selected by their first state, and share updates the share
 * intent. Refresh requests replace one another, and dispose releases every model and subscription.
 */
package renrovo.sports.viewmodels;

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
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

public class NavDetailsViewModel extends BaseViewModel implements IHasPullToRefresh {
	/**
	 * Single source shared by all six models; each model picks its own part of a message by the
	 * key string passed to it.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	private IDisposable mTdmfSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mTrackingSubscription;
	private IDisposable mNavigationSubscription;
	private IDisposable mShareSubscription;
	private IDisposable mPageSubscription;
	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mNavigationModel;
	private ItemsBaseModel mShareModel;
	private ItemsBaseModel mPageModel;
	private SettingsManager mSettingsManager;
	/**
	 * Handle to the refresh request in flight; doRefresh replaces it, and dispose releases it.
	 */
	private IDisposable mTdmfRefreshDisposable;
	private IWebViewFragment mWebViewFragment;
	/**
	 * Stays null until the pull-to-refresh host calls setPullToRefreshAttacher;
	 * afterLoadingContentItems only signals completion when it is set.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public NavDetailsViewModel(SettingsManager settingsManager, final String behavior, String dataSource, Context context, IWebViewFragment webViewFragment) {
		super(settingsManager, behavior, dataSource);
		this.mSettingsManager = settingsManager;
		setLogger(this.mSettingsManager.getLogger());
		this.mWebViewFragment = webViewFragment;
		// Every model below is built over this same observable, so a single message can wake
		// several subscriptions in turn.
		this.mTdmfObservable = this.mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, dataSource);
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
		mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger());
		mPageModel = new ItemsBaseModel(mTdmfObservable, "page", getLogger());
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());

		//visibility bindings
		this.setBaseVisibilityModel(this.mContentItemsModel);

		//title bindings
		this.setTitleBaseModel(this.mContentItemsModel);

		// Base-class subscription to the raw stream; its disposable is released in dispose along
		// with the per-model ones.
		this.mTdmfSubscription = this.subscribeToTDMF(this.mTdmfObservable);

		// Each content emission reloads the web view from the first content item, then refreshes
		// the base visibility bindings.
		this.mContentSubscription = Observables.from(this.mContentItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void nothing) {
						getLogger().info("NavContentAdvViewModel mContentSubscription invoke!, behavior = " + behavior);
						afterLoadingContentItems();
						updateBaseContentVisibility();
					}
				}));

		this.mTrackingSubscription = Observables.from(this.mTrackingItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void nothing) {
						// Only the first tracking item is read, and a message reaches the
						// statistics handler only when its "Tracking" extension is non-null;
						// otherwise the emission is ignored.
						if (mTrackingItemsModel.isContentAvailable()) {
							List<ExtendedItem> items = mTrackingItemsModel.getContent();
							ExtendedItem oTrackingItem = items.get(0);
							if( oTrackingItem.Extensions.get("Tracking") != null) {
								Message msg = Message.obtain();
								msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
								msg.obj = oTrackingItem.Extensions.get("Tracking");
								mSettingsManager.getStatLoggingHandler().sendMessage(msg);
							}
						}
					}
				}));

		this.mAdvertisingSubscription = Observables.from(this.mAdvertisingModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void nothing) {
						getLogger().info("NavContentAdvViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
						// When advertising is present, only the first item's "Advertising"
						// extension is forwarded. Content without that extension hides the
						// advertising.
						if (mAdvertisingModel.isContentAvailable()){
							List<ExtendedItem> items = mAdvertisingModel.getContent();
							ExtendedItem oAdvItem = items.get(0);
							if( oAdvItem.Extensions.get("Advertising") != null) {
								Message msg = Message.obtain();
								msg.what = HandlerMessages.ADV_SHOW;
								msg.obj = oAdvItem.Extensions.get("Advertising");
								mSettingsManager.getAdvertisingHandler().sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = HandlerMessages.ADV_HIDE;
								mSettingsManager.getAdvertisingHandler().sendMessage(msg);
							}
						} else {
							// A model with no content at all also sends ADV_HIDE, so stale
							// advertising is not left on screen.
							Message msg = Message.obtain();
							msg.what = HandlerMessages.ADV_HIDE;
							mSettingsManager.getAdvertisingHandler().sendMessage(msg);
						}
					}
				}));
		
		this.mNavigationSubscription = Observables.from(this.mNavigationModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void nothing) {
						getLogger().info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = " + behavior);
						// Selection flags are set before the visibility and title bindings are
						// refreshed, so bindings read the updated items.
						setNavigationItems();
						updateBaseContentVisibility();
						setTitleFromBaseModel();
					}
				}));

		this.mPageSubscription = Observables.from(this.mPageModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void nothing) {
						getLogger().info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = " + behavior);
						setPageItems();
					}
				}));
		
		// The share subscription is skipped only when behavior is "isLiveblogging" on a tablet; in
		// that case mShareSubscription stays null, which dispose checks for.
		if (behavior == null || !behavior.equals("isLiveblogging") || !mSettingsManager.getSettings().isTablet()) {
			this.mShareSubscription = Observables.from(this.mShareModel.getObservable())
					.observeOn(UiThreadScheduler.instance)
					.subscribe(Observers.fromAction(new Action<Void>() {
						@Override
						public void invoke(Void nothing) {
							getLogger().info(NavContentAdvViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
							afterLoadingShare();
						}
					}));
		}

		// The first refresh is requested after all subscriptions exist, so whatever it produces
		// reaches each of them.
		this.mTdmfRefreshDisposable = this.mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(this.getViewModelBehavior());
		
		setRefreshable(true);
	}

    @Override
    public boolean canRefresh() {
        return true;
    }
	
	@Override
	public void doRefresh() {
		getLogger().debug(NavContentAdvViewModel.class.getSimpleName() + " doRefresh");
		// The progress dialog is shown through the error dialog handler before the new request
		// starts.
		mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);
		// The previous request is released first, so at most one refresh stays held by this view
		// model.
		if (mTdmfRefreshDisposable != null) {
			mTdmfRefreshDisposable.dispose();
		}
		mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(this.mViewModelBehavior);
	}
	
	@Override
	public void setTitleFromBaseModel() {
		// The title is left untouched when there is no title model, or when the fragment factory's
		// last loaded behaviour equals the settings fragment behaviour.
		if (this.getTitleBaseModel() != null && !this.mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
			this.getLogger().info("NavContentAdvViewModel setTitleFromBaseModel title = " + this.getTitleBaseModel().getTitleFromContent());
			this.setTitle(this.getTitleBaseModel().getTitleFromContent());

		}
	}

	@Override
	public List<ExtendedItem> getContentItems(String queryFilter, boolean ignorePredicate) {
		List<ExtendedItem> items = null;
		// Returns null when the model is gone, when no content matches the filter, or when the
		// model throws; the exception is only logged at debug level.
		try {
			if (this.mContentItemsModel != null) {
				if (this.mContentItemsModel.isContentAvailable(queryFilter, ignorePredicate)){
					items = this.mContentItemsModel.getContent(queryFilter, ignorePredicate);
				} else {
					items = null;
				}
			}
		} catch (Exception error) {
			this.getLogger().debug("NavContentAdvViewModel getContentItems exception = " + error.getMessage());
		}
		return items;
	}

	@Override
	public List<ExtendedItem> getContentItems() {
		// A null filter with ignorePredicate true asks the model for its content without
		// filtering.
		return this.getContentItems(null, true);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		// Must be called before dispose, which sets mContentItemsModel to null.
		return this.mContentItemsModel.getGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		return this.getGroupedContentItems(null, true);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		return this.mContentItemsModel.getInlineGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		return this.getInlineGroupedContentItems(null, true);
	}

	/**
	 * Nothing to do here; content is pushed to the web view in afterLoadingContentItems instead.
	 */
	@Override
	public void setContentItems() {
	}

	public BaseModel getContentModel() {
		return this.mContentItemsModel;
	}

	public BaseModel getAdvertisingModel() {
		return this.mAdvertisingModel;
	}
	
	/**
	 * Returns the first item whose first state is "isCurrent", or null. As in setNavigationItems,
	 * an item with a null or empty States array counts as not current.
	 */
	public ExtendedItem getCurrentNavigationItem() {
		if (this.getNavigationModel() != null) {
			List<ExtendedItem> items = this.mNavigationModel.getContent();
			Iterator<ExtendedItem> iterator = items.iterator();
			while (iterator.hasNext()){
				ExtendedItem oItem = iterator.next();
				if (oItem.States != null && oItem.States.length > 0 && "isCurrent".equals(oItem.States[0])){
					return oItem;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public List<ExtendedItem> getNavigationItems() {
		if (this.getNavigationModel() != null) {
			return this.mNavigationModel.getContent();
		} else {
			return null;
		}
	}

	protected void setNavigationItems() {
		String itemState;
		if (this.getNavigationModel() != null) {
			if (this.getNavigationModel().isContentAvailable()){
				List<ExtendedItem> items = this.mNavigationModel.getContent();
				Iterator<ExtendedItem> iterator = items.iterator();
				while (iterator.hasNext()){
					ExtendedItem oItem = iterator.next();
					// A null or empty States array throws here and is treated as state "", so that
					// item is deselected. Example: States {"isCurrent","x"} selects the item,
					// while States null clears it.
					try {
						itemState = oItem.States[0];
					} catch (Exception e) {
						itemState = "";
					}
					// Every item's flag is rewritten, so an item that was current in an earlier
					// message gets deselected.
					if ("isCurrent".equals(itemState)){
						this.getLogger().info("NavContentAdvViewModel setNavigationItems setting selected item = " + oItem.Title);
						oItem.setSelected(true);
					} else {
						oItem.setSelected(false);
					}
				}
			}
		}
		// Runs even when there is no navigation content, so bindings also learn when the
		// navigation disappears.
		this.updateNavigationVisibility();
	}

	public boolean getHorizontalNavigationAvailable() {
		// While the last state is LOADING this reports true regardless of content; only after
		// loading does the navigation model decide.
		if (this.getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
			return true;
		} else if (this.getNavigationModel() != null) {
			return this.mNavigationModel.isContentAvailable();
		} else {
			return false;
		}
	}
	
	/**
	 * Raises change events for both names; bound views then read getNavigationItems and
	 * getHorizontalNavigationAvailable.
	 */
	public void setHorizontalNavigationAvailable() {
		this.raisePropertyChanged("NavigationItems");
		this.raisePropertyChanged("HorizontalNavigationAvailable");
	}
	
	public BaseModel getNavigationModel() {
		return this.mNavigationModel;
	}

	public void updateNavigationVisibility() {
		// The property events are raised before the getter is called just for logging.
		this.setHorizontalNavigationAvailable();
		if (this.getHorizontalNavigationAvailable()){
			this.getLogger().debug("NavContentAdvViewModel updateNavigationVisibility navigation present");
		} else {
			this.getLogger().info("NavContentAdvViewModel updateNavigationVisibility navigation NOT present");
		}
	}

	/**
	 * Same selection rule as setNavigationItems: an item is selected only when its first state is
	 * "isCurrent".
	 */
	protected void setPageItems() {
		String itemState;
		if (this.getPageModel() != null) {
			if (this.getPageModel().isContentAvailable()){
				List<ExtendedItem> items = this.mPageModel.getContent();
				Iterator<ExtendedItem> iterator = items.iterator();
				while (iterator.hasNext()){
					ExtendedItem oItem = iterator.next();
					try {
						itemState = oItem.States[0];
					} catch (Exception e) {
						itemState = "";
					}
					if ("isCurrent".equals(itemState)){
						this.getLogger().info("NavContentAdvViewModel setPageItems setting selected item = " + oItem.Title);
						oItem.setSelected(true);
					} else {
						oItem.setSelected(false);
					}
				}
			}
		}
		// Both events are raised even when the page model is missing or empty, so views can hide
		// the page section.
		this.raisePropertyChanged("PageItems");
		this.raisePropertyChanged("PageAvailable");
	}

	public BaseModel getPageModel() {
		return this.mPageModel;
	}
	
	public List<ExtendedItem> getPageItems() {
		if (this.getPageModel() != null) {
			return this.mPageModel.getContent();
		} else {
			return null;
		}
	}
	
	public boolean getPageAvailable() {
		if (this.getPageModel() != null) {
			return this.mPageModel.isContentAvailable();
		} else {
			return false;
		}
	}

	@Override
	public void afterLoadingShare(){
		ExtendedItem oShareItem = null;
		// The share item is the first share entry, or null when the model is gone or holds no
		// items; null is still passed to setShareIntent.
		if (mShareModel != null) {
			List<ExtendedItem> items = mShareModel.getContent();
			if (items != null && items.size() > 0) {
				oShareItem = items.get(0);
			}
		}
		this.mSettingsManager.setShareIntent(oShareItem);
	}

	@Override
	public void dispose() {
		// The base class is disposed first, then the refresh request, then each model and its
		// subscription.
		super.dispose();
		if (mTdmfRefreshDisposable != null){
			mTdmfRefreshDisposable.dispose();
			this.mTdmfRefreshDisposable = null;
		}
		// dispose
		if (mContentItemsModel != null) {
			this.mContentItemsModel.dispose();
			this.mContentItemsModel = null;
		}
		// dispose
		if (mAdvertisingModel != null) {
			this.mAdvertisingModel.dispose();
			this.mAdvertisingModel = null;
		}
		// dispose
		if (mNavigationModel != null) {
			this.mNavigationModel.dispose();
			this.mNavigationModel = null;
		}
		//dispose
		if (mTrackingItemsModel != null){
			this.mTrackingItemsModel.dispose();
			this.mTrackingItemsModel = null;
		}
		// These four subscriptions are disposed without null checks because the constructor always
		// creates them; a second call to dispose would hit null fields, so dispose must run only
		// once.
		this.mTrackingSubscription.dispose();
		this.mTrackingSubscription = null;
		this.mTdmfSubscription.dispose();
		this.mTdmfSubscription = null;
		this.mAdvertisingSubscription.dispose();
		this.mAdvertisingSubscription = null;
		this.mContentSubscription.dispose();
		this.mContentSubscription = null;
		this.mNavigationSubscription.dispose();
		this.mNavigationSubscription = null;
		if (this.mShareModel != null){
			this.mShareModel.dispose();
			this.mShareModel = null;
		}
		// May be null when the constructor skipped the share subscription for liveblogging on a
		// tablet.
		if (this.mShareSubscription != null){
			this.mShareSubscription.dispose();
			this.mShareSubscription = null;
		}
		if (this.mPageModel != null){
			this.mPageModel.dispose();
			this.mPageModel = null;
		}
		if (this.mPageSubscription != null){
			this.mPageSubscription.dispose();
			this.mPageSubscription = null;
		}
	}

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		mPullToRefreshAttacher = pullToRefreshAttacher;
	}

	/**
	 * Loads the first content item's Url into the web view and shows its progress bar; with no
	 * content, or on any exception such as a missing item, the progress bar is hidden instead.
	 */
	public void afterLoadingContentItems() {
		try {
			mSettingsManager.getLogger().info("NavDetailsViewModel afterLoadingContentItems getContentAvailable() = " + getContentAvailable());
			if (getContentAvailable()){
	            List<ExtendedItem> items = getContentItems();
	            ExtendedItem item = items.get(0);
				mSettingsManager.getLogger().info("NavDetailsViewModel afterLoadingContentItems item.Url = " + item.Url);
	            mWebViewFragment.setWebViewUrl(item.Url);
				mWebViewFragment.setProgressBarVisibility(true);
				// The title is refreshed only after a successful load, so it matches the page
				// being shown.
				setTitleFromBaseModel();
			}
			else{
				mWebViewFragment.setProgressBarVisibility(false);
			}
		} catch (Exception e) {
			mWebViewFragment.setProgressBarVisibility(false);
		}
		// Runs on every path, including failure, so visibility is updated and a pull-to-refresh
		// spinner is always stopped.
		updateBaseContentVisibility();
		if(mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}

	/**
	 * Every navigation item may be selected; no check is made on the item.
	 */
	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		getLogger().info("CompetitionListViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
		boolean addToBackStack = true;
		// Items with the "noNavigate" behavior are opened without adding a back stack entry; all
		// others are added.
		if (item.hasBehavior("noNavigate")){
			addToBackStack = false;
		}
		mSettingsManager.getItemExecutor().executeClick(item, false, addToBackStack);
	}
}
