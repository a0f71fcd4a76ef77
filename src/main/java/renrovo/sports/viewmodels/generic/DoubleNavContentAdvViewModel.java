/*
 * Builds six item models over one shared message stream for this view model's behaviour and
 * content URL, then subscribes to each model on the UI thread scheduler. Content updates drive the
 * menu, the base visibility and the title. Tracking and advertising pass the first item's
 * extension to handlers held by the settings manager. Navigation and page mark their "isCurrent"
 * item as selected and raise property changes, and share updates the share intent. The refresh is
 * requested only after every subscription exists, and dispose releases the refresh handle, models
 * and subscriptions, leaving the model fields null.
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

/**
 * View model for a screen with content, two selectable strips (navigation and page), advertising,
 * tracking and sharing, each fed by its own named section of the same message stream.
 */
public class DoubleNavContentAdvViewModel extends BaseViewModel {
	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mTrackingItemsModel;
	private ItemsBaseModel mAdvertisingModel;
	private ItemsBaseModel mNavigationModel;
	private ItemsBaseModel mPageModel;
	private ItemsBaseModel mShareModel;

	/**
	 * Handle returned by the base class's subscribeToTDMF for the raw stream; released in dispose
	 * alongside the per-model subscriptions.
	 */
	private IDisposable mTdmfSubscription;
	private IDisposable mContentSubscription;
	private IDisposable mTrackingSubscription;
	private IDisposable mAdvertisingSubscription;
	private IDisposable mNavigationSubscription;
	private IDisposable mPageSubscription;
	private IDisposable mShareSubscription;

	/**
	 * Handle for the refresh request issued at the end of the constructor, disposed first in
	 * dispose.
	 */
	private IDisposable mTdmfRefreshDisposable;

	private SettingsManager mSettingsManager;

