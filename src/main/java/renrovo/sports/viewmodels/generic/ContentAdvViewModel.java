/*
 * Connects one behaviour and segment of a shared TDMF message stream to four item models, named
 * content, advertising, tracking and share, all built over the same observable. The constructor
 * subscribes to each model's change signal on the UI thread scheduler. Content changes rebuild the
 * menu, visibility and title. Tracking and advertising changes send the first item's extension as
 * an Android Message to handlers from the settings manager. Share changes update the share intent.
 * A refresh is requested last, after every subscription exists, and dispose releases the models,
 * subscriptions and refresh handle and sets their fields to null.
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

public class ContentAdvViewModel extends BaseViewModel {
	/**
	 * The single observable that all four item models read, each under its own key.
	 */
	protected Observable<ExtendedTDMFMessage> mTdmfObservable;
	private IDisposable mTdmfSubscription, mContentSubscription, mTrackingSubscription, mAdvertisingSubscription, mShareSubscription;
	private IDisposable mTdmfRefreshDisposable;
	private ItemsBaseModel mContentItemsModel;
	private ItemsBaseModel mAdvertisingModel, mTrackingItemsModel, mShareModel;
	private SettingsManager mSettingsManager;

	public ContentAdvViewModel(final SettingsManager settingsManager, final String behavior, final String segment, Context context) {
		super(settingsManager, behavior, segment);
		mSettingsManager = settingsManager;
		setLogger(mSettingsManager.getLogger());
		// One subscription for this behaviour and segment, shared by every model built below.
		mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, segment);
		mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
		mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
		mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
		mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());
		// The content model also drives base visibility and the title, so both follow content
		// updates.
		setBaseVisibilityModel(mContentItemsModel);
		setTitleBaseModel(mContentItemsModel);
		mTdmfSubscription = subscribeToTDMF(mTdmfObservable);
		// The handler runs on the UI thread scheduler. The menu is rebuilt first, then visibility
		// and title are updated from the same content.
		mContentSubscription =  Observables.from(mContentItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
				Observers.fromAction(new Action<Void>() {
					public void invoke(Void o) {
						getLogger().info("ContentAdvViewModel mContentSubscription invoke!, behavior = " + behavior);
						afterLoadingContentItems();
						updateBaseContentVisibility();
						setTitleFromBaseModel();
					}
				}));

		mTrackingSubscription =  Observables.from(mTrackingItemsModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
				Observers.fromAction(new Action<Void>() {
					public void invoke(Void o) {
						// Only the first tracking item is read, and only after the availability
						// check. If it has no Tracking extension, nothing is sent.
						if(mTrackingItemsModel.isContentAvailable()){
							ExtendedItem currItem = mTrackingItemsModel.getContent().get(0);	
							if(currItem.Extensions.get("Tracking")!=null){
								// Message.obtain takes a message from Android's shared pool
								// instead of allocating a new one.
								Message msg = Message.obtain();
								msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
								msg.obj = currItem.Extensions.get("Tracking");
								settingsManager.getStatLoggingHandler().sendMessage(msg);
							}
						}
					}
				}));
		mAdvertisingSubscription =  Observables.from(mAdvertisingModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
				Observers.fromAction(new Action<Void>() {
					public void invoke(Void o) {
						getLogger().info("ContentAdvViewModel mAdvertisingSubscription invoke!, behavior = " + behavior);
						if(mAdvertisingModel.isContentAvailable()){
							// As with tracking, only the first advertising item decides between
							// show and hide.
							ExtendedItem currItem = mAdvertisingModel.getContent().get(0);	
							if(currItem.Extensions.get("Advertising")!=null){
								Message msg = Message.obtain();
								// 201 carries the Advertising extension in obj. When the extension
								// is null, 202 is sent instead.
								msg.what = HandlerMessages.ADV_SHOW;
								msg.obj = currItem.Extensions.get("Advertising");
								settingsManager.getAdvertisingHandler().sendMessage(msg);
							}
							else{
								Message msg = Message.obtain();
								msg.what = HandlerMessages.ADV_HIDE;
								settingsManager.getAdvertisingHandler().sendMessage(msg);
							}
						}
						else{
							// no advertising content available: notify the handler
							Message msg = Message.obtain();
							msg.what = HandlerMessages.ADV_HIDE;									
							settingsManager.getAdvertisingHandler().sendMessage(msg);
						}
					}
				}));


		mShareSubscription =  Observables.from(mShareModel.getObservable()).observeOn(UiThreadScheduler.instance).subscribe(
				Observers.fromAction(new Action<Void>() {
					public void invoke(Void o) {
						getLogger().info(NavContentAdvViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + behavior);	
						afterLoadingShare();
					}
				}));
		// The refresh is requested only after all subscriptions are in place. Its disposable is
		// kept so dispose can cancel it.
		mTdmfRefreshDisposable = settingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
		setRefreshable(true);

	}
	@Override
	public void setTitleFromBaseModel() {
		if (getTitleBaseModel() != null) {
			// The title is changed only when the last loaded behaviour differs from the settings
			// fragment's behaviour. Otherwise the current title stays unchanged.
			if (!mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {			
				getLogger().info("ContentAdvViewModel setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
				setTitle(getTitleBaseModel().getTitleFromContent());
			}
		}	
	}
	@Override
	public void dispose() {
		// The base class is released first, then each model and subscription this class created.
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
		if (mTrackingItemsModel != null) {
			mTrackingItemsModel.dispose();
			mTrackingItemsModel = null;
		}
		// These subscriptions are assigned in the constructor, so they are non-null until this
		// method sets them to null.
		mTrackingSubscription.dispose();mTrackingSubscription=null;
		mTdmfSubscription.dispose();mTdmfSubscription=null;
		mAdvertisingSubscription.dispose();mAdvertisingSubscription=null;
		mContentSubscription.dispose();mContentSubscription=null;
		if (mShareModel != null) {
			mShareModel.dispose();
			mShareModel = null;
		}
		mShareSubscription.dispose();mShareSubscription=null;

	}	


	@SuppressLint("DefaultLocale")
	public void afterLoadingContentItems() {
		getLogger().debug("ContentAdvViewModel afterLoadingContentItems");
		// The items are copied into an ArrayList of Object because that is the list type
		// updateBaseMenu takes.
		if (getContentAvailable()) {
			ArrayList<Object> output = new ArrayList<Object>(getContentItems());
			updateBaseMenu(output);
		}
	}

	@Override
	public List<ExtendedItem> getContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		// The result stays null when the model is disposed, has no matching content, or throws.
		// The exception is only logged at debug level.
		List<ExtendedItem> output = null;
		try {
			if ((mContentItemsModel != null) && (mContentItemsModel.isContentAvailable(tag_filter, checkForTagPresenceOrAbsence)))
				output = mContentItemsModel.getContent(tag_filter, checkForTagPresenceOrAbsence);
		} catch(Exception ex) {
			getLogger().debug("ContentAdvViewModel getContentItems exception = " + ex.getMessage());
		}
		return output;
	}

	@Override
	public List<ExtendedItem> getContentItems() {
		// Passes a null tag filter with the presence flag set to true.
		return getContentItems(null, true);
	}

	@Override
	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) { 
		// Unlike getContentItems, this has no null check, so it depends on dispose not having run
		// yet.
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
	public void setContentItems() {}


	public BaseModel getContentModel() {
		return mContentItemsModel;
	}
	public BaseModel getAdvertisingModel() {
		return mAdvertisingModel;
	}
	@Override
	public void afterLoadingShare() {
		// The share item is null when the model is disposed, its list is null, or the list is
		// empty. In each of those cases setShareIntent receives null.
		ExtendedItem currShareItem = null;
		if(mShareModel!=null){
			List<ExtendedItem> shareItems = mShareModel.getContent();
			currShareItem = (shareItems != null) && (shareItems.size() > 0) ? shareItems.get(0) : null;
		}
		mSettingsManager.setShareIntent(currShareItem);
	}

}
