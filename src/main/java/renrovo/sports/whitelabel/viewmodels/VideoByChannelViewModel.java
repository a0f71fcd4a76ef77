/*
 * Turns the behaviour-specific content stream for a video-by-channel screen into bindable view
 * state. The constructor subscribes once to the stream for the given behaviour and URL, splits it
 * into section models ("navigationVideo", "channels", "content", "tracking", "advertising",
 * "share"), and attaches a UI-thread handler to each one. When a section changes, its handler
 * raises property-changed notifications named after the matching getters, or it sends tracking and
 * advertising messages to the handlers from SettingsManager. Selection and click calls are passed
 * to the item executor. dispose releases the refresh handle, the models and the subscriptions;
 * after that, the getters that check for null return null.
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

public class VideoByChannelViewModel extends BaseViewModel implements  IHasPullToRefresh {
	//region Fields

	private static ILogger mLogger = NullLogger.instance;

	/**
	 * The single stream that every section model reads from.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;

	/**
	 * Each model filters one named section out of the shared stream; each getter below reads its
	 * content from one of these.
	 */
	private ItemsBaseModel mNavigationModel, mVideoNavigationModel, mChannelsModel, mContentItemsModel, mTrackingItemsModel, mAdvertisingModel;
	private ItemsBaseModel mShareModel;

	/**
	 * Handles returned by the subscribe calls; dispose releases the ones it finds.
	 */
	private IDisposable mNavigationSubscription, mVideoNavigationSubscription, mTdmfSubscription, mContentSubscription, mTrackingSubscription,
			mChannelsSubscription, mAdvertisingSubscription, mShareSubscription;

	/**
	 * Handle for the refresh request started at the end of the constructor.
	 */
	private IDisposable mTdmfRefreshDisposable;

	private SettingsManager mSettingsManager;
	/**
	 * Stays null until a caller supplies one through setDurationProvider.
	 */
	private Func<Item, Pair<DateTime, DateTime>> mDurationProvider = null;
	/**
	 * Supplied by the fragment and may be null; afterLoadingContentItems uses it to end the
	 * pull-to-refresh indicator.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;

	/**
	 * While true, both list-visibility getters report false whatever content is loaded.
	 */
	private boolean mToggleScheduleViewVisibility = false;

	//endregion

	//region Constructor and Dispose

	public VideoByChannelViewModel(SettingsManager settingsManager, final String behavior, String url, Context context) {
		super(settingsManager, behavior, url);

		mLogger = getLogger();
		mSettingsManager = settingsManager;

		// The whole screen depends on this one stream for the behaviour and URL pair.
		mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, url);

		// The string names the section of the message that each model exposes.
		mVideoNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigationVideo", getLogger());
		mChannelsModel = new ItemsBaseModel(mTdmfObservable, "channels", getLogger());
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());

		// The content section supplies both the screen title and the base visibility state.
		setTitleBaseModel(mContentItemsModel);
		setBaseVisibilityModel(mContentItemsModel);

		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);

		// All handlers are moved to the UI thread with observeOn, because they raise binding
		// notifications and call UI handlers. The channels handler only raises ChannelsItems and
		// ChannelsAvailable, so the view reads the list again through getChannelsItems.
		mChannelsSubscription = Observables.from(mChannelsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
				Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void input) {
						getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " mChannelsSubscription invoke!, behavior = " + behavior);
						setChannelsItems();
					}}));

		// Order matters: afterLoadingContentItems refreshes the menu and the list notifications
		// first, then the base visibility and the title are computed from the updated content
		// model.
		mContentSubscription = Observables.from(mContentItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
				Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void input) {
						getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " mContentSubscription invoke!, behavior = " + behavior);
						afterLoadingContentItems();

						updateBaseContentVisibility();
						setTitleFromBaseModel();
					}}));

		// Tracking is fire-and-forget: if the section has no content or its first item has no
		// Tracking extension, nothing is sent.
		mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
				Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void input) {
						if (mTrackingItemsModel.isContentAvailable()) {
							// Only the first tracking item is used; any further items are ignored.
							ExtendedItem currentItem = mTrackingItemsModel.getContent().get(0);
							if (currentItem.Extensions.get("Tracking") != null) {
								Message trackingMessage = Message.obtain();
								// tracking message code
								trackingMessage.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
								// The extension object itself is the payload, so the statistics
								// handler reads it as its own type.
								trackingMessage.obj = currentItem.Extensions.get("Tracking");

								mSettingsManager.getStatLoggingHandler().sendMessage(trackingMessage);

							}
						}
					}}));

		mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
				Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void input) {
						getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " mAdvertisingSubscription invoke!, behavior = " + behavior);

						// An empty model, or a first item without an "Advertising" extension,
						// sends the remove message.
						if (mAdvertisingModel.isContentAvailable()) {
							// Only the first advertising item decides between showing and hiding.
							ExtendedItem currentItem = mAdvertisingModel.getContent().get(0);
							if (currentItem.Extensions.get("Advertising") != null) {
								Message advertisingMessage = Message.obtain();
								// show advertising
								advertisingMessage.what = HandlerMessages.ADV_SHOW;
								advertisingMessage.obj = currentItem.Extensions.get("Advertising");

								mSettingsManager.getAdvertisingHandler().sendMessage(advertisingMessage);
							} else {
								Message advertisingMessage = Message.obtain();
								advertisingMessage.what = HandlerMessages.ADV_HIDE;
								mSettingsManager.getAdvertisingHandler().sendMessage(advertisingMessage);
							}
						} else {
							Message advertisingMessage = Message.obtain();
							// remove advertising
							advertisingMessage.what = HandlerMessages.ADV_HIDE;
							mSettingsManager.getAdvertisingHandler().sendMessage(advertisingMessage);
						}
					}}));

		// A video-navigation update refreshes the title and then the whole video visibility chain,
		// which also raises VideoNavigationItems.
		mVideoNavigationSubscription = Observables.from(mVideoNavigationModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
				Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void input) {
						getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " mVideoNavigationSubscription invoke!");
						setTitleFromBaseModel();
						updateVideoContentVisibility();
					}}));

		// Each share update passes the first share item, or null, to SettingsManager through
		// afterLoadingShare.
		mShareSubscription = Observables.from(mShareModel.getObservable()).observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void obj) {
						getLogger().info(
								VideoByChannelViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = "
										+ behavior);

						afterLoadingShare();
					}}));

		// The refresh is requested only after every handler is subscribed; its handle is the first
		// thing dispose releases.
		mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());

		// Marks the screen refreshable, so pull-to-refresh is allowed for it.
		setRefreshable(true);
	}

	//endregion

	public Func<Item, Pair<DateTime, DateTime>> getDurationProvider() {
		return mDurationProvider;
	}

	/**
	 * Raises "DurationProvider" so any binding on getDurationProvider reads the new function.
	 */
	public void setDurationProvider(final Func<Item, Pair<DateTime, DateTime>> durationProvider) {
		mDurationProvider = durationProvider;
		raisePropertyChanged("DurationProvider");
	}
	
	//region Dispose

	@Override
	public void dispose() {
		// Base teardown runs first; the fields below are then released and set to null, so the
		// null-checking getters return null afterwards.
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
		
		if (mChannelsModel != null) {
			mChannelsModel.dispose();
			mChannelsModel = null;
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

		// These subscriptions are disposed without a null check, since the constructor always
		// assigns them.
		mTrackingSubscription.dispose();
		mTrackingSubscription = null;

		mChannelsSubscription.dispose();
		mChannelsSubscription = null;

		mAdvertisingSubscription.dispose();
		mAdvertisingSubscription = null;

		mContentSubscription.dispose();
		mContentSubscription = null;

		mTdmfSubscription.dispose();
		mTdmfSubscription = null;

		if (mShareModel != null) {
			mShareModel.dispose();
			mShareModel = null;
		}

		mShareSubscription.dispose();
		mShareSubscription = null;
	}
	
	//endregion

	@Override
	public void setTitleFromBaseModel() {
		// The title is updated only when a title model exists and the last loaded fragment
		// behaviour is not the settings fragment behaviour. Otherwise the current title is left
		// unchanged.
		if (getTitleBaseModel() != null && !mSettingsManager.getFragmentFactory().getLastBehaviourLoaded()
				.equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
			getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
			setTitle(getTitleBaseModel().getTitleFromContent());
		}
	}
	//region Grouped content items

	@Override
	public List<ExtendedItem> getContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {

		// Stays null when the model is disposed, when no content matches the filter, or when the
		// lookup throws. Callers must handle null, not only an empty list.
		List<ExtendedItem> items = null;

		try {
			if (mContentItemsModel != null && mContentItemsModel.isContentAvailable(tag_filter, checkForTagPresenceOrAbsence)) {
				items = mContentItemsModel.getContent(tag_filter, checkForTagPresenceOrAbsence);
			}
		} catch (Exception exc) {
			// The exception is only logged at debug level, and null is returned.
			getLogger().debug(VideoByChannelViewModel.class.getSimpleName() + " getContentItems exception = " + exc.getMessage());
		}

		return items;

	}
	
	@Override
	public List<ExtendedItem> getContentItems() {
		// Passes a null filter with true, the same defaults as every other no-argument overload
		// here.
		return getContentItems(null, true);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		// Unlike getContentItems, there is no null check or catch here, so this fails once dispose
		// has cleared the content model.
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

	//endregion

	//region Metodi invocati dall'Activity e dal Fragment standard

	public BaseModel getContentModel() {
		return mContentItemsModel;
	}

	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}

    public ExtendedItem getCurrentNavigationItem() {
        if (getNavigationModel() != null) {
            // Returns the first item carrying the "isCurrent" state; if several carry it, the
            // later ones are never returned.
            for (ExtendedItem item : mNavigationModel.getContent()) {
                if (item.hasState("isCurrent"))
                    return item;
            }
        }
        return null;
    }

	public List<ExtendedItem> getNavigationItems() {
		return getNavigationModel() != null ? mNavigationModel.getContent() : null;
	}

	protected void setNavigationItems() {
		// Sets the selected flag to true on exactly the items in state "isCurrent" and clears it
		// on all others, so an earlier selection does not linger.
		if (getNavigationModel() != null && getNavigationModel().isContentAvailable()) {
			for (ExtendedItem item : mNavigationModel.getContent()) {
				if (item.hasState("isCurrent")) {

					getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " setNavigationItems setting selected item = " + item.Title);

					item.setSelected(true);
				} else
					item.setSelected(false);
			}
		}

		// Runs even when there is no navigation content, so the view is told that navigation is
		// unavailable.
		updateNavigationVisibility();
	}

	public boolean getHorizontalNavigationAvailable() {
		// While the last state is LOADING, navigation is reported as available whatever the model
		// holds.
		if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
			return true;
		return getNavigationModel() != null ? mNavigationModel.isContentAvailable() : false;
	}

	public void setHorizontalNavigationAvailable() {
		raisePropertyChanged("NavigationItems");
		raisePropertyChanged("HorizontalNavigationAvailable");
	}

	public BaseModel getNavigationModel() {
		return mNavigationModel;
	}

	public void updateNavigationVisibility() {
		// Notifications are raised before the availability check, which here only decides what
		// gets logged.
		setHorizontalNavigationAvailable();

		if (getHorizontalNavigationAvailable())
			getLogger().debug(
					VideoByChannelViewModel.class.getSimpleName() + " updateNavigationVisibility navigation present");
		else
			getLogger().info(
					VideoByChannelViewModel.class.getSimpleName() + " updateNavigationVisibility navigation NOT present");
	}

	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {

		getLogger().debug(VideoByChannelViewModel.class.getSimpleName() + " afterLoadingContentItems");

		// The refresh indicator is ended before anything else, whether or not content arrived.
		if (mPullToRefreshAttacher != null)
			mPullToRefreshAttacher.setRefreshComplete();

		if (getContentAvailable()){
			// The menu gets a copy of the list, so it does not share the model's own list object.
			updateBaseMenu(new ArrayList<>(getContentItems()));
		}
		setContentItems();

		// The returned map is discarded; the call only logs the number of groups.
		getContentItemsAsMap();

		updateVideoContentVisibility();
	}

	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);

		// The two flags differ from doSelectItem, which passes the screen behaviour to the
		// executor.
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
	}

	public boolean canSelectItem(ExtendedItem item) {
		return true;
	}

	public void doSelectItem(ExtendedItem item) {

		// The base menu selection is updated before the click runs.
		selectItemInBaseMenu(item);

		mSettingsManager.getItemExecutor().executeClick(item, getViewModelBehavior());

	}

	public boolean canOpenCalendar(ExtendedItem item) {
		getLogger().info(
				VideoByChannelViewModel.class.getSimpleName() + " canOpenCalendar item = " + item.Title + ", behaviors = "
						+ item.Behaviors);

		// Only items declaring the "addToCalendar" behaviour can open the calendar; doOpenCalendar
		// runs them through the long-click path.
		return item.hasBehavior("addToCalendar");
	}

	public void doOpenCalendar(ExtendedItem item) {

		getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " doOpenCalendar item = " + item.Title + ", url = " + item.Url);

		mSettingsManager.getItemExecutor().executeLongClick(item);

	}

	//endregion

	//region public Methods for fragment use

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher attacher) {
		mPullToRefreshAttacher = attacher;
	}

	//endregion

	//region Channels

	public List<ExtendedItem> getChannelsItems() {
		// Null when the model is disposed or empty. Mapping through channelIsSelected sets the
		// selected flag on the model's own items, so each read of this getter also changes item
		// state.
		return mChannelsModel != null && mChannelsModel.isContentAvailable() ? Iterables
				.monoFrom(mChannelsModel.getContent()).select(channelIsSelected()).toList() : null;
	}

	protected void setChannelsItems() {
		raisePropertyChanged("ChannelsItems");
		raisePropertyChanged("ChannelsAvailable");
	}

	/**
	 * Returns each item unchanged apart from setting its selected flag to whether it has the
	 * "isCurrent" state. It is static, so it logs through the shared static logger.
	 */
	private static Func<ExtendedItem, ExtendedItem> channelIsSelected() {
		return new Func<ExtendedItem, ExtendedItem>() {

			@Override
			public ExtendedItem invoke(final ExtendedItem item) {

				if (item.hasState("isCurrent")) {
					mLogger.debug(VideoByChannelViewModel.class.getSimpleName() + " itemIsSelected item = " + item.Title);
					item.setSelected(true);
				} else
					item.setSelected(false);
				return item;
			}
		};
	}

	public boolean getChannelsAvailable() {
		try {
			// LOADING counts as available, as in getHorizontalNavigationAvailable.
			if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
				return true;
			else {
				// getChannelsItems is called twice, so every item's selected flag is recomputed
				// twice per check.
				boolean result = getChannelsItems() != null && getChannelsItems().size() > 0;
				getLogger().verbose(VideoByChannelViewModel.class.getSimpleName() + " getChannelsAvailable = " + result);
				return result;
			}

		} catch (Exception ex) {
			// Any exception hides the channels instead of propagating to the binding.
			getLogger().warning(VideoByChannelViewModel.class.getSimpleName() + " getChannelsAvailable NOT VISIBLE");
			return false;
		}
	}

	public boolean canSelectChannels(ExtendedItem item) {
		return true;
	}

	public void doSelectChannels(ExtendedItem item) {
		getLogger().info(VideoByChannelViewModel.class.getSimpleName() + " doSelectChannels item = " + item.Title + ", url = " + item.Url);

		// Same executor call and flags as doSelectItemInNavigation.
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
	}

	//endregion

	//region Video Navigation Items

	public BaseModel getVideoNavigationModel() {
		return mVideoNavigationModel;
	}

	public List<ExtendedItem> getVideoNavigationItems() {
		// Null when the model is disposed or empty; items get their selected flag from "isCurrent"
		// while being listed.
		return mVideoNavigationModel != null && mVideoNavigationModel.isContentAvailable() ? Iterables
				.monoFrom(mVideoNavigationModel.getContent()).select(itemIsSelected()).toList() : null;
	}

	protected void setVideoNavigationItems() {
		raisePropertyChanged("VideoNavigationItems");
		// The availability notification is raised after VideoNavigationItems, so a binding reading
		// both sees the new list first.
		setHorizontalVideoNavigationAvailable();
	}

	/**
	 * Does the same as channelIsSelected and is kept as a separate function for the video
	 * navigation list.
	 */
	private static Func<ExtendedItem, ExtendedItem> itemIsSelected() {
		return new Func<ExtendedItem, ExtendedItem>() {

			@Override
			public ExtendedItem invoke(final ExtendedItem item) {

				if (item.hasState("isCurrent")) {
					mLogger.debug(VideoByChannelViewModel.class.getSimpleName() + " itemIsSelected item = " + item.Title);
					item.setSelected(true);
				} else
					item.setSelected(false);
				return item;
			}
		};
	}

	public boolean getHorizontalVideoNavigationAvailable() {
		try {
			if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING))
				return true;
			else {
				// With no content this returns false, but during LOADING the check above has
				// already returned true.
				boolean result = getVideoNavigationItems() != null && getVideoNavigationItems().size() > 0;
				getLogger().verbose(
						VideoByChannelViewModel.class.getSimpleName() + " getHorizontalVideoNavigationAvailable = " + result);
				return result;
			}

		} catch (Exception ex) {
			getLogger().warning(VideoByChannelViewModel.class.getSimpleName() + " getHorizontalVideoNavigationAvailable NOT VISIBLE");
			return false;
		}
	}

	public void setHorizontalVideoNavigationAvailable() {
		raisePropertyChanged("HorizontalVideoNavigationAvailable");
	}

	//endregion

	//region Content Items

	@Override
	public void setContentItems() {
		// ContentItemsAsMap is raised together with ContentItems so map-based and list-based
		// bindings refresh together.
		raisePropertyChanged("ContentItems");
		raisePropertyChanged("ContentItemsAsMap");
	}

	//endregion

	//region Video Content Items

	public List<ExtendedItem> getVideoContentItems() {

		List<ExtendedItem> list = null;

		try {
			// Video content is the content section filtered by the "hasVideo" tag; null when
			// nothing matches.
			list = getContentItems("hasVideo", true);
		} catch (Exception ex) {
			getLogger().error(VideoByChannelViewModel.class.getSimpleName() + " getVideoContentItems exception = " + ex.getMessage());
		}

		return list;

	}

	public void setVideoContentItems() {

		raisePropertyChanged("VideoContentItems");

		raisePropertyChanged("VideoContentItemsAsMap");
	}

	//endregion

	//region Inline grouped Video content items
	public List<Object> getInlineGroupedVideoContentItems() {

		List<Object> items = null;

		try {
			// Uses the same "hasVideo" filter as getVideoContentItems, but returns the inline
			// grouped form.
			if (mContentItemsModel != null && mContentItemsModel.isContentAvailable("hasVideo", true)) {
				items = mContentItemsModel.getInlineGroupedContent("hasVideo", true);
			}
		} catch (Exception exc) {
			getLogger().debug(VideoByChannelViewModel.class.getSimpleName() + " getContentItems exception = " + exc.getMessage());
		}

		return items;

	}

	public void setInlineGroupedVideoContentItems() {
		raisePropertyChanged("InlineGroupedVideoContentItems");
	}

	//endregion

	public void updateVideoContentVisibility() {

		// Visibility is only logged here; the notifications below tell the bindings to read it
		// again.
		if (getVideoContentAvailable())
			getLogger().warning(VideoByChannelViewModel.class.getSimpleName() + " updateVideoContentVisibility VISIBLE!");
		else
			getLogger().warning(VideoByChannelViewModel.class.getSimpleName() + " updateVideoContentVisibility NOT VISIBLE!");

		// The whole video chain is raised in one pass: navigation, availability, list, inline
		// groups, then the toggle properties. As with getContentItemsAsMap, the map call's result
		// is discarded.
		setVideoNavigationItems();

		setVideoContentAvailable();
		setVideoContentItems();
		setInlineGroupedVideoContentItems();
		getVideoContentItemsAsMap();

		raiseToggleProperties();

	}

	public boolean getNoVideoContentAvailable() {
		getLogger().verbose(
				VideoByChannelViewModel.class.getSimpleName() + " getNoVideoContentAvailable = " + !getVideoContentAvailable());
		// Evaluates the video query again rather than reusing the value just logged.
		return !getVideoContentAvailable();
	}

	public boolean getVideoContentAvailable() {
		boolean result;

		try {
			// Two separate queries of the content model; null or an empty list both give false.
			result = getVideoContentItems() != null && getVideoContentItems().size() > 0;
			getLogger().verbose(VideoByChannelViewModel.class.getSimpleName() + " getVideoContentAvailable = " + result);
		} catch (Exception ex) {
			getLogger().warning(
					VideoByChannelViewModel.class.getSimpleName() + " getVideoContentAvailable exception, NOT VISIBLE");
			return false;
		}

		return result;
	}

	public void setVideoContentAvailable() {
		raisePropertyChanged("VideoContentAvailable");
		raisePropertyChanged("NoVideoContentAvailable");
		// ErrorVisible is raised with the video properties because getErrorVisibleCustom depends
		// on video availability.
		raisePropertyChanged("ErrorVisible");
	}

	public Map<CategoryWithImage, ArrayList<Object>> getContentItemsAsMap() {
		getLogger().verbose(
				VideoByChannelViewModel.class.getSimpleName() + " getContentItemsAsMap = " + getGroupedContentItems().size());
		// The grouped content is fetched twice, once for logging and once for conversion.
		return convertCategory(getGroupedContentItems());
	}

	public Map<CategoryWithImage, ArrayList<Object>> getVideoContentItemsAsMap() {
		getLogger().verbose(
				VideoByChannelViewModel.class.getSimpleName() + " getVideoContentItemsAsMap = "
						+ getGroupedContentItems("hasVideo", true).size());
		return convertCategory(getGroupedContentItems("hasVideo", true));
	}

	/**
	 * Re-keys each group by a category paired with the Images of its first element. A group whose
	 * list is empty or whose first element is not an ExtendedItem throws. The loop then stops and
	 * returns only the entries already added, in HashMap order. For example, with groups A(2
	 * items), B(0 items) and C(1 item), if B is reached second, the result holds just the first
	 * group visited.
	 */
	private Map<CategoryWithImage, ArrayList<Object>> convertCategory(
			Map<ExtendedCategory, ArrayList<Object>> map) {
		HashMap<CategoryWithImage, ArrayList<Object>> new_map = new HashMap<>();
		try {
			for (Map.Entry<ExtendedCategory, ArrayList<Object>> entry : map.entrySet()) {
				new_map.put(new CategoryWithImage(entry.getKey(), ((ExtendedItem) entry.getValue().get(0)).Images), entry.getValue());
			}
		} catch (Exception e) {
			return new_map;
		}
		return new_map;
	}

	//region Video/PlainList visibility toggle

	private void raiseToggleProperties() {
		raisePropertyChanged("ListViewVisible");
		raisePropertyChanged("VideoListViewVisible");
	}

	public boolean getListViewVisible() {
		// Both list-visibility getters report false while the toggle flag is set; otherwise each
		// follows its own content availability.
		return !mToggleScheduleViewVisibility && getContentAvailable();
	}

	public boolean getVideoListViewVisible() {
		return !mToggleScheduleViewVisibility && getVideoContentAvailable();
	}

	//endregion

	@Override
	public boolean getErrorVisibleCustom() {
		// The error state follows video content only, so a screen that has content items but none
		// tagged "hasVideo" still shows the error.
		return !getVideoContentAvailable();
	}

	@Override
	public void afterLoadingShare() {
		// Stays null when the share model is disposed, returns null or has no items;
		// setShareIntent is still called with null in those cases.
		ExtendedItem currentItem = null;
		if (mShareModel != null) {
			List<ExtendedItem> currentItems = mShareModel.getContent();
			if (currentItems != null && currentItems.size() > 0)
				currentItem = currentItems.get(0);
		}

		mSettingsManager.setShareIntent(currentItem);
	}


}