	/**
	 * Protected so subclasses can reach the same stream the six models were built on.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;

	public DoubleNavContentAdvViewModel(SettingsManager sm,
			final String behavior, String contentChunkUrl, Context ctx) {
		super(sm, behavior, contentChunkUrl);

		mSettingsManager = sm;
		setLogger(mSettingsManager.getLogger());

		// One stream is obtained for this behaviour and URL and handed to all six models, so they
		// all react to the same messages.
		mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever()
				.subscribeForBehaviour(behavior, contentChunkUrl);

		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content",
				getLogger());
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking",
				getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising",
				getLogger());
		mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation",
				getLogger());
		mPageModel = new ItemsBaseModel(mTdmfObservable, "page", getLogger());
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());

		// The content model is the source for both the base visibility state and the title.
		setBaseVisibilityModel(mContentItemsModel);
		setTitleBaseModel(mContentItemsModel);

		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);

		mContentSubscription = Observables
				.from(mContentItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void arg0) {
						getLogger()
						.info("ContentAdvViewModel mContentSubscription invoke!, behavior = "
								+ behavior);
						// The menu is rebuilt before visibility and title are refreshed, so both
						// see the newly loaded items.
						afterLoadingContentItems();
						updateBaseContentVisibility();
						setTitleFromBaseModel();
					}
				}));

		mTrackingSubscription = Observables
				.from(mTrackingItemsModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void arg0) {
						// Only the first tracking item is read; if it lacks a "Tracking" extension
						// or the section is empty, no message is sent.
						if (mTrackingItemsModel.isContentAvailable()) {
							ExtendedItem item = mTrackingItemsModel
									.getContent().get(0);
							if (item.Extensions.get("Tracking") != null) {
								// Message.obtain takes a message from Android's pool instead of
								// allocating a new one.
								Message msg = Message.obtain();
								msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
								msg.obj = item.Extensions.get("Tracking");
								mSettingsManager.getStatLoggingHandler()
								.sendMessage(msg);
							}
						}
					}
				}));

		mAdvertisingSubscription = Observables
				.from(mAdvertisingModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void arg0) {

						getLogger()
						.info("ContentAdvViewModel mAdvertisingSubscription invoke!, behavior = "
								+ behavior);
						// The handler is told in both cases. Code 201 carries the first item's
						// "Advertising" extension. Code 202 carries no payload and is sent
						// whenever the section has no content or that extension is missing.
						if (mAdvertisingModel.isContentAvailable()) {
							ExtendedItem item = mAdvertisingModel.getContent()
									.get(0);
							if (item.Extensions.get("Advertising") != null) {
								Message msg = Message.obtain();
								msg.what = HandlerMessages.ADV_SHOW;
								msg.obj = item.Extensions.get("Advertising");
								mSettingsManager.getAdvertisingHandler()
								.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = HandlerMessages.ADV_HIDE;
								mSettingsManager.getAdvertisingHandler()
								.sendMessage(msg);
							}
						} else {
							Message msg = Message.obtain();
							msg.what = HandlerMessages.ADV_HIDE;
							mSettingsManager.getAdvertisingHandler()
							.sendMessage(msg);
						}

					}
				}));

		mNavigationSubscription = Observables
				.from(mNavigationModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {
					@Override
					public void invoke(Void arg0) {
						getLogger()
						.info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = "
								+ behavior);
						// Selection flags are set first, and setNavigationItems then raises its
						// own property changes before the base visibility is updated.
						setNavigationItems();
						updateBaseContentVisibility();
					}
				}));

		mPageSubscription = Observables.from(mPageModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {

					@Override
					public void invoke(Void arg0) {
						getLogger()
						.info("DoubleNavContentAdvViewModel mPageSubscription invoke!, behavior = "
								+ behavior);
						// Same order as navigation: mark the current page item, then let the base
						// recompute visibility.
						setPageItems();
						updateBaseContentVisibility();
					}
				}));

		mShareSubscription = Observables.from(mShareModel.getObservable())
				.observeOn(UiThreadScheduler.instance)
				.subscribe(Observers.fromAction(new Action<Void>() {

					@Override
					public void invoke(Void arg0) {
						getLogger()
						.info(DoubleNavContentAdvViewModel.class
								.getSimpleName()
								+ " mShareSubscription invoke!, behavior = "
								+ behavior);
						afterLoadingShare();
					}
				}));

		// Requested last, after all subscriptions are in place.
		mTdmfRefreshDisposable = sm.getExtendedTDMFMessageRetriever()
				.refreshForBehaviour(getViewModelBehavior());

		setRefreshable(true);
	}

	@Override
	public void setTitleFromBaseModel() {
		// The title is replaced only when the last loaded behaviour differs from the settings
		// fragment's behaviour; otherwise the existing title is kept.
		if (getTitleBaseModel() != null
				&& !mSettingsManager.getFragmentFactory()
						.getLastBehaviourLoaded()
						.equals(mSettingsManager.getSettings()
								.getGeneralSettings()
								.getSettingsFragmentBehaviour())) {
			getLogger()
			.info("ContentAdvViewModel setTitleFromBaseModel title = "
					+ getTitleBaseModel().getTitleFromContent());
			setTitle(getTitleBaseModel().getTitleFromContent());
		}
	}

	@Override
	public void dispose() {
		// After this runs the model fields are null, so getContentItems returns null and
		// getNavigationItems and getPageItems also return null.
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

		if (mPageModel != null) {
			mPageModel.dispose();
			mPageModel = null;
		}

		if (mTrackingItemsModel != null) {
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

		if (mShareModel != null) {
			mShareModel.dispose();
			mShareModel = null;
		}

		mShareSubscription.dispose();
		mShareSubscription = null;
	}

	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		getLogger().debug("ContentAdvViewModel afterLoadingContentItems");

		// The items are copied into a new ArrayList<Object> because updateBaseMenu takes a list of
		// Object.
		if (getContentAvailable()) {
			updateBaseMenu(new ArrayList<Object>(getContentItems()));
		}
	}

	@Override
	public List<ExtendedItem> getContentItems(String tag_filter, boolean includeTaggedTo) {
		// Stays null when the model is gone, the filtered content is unavailable, or the model
		// throws; the exception is only logged at debug level.
		List<ExtendedItem> res = null;

		try {
			if (mContentItemsModel != null
					&& mContentItemsModel.isContentAvailable(tag_filter, includeTaggedTo)) {
				res = mContentItemsModel.getContent(tag_filter, includeTaggedTo);
			}
		} catch (Exception e) {
			getLogger().debug(
					"ContentAdvViewModel getContentItems exception = "
							+ e.getMessage());
		}

		return res;
	}

	@Override
	public List<ExtendedItem> getContentItems() {
		// A null filter with includeTaggedTo true is the unfiltered default used by the
		// no-argument overloads.
		return getContentItems(null, true);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag_filter, boolean includeTaggedTo) {
		// Delegates directly to the content model, with no try/catch as in getContentItems.
		return mContentItemsModel.getGroupedContent(tag_filter, includeTaggedTo);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		return getGroupedContentItems(null, true);
	}

	@Override
	public ArrayList<Object> getInlineGroupedContentItems(String tag_filter, boolean includeTaggedTo) {
		return mContentItemsModel.getInlineGroupedContent(tag_filter, includeTaggedTo);		
	}
	
	@Override
	public ArrayList<Object> getInlineGroupedContentItems() {
		return getInlineGroupedContentItems(null, true);		
	}

	/**
	 * Left empty because content items are pulled from the model on demand rather than stored
	 * here.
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

	/**
	 * Returns the first item whose first state is "isCurrent", or null when no item qualifies.
	 */
	public ExtendedItem getCurrentNavigationItem() {
		if (getNavigationModel() != null) {
			for (ExtendedItem i : mNavigationModel.getContent()) {
				if (i.States != null && i.States.length > 0
						&& "isCurrent".equals(i.States[0])) {
					return i;
				}
			}
		}
		return null;
	}

	public List<ExtendedItem> getNavigationItems() {
		if (getNavigationModel() != null) {
			return mNavigationModel.getContent();
		} else {
			return null;
		}
	}

