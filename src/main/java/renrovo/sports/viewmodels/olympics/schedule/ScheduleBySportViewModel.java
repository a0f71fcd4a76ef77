/*
 * Turns one behaviour-keyed stream of extended messages into six item models: content, tracking,
 * advertising, share, navigation and tournament. Each model is keyed by its own string, and its
 * observable is watched on the UI thread. Each callback then does one of two things: it refreshes
 * the view (menu, visibility, title, selection flags, property changes), or it forwards the first
 * item's extension to the statistics handler, the advertising handler or the share intent. Video
 * behaviours read navigation and tournament from video-specific keys, take the title from
 * navigation, and filter content by the "hasVideo" tag. The constructor requests a refresh only
 * after every subscription exists, and dispose() releases the models, subscriptions and refresh
 * handle.
 */
package renrovo.sports.viewmodels.olympics.schedule;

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

/**
 * Implements IHasPullToRefresh so a pull-to-refresh attacher can be handed in. Each content
 * emission then ends the refresh indicator through afterLoadingContentItems.
 */
public class ScheduleBySportViewModel extends BaseViewModel implements IHasPullToRefresh {

	private SettingsManager mSettingsManager;
	/**
	 * Checked by isVideoBehaviour to choose the model keys, the title source and the "hasVideo"
	 * filtering throughout the class.
	 */
	private String mBehavior;

	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mShareModel;

	/**
	 * Each subscription is disposed and then set to null in dispose() without a null check. So
	 * dispose() expects to run once: a second call would reach these null fields.
	 */
	private IDisposable		mTdmfSubscription;
	private IDisposable		mContentSubscription;
	private IDisposable		mTrackingSubscription;
	private IDisposable		mAdvertisingSubscription;
	private IDisposable		mShareSubscription;
	private IDisposable		mNavigationSubscription;
	private IDisposable		mTournamentSubscription;

	/**
	 * Handle from the refresh requested at the end of the constructor; dispose() releases it
	 * first, before the models.
	 */
	private IDisposable		mTdmfRefreshDisposable;

	private PullToRefreshAttacher 			mPullToRefreshAttacher;

