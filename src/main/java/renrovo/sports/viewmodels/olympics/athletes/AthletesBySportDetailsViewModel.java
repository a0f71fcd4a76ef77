/*
 * Drives a detail screen from one message stream, obtained for the given behavior and feed URL. It
 * feeds that stream into six item models that differ only by a string key (content, tracking,
 * advertising, navigation, others, share), and reacts to each model's pushes on the UI thread.
 * Content pushes rebuild the menu, end pull-to-refresh and refresh visibility and title. Tracking
 * and advertising pushes become handler messages, navigation pushes mark the current item, others
 * pushes pick previous and next items, and share pushes set the share intent. The constructor
 * wires everything and then requests a refresh, and dispose releases models and subscriptions;
 * user commands come as can/do pairs that run clicks through the item executor.
 */
package renrovo.sports.viewmodels.olympics.athletes;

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

public class AthletesBySportDetailsViewModel extends BaseViewModel implements IHasPullToRefresh {
	//repository
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;

	// models
	private ItemsBaseModel mContentItemsModel;
	/**
	 * Every model shares the same observable; each reads its own part of a message selected by the
	 * key passed at construction.
	 */
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mNavigationModel;
	private ItemsBaseModel mOthersItemsModel;
	private ItemsBaseModel mShareModel;

	//subscriptions
	private IDisposable mTdmfSubscription;
	/**
	 * Each subscription is kept only so dispose can release it.
	 */
	private IDisposable mContentSubscription;
	private IDisposable mTrackingSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mNavigationSubscription;
	private IDisposable mOthersSubscription;
	private IDisposable mShareSubscription;

	//disposables
	private IDisposable mTdmfRefreshDisposable;

	//pull to refresh
	private PullToRefreshAttacher mPullToRefreshAttacher;

	// pagination
	private ExtendedItem extendedItemPrev = null;
	/**
	 * Set only by setOthersItems; a null value makes the matching button unavailable and its title
	 * empty.
	 */
	private ExtendedItem extendedItemNext = null;
	
	// search models
	private List<ExtendedItem> mContentItemsSearch = new ArrayList<ExtendedItem>();

	/**
	 * Stays null until setHeadersAndItems is called; the getter returns whatever was stored,
	 * including null.
	 */
	private Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems = null;
	private SettingsManager mSettingsManager;

	/**
	 * Order matters here: the observable must exist before the models that read it, the content
	 * model must exist before it becomes the visibility and title source, and the refresh is
	 * requested only after every subscription is in place.
	 */
	public AthletesBySportDetailsViewModel(SettingsManager settingsManager,String behavior, String feedUrl, final Context context) {
		super(settingsManager,behavior, feedUrl);
		this.mSettingsManager=settingsManager;
		setLogger(settingsManager.getLogger());
		
		this.mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, feedUrl);

		this.mContentItemsModel = new ItemsBaseModel(this.mTdmfObservable, "content",getLogger());
		this.mTrackingItemsModel = new ItemsBaseModel(this.mTdmfObservable, "tracking",getLogger());
		this.mAdvertisingModel = new ItemsBaseModel(this.mTdmfObservable, "advertising",getLogger());
		this.mNavigationModel = new ItemsBaseModel(this.mTdmfObservable, "navigation",getLogger());
		this.mOthersItemsModel = new ItemsBaseModel(this.mTdmfObservable,"others",getLogger());
		this.mShareModel = new ItemsBaseModel(this.mTdmfObservable,"share",getLogger());

		// The content model doubles as the source for base visibility and for the title, so no
		// separate model is kept for either.
		setBaseVisibilityModel(this.mContentItemsModel);
		setTitleBaseModel(this.mContentItemsModel);

		this.mTdmfSubscription = subscribeToTDMF(this.mTdmfObservable);