	/**
	 * Unlike the getters, this also requires available content before touching the items.
	 */
	protected void setNavigationItems() {
		if (getNavigationModel() != null
				&& getNavigationModel().isContentAvailable()) {

			String state;

			for (ExtendedItem i : mNavigationModel.getContent()) {

				state = "";

				// A null States array or an empty one throws here, and both fall back to "", so
				// such items end up unselected; e.g. States = {} gives state "".
				try {
					state = i.States[0];
				} catch (Exception e) {
					state = "";
				}

				// Every item is written, so any earlier selection is cleared and only "isCurrent"
				// items stay selected.
				if ("isCurrent".equals(state)) {
					getLogger()
					.info("NavContentAdvViewModel setNavigationItems setting selected item = "
									+ i.Title);
					i.setSelected(true);
				} else {
					i.setSelected(false);
				}
			}
		}
		// Runs even when there is no content, so listeners are told that navigation disappeared.
		updateNavigationVisibility();
	}

	public boolean getHorizontalNavigationAvailable() {
		// While the last stream state is LOADING this reports true whatever the model holds, and
		// only afterwards reflects real content availability.
		if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
			return true;
		}
		return getNavigationModel() != null ? mNavigationModel
				.isContentAvailable() : false;
	}

	/**
	 * Despite the setter name it stores nothing; it only notifies listeners of both the item list
	 * and the availability flag.
	 */
	public void setHorizontalNavigationAvailable() {
		raisePropertyChanged("NavigationItems");
		raisePropertyChanged("HorizontalNavigationAvailable");
	}

	public BaseModel getNavigationModel() {
		return mNavigationModel;
	}

	public void updateNavigationVisibility() {
		// The change notifications go out before the availability check, which here is only used
		// to choose the log message.
		setHorizontalNavigationAvailable();

		if (getHorizontalNavigationAvailable()) {
			getLogger().debug(
					"NavContentAdvViewModel updateNavigationVisibility navigation present");
		} else {
			getLogger()
			.info("NavContentAdvViewModel updateNavigationVisibility navigation NOT present");
		}
	}

	/**
	 * Same lookup as getCurrentNavigationItem, applied to the page section.
	 */
	public ExtendedItem getCurrentPageItem() {
		if (getPageModel() != null) {
			for (ExtendedItem i : mPageModel.getContent()) {
				if (i.States != null && i.States.length > 0
						&& "isCurrent".equals(i.States[0])) {
					return i;
				}
			}
		}
		return null;
	}

	public List<ExtendedItem> getPageItems() {
		if (getPageModel() != null) {
			return mPageModel.getContent();
		} else {
			return null;
		}
	}

	protected void setPageItems() {
		if (getPageModel() != null && getPageModel().isContentAvailable()) {
			String state;

			for (ExtendedItem i : mPageModel.getContent()) {

				state = "";

				// Same fallback as in setNavigationItems: a missing or empty States array is
				// treated as "".
				try {
					state = i.States[0];
				} catch (Exception e) {
					state = "";
				}

				if ("isCurrent".equals(state)) {
					getLogger()
					.info("DoubleNavContentAdvViewModel setPageItems setting selected item = "
									+ i.Title);
					i.setSelected(true);
				} else {
					i.setSelected(false);
				}
			}
		}
		// The hook runs after selection flags are set and before visibility is raised, so an
		// override sees the current page already marked.
		afterLoadingPageItems();
		updatePageVisibility();
	}

	/**
	 * Empty hook for subclasses.
	 */
	public void afterLoadingPageItems() {
	}

	/**
	 * Reports true while LOADING, otherwise whether the page model still exists and has content.
	 */
	public boolean getHorizontalPageAvailable() {
		if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
			return true;
		}
		return getPageModel() != null ? mPageModel.isContentAvailable() : false;
	}

	public void setHorizontalPageAvailable() {
		raisePropertyChanged("PageItems");
		raisePropertyChanged("HorizontalPageAvailable");
	}

	public BaseModel getPageModel() {
		return mPageModel;
	}

	/**
	 * Notifies listeners first, then logs whether the page strip is present.
	 */
	private void updatePageVisibility() {
		setHorizontalPageAvailable();

		if (getHorizontalPageAvailable()) {
			getLogger().debug(
					"DoubleNavContentAdvViewModel updatePageVisibility page present");
		} else {
			getLogger()
			.info("DoubleNavContentAdvViewModel updatePageVisibility page NOT present");
		}
	}

	@Override
	public void afterLoadingShare() {
		// Stays null when the model is disposed or the share section is empty, and setShareIntent
		// is then called with null.
		ExtendedItem shareItem = null;
		if (mShareModel != null) {
			List<ExtendedItem> itemsToShare = mShareModel.getContent();
			if (itemsToShare != null && itemsToShare.size() > 0) {
				// Only the first share item is used; any further items are ignored.
				shareItem = itemsToShare.get(0);
			}
		}

		mSettingsManager.setShareIntent(shareItem);
	}
}