	/**
	 * One shared stream; every ItemsBaseModel below reads it and picks out its own section by the
	 * key string it is given.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	private ItemsBaseModel mNavigationModel;
	private ItemsBaseModel mTournamentModel;
	private Context context;
	
	public ScheduleBySportViewModel(SettingsManager settingsManager, final String behavior, String viewModelBehavior, Context context) {
		super(settingsManager, behavior, viewModelBehavior);

		mSettingsManager = settingsManager;
		mBehavior = behavior;
		this.context = context;
		
		setLogger(settingsManager.getLogger());

		mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, viewModelBehavior);
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());
		// Visibility follows the content model in both modes, while the title model depends on the
		// behaviour below.
		setBaseVisibilityModel(mContentItemsModel);

		// Non-video screens title from the content model. Video screens title from the navigation
		// model, which reads the "navigationVideo" key.
		if(!isVideoBehaviour()){
			mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger());
			mTournamentModel = new ItemsBaseModel(mTdmfObservable, "tournament", getLogger());
			setTitleBaseModel(mContentItemsModel);
		}else{
			mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigationVideo", getLogger());
			mTournamentModel = new ItemsBaseModel(mTdmfObservable, "tournamentVideo", getLogger());
			setTitleBaseModel(mNavigationModel);
		}
		

		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);

		// Runs on the UI thread. afterLoadingContentItems comes first, so the menu is rebuilt
		// before visibility and title are recomputed from the same content.
		mContentSubscription = Observables.from(mContentItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void obj) {
						getLogger().info("ScheduleBySportViewModel mContentSubscription invoke!, behavior = " + behavior);
						afterLoadingContentItems();
						updateBaseContentVisibility();
						setTitleFromBaseModel();
					}
				}));
		
		// Only the first tracking item is read. Its "Tracking" extension goes to the statistics
		// handler, and nothing is sent when the extension is absent or there is no content.
		mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void obj) {
						if (mTrackingItemsModel.isContentAvailable()) {
							ExtendedItem first = mTrackingItemsModel.getContent().get(0);
							if(first.Extensions.get("Tracking") != null){
								// Message.obtain reuses a pooled Message; the handler takes
								// ownership once it is sent.
								Message msg = Message.obtain();
								msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
								msg.obj = first.Extensions.get("Tracking");
								mSettingsManager.getStatLoggingHandler().sendMessage(msg);
							}
						}
					}
				}));
		
		// Unlike tracking, advertising always sends a message, either ADV_SHOW with a payload or
		// ADV_HIDE without one.
		mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void obj) {
						getLogger().info("ScheduleBySportViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
						
						// With content, the first item's "Advertising" extension is forwarded if
						// it is present. Otherwise, or with no content, a message with no payload
						// is sent, so the handler also hears about empty results.
						if (mAdvertisingModel.isContentAvailable()) {
				            ExtendedItem advertisingItem = mAdvertisingModel.getContent().get(0);
				            if(advertisingItem.Extensions.get("Advertising") != null){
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
		
		mShareSubscription = Observables.from(mShareModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void obj) {
						getLogger().info(ScheduleBySportViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);
						afterLoadingShare();
					}
				}));
		
		// Recomputes selection flags before visibility and title. On video screens this model is
		// also the title source, so the title is refreshed here too.
		mNavigationSubscription = Observables.from(mNavigationModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void obj) {
						getLogger().info("ScheduleBySportViewModel mNavigationSubscription invoke!, behavior = " + behavior);
						setNavigationItems();
						updateBaseContentVisibility();
						setTitleFromBaseModel();
					}
				}));
		
		// Tournament changes only update selection and tournament visibility; title and content
		// visibility are left alone.
		mTournamentSubscription = Observables.from(mTournamentModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void obj) {
						getLogger().info("ScheduleBySportViewModel mNavigationSubscription invoke!, behavior = " + behavior);
						setTournamentItems();
					}
				}));
		
		
		// Issued after all six subscriptions are set up. setRefreshable(true) then marks the view
		// model as refreshable.
		mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
		setRefreshable(true);
	}
	
	private boolean isVideoBehaviour(){
		// Exact, case-sensitive match against three behaviour names, and null gives false. For
		// example "isVideoBySport" is video, while "isvideobysport" or "bySport" is not.
		return mBehavior!=null && (mBehavior.equals("isVideoByDay") || mBehavior.equals("isVideoBySport") || mBehavior.equals("isVideoByTournament")); 
	}
	
	@Override
	public void setTitleFromBaseModel() {
		//the title is not updated while the settings fragment behaviour
		//is the last behaviour loaded
		if(getTitleBaseModel()==null || mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour()) == true)
			return;
		getLogger().info("ScheduleBySportViewModel setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
		setTitle(getTitleBaseModel().getTitleFromContent());
	}
	
	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		getLogger().debug("ScheduleBySportViewModel afterLoadingContentItems");
		
		if (null != mPullToRefreshAttacher) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
		
		// getContentItems is null when no item has the tag a video behaviour keeps.
		if (getContentAvailable() && getContentItems() != null) {
			// The menu receives a fresh ArrayList copy rather than the model's own list.
			updateBaseMenu(new ArrayList<>(getContentItems()));
		}
	}

	@Override
	public List<ExtendedItem> getContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		List<ExtendedItem> emptyResult = null;
		try{
			if (mContentItemsModel!=null && mContentItemsModel.isContentAvailable(tag_filter, checkForTagPresenceOrAbsence))
				return mContentItemsModel.getContent(tag_filter, checkForTagPresenceOrAbsence);
		}catch(Exception e){
			getLogger().debug("ScheduleBySportViewModel getContentItems exception = " + e.getMessage());
		}
		return emptyResult;
	}
	
	@Override
	public List<ExtendedItem> getContentItems() {
		if(!isVideoBehaviour()){
			return getContentItems(null, true);
		}else{
			//video content: keep only the items tagged as having a video
			return getContentItems("hasVideo", true); 
		}
	}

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
		if(!isVideoBehaviour()){
			return getInlineGroupedContentItems(null, true);
		}else{
			//video content: keep only the items tagged as having a video
			return getInlineGroupedContentItems("hasVideo", true); 
		}
	}
	
	@Override
	public void setContentItems() {
	}
	
	@Override
	public boolean getShowNoContentAlert() {
		if(!isVideoBehaviour()){
			return !getBaseVisibilityModel().isContentAvailable();
		}else{
			//video content: alert when no video items are grouped
			ArrayList<Object> groupedInlineContents = getInlineGroupedContentItems();
			return groupedInlineContents.isEmpty(); 
		}
	}
	
	public BaseModel getContentModel() {
		return mContentItemsModel;
	}

	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}

	// NAVIGATION
	public ExtendedItem getCurrentNavigationItem(){
		if(getNavigationModel() != null){
			for(ExtendedItem item: mNavigationModel.getContent()){
				if(item.hasState("isCurrent"))
					return item;
			}
		}
		return null;
	}

	public List<ExtendedItem> getNavigationItems() {
		// Null once dispose() has cleared the model.
		return getNavigationModel() != null ? mNavigationModel.getContent() : null;
	}

	/**
	 * Every item with "isCurrent" is selected and every other item is cleared, so several current
	 * items would all be selected. Visibility is refreshed even when the model has no content.
	 */
	protected void setNavigationItems() {

		if(getNavigationModel() != null && getNavigationModel().isContentAvailable())
			for(ExtendedItem item: mNavigationModel.getContent()){
				if(item.hasState("isCurrent")){
					getLogger().info("ScheduleBySportViewModel setNavigationItems setting selected item = " + item.Title);
					item.setSelected(true);
				}else{
					item.setSelected(false);
				}
			}
		updateNavigationVisibility();
	}
	