		//content
		this.mContentSubscription = Observables.from(this.mContentItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
				getLogger().info(getClass().getSimpleName() + "  mContentSubscription invoke!, behavior = " + behavior);
				// The menu is rebuilt first, then visibility, then the title, all from the same
				// content push.
				afterLoadingContentItems();
				//update visibility
				updateBaseContentVisibility();
				//set title
				AthletesBySportDetailsViewModel.this.setTitleFromBaseModel();
			}
		}));
		//tracking
		mTrackingSubscription = Observables.from(this.mTrackingItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
				// Only the first tracking item is examined; if its Extensions map has no
				// "Tracking" entry, nothing is sent for this push.
				if (mTrackingItemsModel.isContentAvailable()) {
					ExtendedItem item = mTrackingItemsModel.getContent().get(0);
					if(item.Extensions.get("Tracking")!=null){
						Message msg = Message.obtain();
						msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
						msg.obj = item.Extensions.get("Tracking");
						mSettingsManager.getStatLoggingHandler().sendMessage(msg);
					}

				}
			}
		}));
		//advertising
		mAdvertisingSubscription = Observables.from(this.mAdvertisingModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
				getLogger().info(getClass().getSimpleName() + "  mAdvertisingSubscription invoke!, behavior = " + behavior);
				// Three outcomes: content with an "Advertising" extension on its first item sends
				// ADV_SHOW with that extension as payload, content without it sends ADV_HIDE, and
				// an empty model also sends ADV_HIDE, so the advertising handler hears something
				// on every push.
				if (mAdvertisingModel.isContentAvailable()) {
					ExtendedItem item = mAdvertisingModel.getContent().get(0);
					if(item.Extensions.get("Advertising")!=null){
						Message msg = Message.obtain();
						msg.what = HandlerMessages.ADV_SHOW;
						msg.obj = item.Extensions.get("Advertising");
						mSettingsManager.getAdvertisingHandler().sendMessage(msg);
					}else{
						Message msg = Message.obtain();
						msg.what = HandlerMessages.ADV_HIDE;
						mSettingsManager.getAdvertisingHandler().sendMessage(msg);
					}

				}else{
					Message msg = Message.obtain();
					msg.what = HandlerMessages.ADV_HIDE;
					mSettingsManager.getAdvertisingHandler().sendMessage(msg);
				}
			}
		}));

		//navigation
		mNavigationSubscription = Observables.from(this.mNavigationModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
				getLogger().info(getClass().getSimpleName() + "  mNavigationSubscription invoke!, behavior = " + behavior);
				// Selection flags are updated before visibility so the view sees the marked items
				// when it rereads them.
				setNavigationItems();
				//update visibility
				updateBaseContentVisibility();
			}
		}));

		mOthersSubscription = Observables.from(this.mOthersItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
				getLogger().info(getClass().getSimpleName() + "  mNavigationSubscription invoke!, behavior = " + behavior);
				//populate list items
				setOthersItems();
			}
		}));

		mShareSubscription = Observables.from(this.mShareModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(Observers.fromAction(new Action<Void>() {
			@Override
			public void invoke(Void obj) {
				getLogger().info(AthletesBySportDetailsViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
				// Picks the first share item, or none, and hands it to the settings manager.
				afterLoadingShare();
			}
		}));

		//activate refresh tdmf
		this.mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());

		// Marks the view model as refreshable, matching the refresh requested just above.
		setRefreshable(true);
	}



	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		this.mPullToRefreshAttacher = pullToRefreshAttacher;
	}


	@Override
	public void setTitleFromBaseModel() {
		// The title is replaced only when a title model exists and the last loaded fragment
		// behavior differs from the settings fragment behavior; otherwise the current title is
		// left as it is.
		if(getTitleBaseModel()!=null && !mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())){
			getLogger().info(getClass().getSimpleName() + "  setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
			setTitle(getTitleBaseModel().getTitleFromContent());
		}
	}

	


	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		getLogger().debug(getClass().getSimpleName() + "  afterLoadingContentItems");
		// A copy of the content list is handed to the menu, so the menu's list is a different
		// instance from the one the model returned.
		if (getContentAvailable()){
			//populate menu
			updateBaseMenu(new ArrayList<ExtendedItem>(getContentItems()));
		} 

		// Each content push ends the pull-to-refresh indicator, but only once
		// setPullToRefreshAttacher has supplied an attacher.
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}

	@Override
	public List<ExtendedItem> getContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		// Returns null, not an empty list, when the model is gone, has no matching content or
		// throws; the exception is logged at debug level and swallowed.
		List<ExtendedItem> itemsToReturn = null;
		try {
			if (mContentItemsModel != null && mContentItemsModel.isContentAvailable(tag_filter, checkForTagPresenceOrAbsence)) {
				itemsToReturn = mContentItemsModel.getContent(tag_filter, checkForTagPresenceOrAbsence);
			}
		} catch (Exception e) {
			getLogger().debug(getClass().getSimpleName() + "  getContentItems exception = " + e.getMessage());
		}
		return itemsToReturn;
	}

	@Override
	public List<ExtendedItem> getContentItems() {
		// A null filter with true as the flag is the unfiltered form used throughout this class.
		return getContentItems(null, true);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		// Delegates to the content model directly, without the null and exception guards used by
		// getContentItems.
		return mContentItemsModel.getGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		return this.getGroupedContentItems(null, true);
	}
	
	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		return mContentItemsModel.getInlineGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		return this.getInlineGroupedContentItems(null, true);
	}

	@Override
	public void setContentItems(){
		//empty for now
	}

	public BaseModel getContentModel() {
		return mContentItemsModel;
	}


	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}

	public ExtendedItem getCurrentNavigationItem() {
		// Returns the first item whose first state is "isCurrent"; items with null or empty States
		// are skipped, and null comes back when none match.
		if(this.getNavigationModel()!=null && mNavigationModel.isContentAvailable()){
			for (ExtendedItem i : mNavigationModel.getContent()) {
				if (i.States != null && i.States.length > 0 && "isCurrent".equals(i.States[0])) {
					return i;
				}
			}
		}
		return null;
	}

	public List<ExtendedItem> getNavigationItems() {
		// Returns the model's content as given, and null once dispose has cleared the model.
		if(this.getNavigationModel()!=null){
			return mNavigationModel.getContent();
		}
		return null;
	}

	protected void setNavigationItems() {
		if(this.getNavigationModel()!=null && this.getNavigationModel().isContentAvailable()){
			// Every item is set selected or unselected, so a stale selection from an earlier push
			// is cleared; more than one item can be selected if several carry "isCurrent".
			for (ExtendedItem i : mNavigationModel.getContent()) {
				String state = "";
				// A null or empty States array throws here; the catch leaves state as "", so that
				// item ends up unselected.
				try{
					state = i.States[0]; 
				}catch(Exception ex){}
				if ("isCurrent".equals(state)) {
					getLogger().info(getClass().getSimpleName() + "  setNavigationItems setting selected item = " + i.Title);
					i.setSelected(true);
				} else {
					i.setSelected(false);
				}
			}
		} 
		//set visibility for horizontal navigation 
		updateNavigationVisibility();
	}

	public boolean getHorizontalNavigationAvailable(){
		// While the last state is LOADING the bar is reported available regardless of content;
		// afterwards it follows whether the navigation model has content.
		if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
			return true;
		}else if(this.getNavigationModel()!=null){
			return this.mNavigationModel.isContentAvailable();
		}
		return false;
	}

	public void setHorizontalNavigationAvailable(){
		// Raises both names so bindings reread getNavigationItems and
		// getHorizontalNavigationAvailable; the method takes no value and sets nothing.
		this.raisePropertyChanged("NavigationItems");
		this.raisePropertyChanged("HorizontalNavigationAvailable");
	}

	public BaseModel getNavigationModel(){
		return mNavigationModel;
	}

	public void updateNavigationVisibility(){
		// Change events are raised first; the check that follows only chooses the log message.
		setHorizontalNavigationAvailable();
		if(this.getHorizontalNavigationAvailable()){
			getLogger().debug(getClass().getSimpleName() + "  updateNavigationVisibility navigation present");
		}else{
			getLogger().info(getClass().getSimpleName() + "  updateNavigationVisibility navigation NOT present");
		}
	}

	@Override
	public void dispose() {
		// Each model is disposed and nulled once; the null checks make a second call skip the
		// models already released.
		super.dispose();
		
		if(mTdmfRefreshDisposable!=null){
			this.mTdmfRefreshDisposable.dispose();
			this.mTdmfRefreshDisposable = null;
		}
		if(mContentItemsModel!=null){
			this.mContentItemsModel.dispose();
			this.mContentItemsModel = null;
		}
		if(mAdvertisingModel!=null){
			this.mAdvertisingModel.dispose();
			this.mAdvertisingModel = null;
		}
		if(mNavigationModel!=null){
			this.mNavigationModel.dispose();
			this.mNavigationModel = null;
		}
		if(mOthersItemsModel!=null){
			this.mOthersItemsModel.dispose();
			this.mOthersItemsModel = null;
		}
		if(mTrackingItemsModel!=null){
			this.mTrackingItemsModel.dispose();
			this.mTrackingItemsModel = null;
		}
		
		//subscription dispose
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
		this.mOthersSubscription.dispose();
		this.mOthersSubscription = null;
		if(this.mShareModel!=null){
			this.mShareModel.dispose();
			this.mShareModel = null;
		}
		this.mShareSubscription.dispose();
		this.mShareSubscription = null;
	}
	/**
	 * Only items whose first state is isNext or isPrev are kept. Other items are logged and
	 * ignored. Both fields are reset first, so a push without a prev or next item clears that
	 * one.
	 */
	protected void setOthersItems() {
		// The reset and the change events happen only when content is available, so a push with no
		// content keeps the previous prev and next items and raises nothing.
		if(this.mOthersItemsModel!=null && mOthersItemsModel.isContentAvailable()){
			extendedItemNext = null;
			extendedItemPrev = null;
			for (ExtendedItem i : mOthersItemsModel.getContent()) {
				String state = "";
				try{
					// As in setNavigationItems, a missing first state becomes "" and the item
					// falls to the warning branch.
					state = i.States[0]; 
				}catch(Exception ex){}
				if ("isNext".equals(state)) {
					getLogger().info(getClass().getSimpleName() + "  setOthersItems setting selected item = " + i.Title);
					extendedItemNext = i;
				} else if ("isPrev".equals(state)) {
					getLogger().info(getClass().getSimpleName() + "  setOthersItems setting selected item = " + i.Title);
					extendedItemPrev = i;
				} else {
					getLogger().warning(getClass().getSimpleName() + "  setOthersItems NOT MANAGE item = " + i.Title + " - state: " + state);
				}
			}	
			// The four names match the getters below, so bindings reread both titles and both
			// availability flags.
			this.raisePropertyChanged("ButtonPrevTitle");
			this.raisePropertyChanged("ButtonNextTitle");
			this.raisePropertyChanged("ButtonPrevAvailable");
			this.raisePropertyChanged("ButtonNextAvailable");
		}
	}	
	/**
	 * Empty while getButtonPrevAvailable is false.
	 */
	public String getButtonPrevTitle(){
		return extendedItemPrev != null ? extendedItemPrev.Title : "";
	}
	/**
	 * Empty while getButtonNextAvailable is false.
	 */
	public String getButtonNextTitle(){
		return extendedItemNext != null ? extendedItemNext.Title : "";
	}
	public boolean getButtonPrevAvailable(){
		// True exactly when setOthersItems found an item whose first state is "isPrev".
		return extendedItemPrev != null ? true : false;
	}
	public boolean getButtonNextAvailable(){
		return extendedItemNext != null ? true : false;
	}
	public boolean canGoNext(ExtendedItem itemNext){
		// Always allows the command; the item argument is not inspected.
		return true;
	}
	public void doGoNext(){
		// Passes the stored next item as is, null included when getButtonNextAvailable is false;
		// the flags here are false, true, while navigation selection passes true, true.
		mSettingsManager.getItemExecutor().executeClick(extendedItemNext, false, true);
	}
	public boolean canGoPrev(ExtendedItem itemPrev){
		return true;
	}
	public void doGoPrev(){
		mSettingsManager.getItemExecutor().executeClick(extendedItemPrev, false, true);
	}
	public boolean canSelectItemInNavigation(ExtendedItem selectedItem){
		return true;
	}
	public void doSelectItemInNavigation(ExtendedItem selectedItem){
		// Unlike the prev and next commands, this passes true as the second argument to
		// executeClick.
		mSettingsManager.getItemExecutor().executeClick(selectedItem, true, true);
	}
	public boolean canGoToWebPage(Object selectedObj){
		return true;
	}
	public void doGoToWebPage(Object selectedObj){
		// Only ExtendedItem arguments carrying the "isDetails" behavior are acted on; anything
		// else is ignored without logging.
		if(selectedObj instanceof ExtendedItem){
			ExtendedItem selectedItem = (ExtendedItem)selectedObj;
			if(selectedItem.hasBehavior("isDetails")){
				//select current item
				this.selectItemInBaseMenu(selectedItem);
				mSettingsManager.getLogger().info(getClass().getSimpleName() + "  doGoToWebPage item = " + selectedItem.Title);
				mSettingsManager.getItemExecutor().executeClick(selectedItem, false, true);
			}
		}
	}
	public List<ExtendedItem> getContentItemsSearch() {
		return mContentItemsSearch;
	}

	public void setContentItemsSearch(List<ExtendedItem> contentItemsSearch) {
		// The check compares references, so replacing the list raises ContentItemsSearch, while
		// changing the same list in place raises nothing.
		if (mContentItemsSearch != contentItemsSearch) {
			mContentItemsSearch = contentItemsSearch;
			this.raisePropertyChanged("ContentItemsSearch");
		}
	}
	
	@Override
	public void afterLoadingShare() {
		// Stays null when the share model is gone or empty, so setShareIntent receives null in
		// those cases.
		ExtendedItem itemShare = null;
		if (mShareModel != null) {
			List<ExtendedItem> listShareItems = mShareModel.getContent();
			if (listShareItems != null && listShareItems.size() > 0) {
				itemShare = listShareItems.get(0);
			}
		}
		mSettingsManager.setShareIntent(itemShare);
	}

	public Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> getHeadersAndItems() {
		getLogger().debug(getClass().getSimpleName() + " getHeadersAndItems - mHeadersAndItems: "+mHeadersAndItems);
		return mHeadersAndItems;
	}

	public void setHeadersAndItems(Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems) {
		// Stores the map without copying it and raises no property change, so bindings see the new
		// map only when they next call the getter.
		getLogger().debug(getClass().getSimpleName() + " setHeadersAndItems");
		this.mHeadersAndItems = mHeadersAndItems;
	}
}