	/**
	 * While the last state is LOADING this reports true, so the navigation bar stays present
	 * during a reload; afterwards it follows the model's content.
	 */
	public boolean getHorizontalNavigationAvailable() {
		if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
			return true;

		return getNavigationModel() != null ? getNavigationModel().isContentAvailable() : false;
	}

	/**
	 * Raises change notifications for the bound NavigationItems and HorizontalNavigationAvailable
	 * properties; the bound views re-read them through the getters.
	 */
	public void setHorizontalNavigationAvailable() {
		raisePropertyChanged("NavigationItems");
		raisePropertyChanged("HorizontalNavigationAvailable");
	}

	public BaseModel getNavigationModel() {
		return mNavigationModel;
	}
	
	public void updateNavigationVisibility() {
		setHorizontalNavigationAvailable();
		if(getHorizontalNavigationAvailable())
			getLogger().debug("ScheduleBySportViewModel updateNavigationVisibility navigation present");
		else
			getLogger().info("ScheduleBySportViewModel updateNavigationVisibility navigation NOT present");
	}

	
	// TOURNAMENT
	public ExtendedItem getCurrentTournamentItem(){
		// Same lookup as getCurrentNavigationItem, applied to the tournament model.
		if(getTournamentModel() != null){
			for(ExtendedItem item: mTournamentModel.getContent()){
				if(item.hasState("isCurrent"))
					return item;
			}
		}
		return null;
	}
	
	public List<ExtendedItem> getTournamentItems() {
		return getTournamentModel() != null ? mTournamentModel.getContent() : null;
	}

	protected void setTournamentItems() {

		// Same selection rule as setNavigationItems: "isCurrent" items selected, all others
		// cleared, then visibility refreshed.
		if(getTournamentModel() != null && getTournamentModel().isContentAvailable())
			for(ExtendedItem item: mTournamentModel.getContent()){
				if(item.hasState("isCurrent")){
					getLogger().info("ScheduleBySportViewModel setTournamentItems setting selected item = " + item.Title);
					item.setSelected(true);
				}else{
					item.setSelected(false);
				}
			}
		updateTournamentVisibility();
	}
	
	public boolean getHorizontalTournamentAvailable() {
		if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
			return true;

		return getTournamentModel() != null ? getTournamentModel().isContentAvailable() : false;
	}

	public void setHorizontalTournamentAvailable() {
		raisePropertyChanged("TournamentItems");
		raisePropertyChanged("HorizontalTournamentAvailable");
		// TournamentAvailable is raised too, because getTournamentAvailable is a separate binding
		// that ignores the loading state.
		raisePropertyChanged("TournamentAvailable");
	}

	public BaseModel getTournamentModel() {
		return mTournamentModel;
	}
	
	public void updateTournamentVisibility() {
		setHorizontalTournamentAvailable();
		if(getHorizontalTournamentAvailable())
			getLogger().debug("ScheduleBySportViewModel updateTournamentVisibility navigation present");
		else
			getLogger().info("ScheduleBySportViewModel updateTournamentVisibility navigation NOT present");
	}

	/**
	 * Unlike getHorizontalTournamentAvailable, this returns false while loading if the model has
	 * no content yet.
	 */
	public boolean getTournamentAvailable() {
		return getTournamentModel() != null ? getTournamentModel().isContentAvailable() : false;
	}
	
	@Override
	public void dispose() {
		// Base disposal runs first. The refresh handle is then released, then each model is
		// disposed and set to null, so the item getters return null from here on.
		super.dispose();

		getLogger().debug("ScheduleBySportViewModel dispose");
		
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

		if(mNavigationModel != null) {
			mNavigationModel.dispose();
			mNavigationModel = null;
		}

		if(mTournamentModel != null){
			mTournamentModel.dispose();
			mTournamentModel = null;
		}
		
		if(mTrackingItemsModel != null) {
			mTrackingItemsModel.dispose();
			mTrackingItemsModel = null;
		}
		
		// These subscription fields are disposed without null checks, relying on the constructor
		// having assigned all of them.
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
		
		mTournamentSubscription.dispose();
		mTournamentSubscription = null;
		
		if(mShareModel != null){
			mShareModel.dispose();
			mShareModel = null;
		}

		mShareSubscription.dispose();
		mShareSubscription = null;
	}

	public boolean canSelectItemInNavigation(ExtendedItem item) {
		// Every navigation item is selectable here.
		return true;
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
	}
	
	public boolean canSelectItem(ExtendedItem item) {
		// Items carrying the "isNotClickable" behaviour are refused; all others can be selected.
		return !item.hasBehavior("isNotClickable");
	}
	
	public void doSelectItem(ExtendedItem item) {
		// The base menu selection is updated before the click is executed with this view model's
		// behaviour.
		selectItemInBaseMenu(item);
		mSettingsManager.getItemExecutor().executeClick(item, getViewModelBehavior());
	}
	
	public boolean canOpenCalendar(ExtendedItem item) {
		getLogger().info("ScheduleBySportViewModel canOpenCalendar item = " + item.Title + ", behaviors = "+item.Behaviors);
		// Only items with the "addToCalendar" behaviour offer the calendar action.
		return item.hasBehavior("addToCalendar");
	}
	
	public void doOpenCalendar(ExtendedItem item) {
		getLogger().info("ScheduleBySportViewModel doOpenCalendar item = " + item.Title + ", url = "+item.Url);
		// The calendar action goes through the executor's long-click path rather than
		// executeClick.
		mSettingsManager.getItemExecutor().executeLongClick(item);
	}
	
	// pull to refresh

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		// Stored for afterLoadingContentItems, which ends the refresh indicator on each content
		// emission.
		mPullToRefreshAttacher = pullToRefreshAttacher;
	}

	// share
	
	@Override
	public void afterLoadingShare() {
		// Uses the first share item, or null when the model is disposed or empty. setShareIntent
		// is called in every case, so an empty result still reaches the settings manager.
		ExtendedItem shareItem = null;
		if (mShareModel != null) {
			List<ExtendedItem> providerResult = mShareModel.getContent();
			if (providerResult != null && providerResult.size() > 0) {
				shareItem = providerResult.get(0);
			}
		}

		mSettingsManager.setShareIntent(shareItem);
	}

}
