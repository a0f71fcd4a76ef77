/*
 * Serves the athletes-by-country detail screen by splitting one message stream, obtained for this
 * behavior and module instance, into six item models keyed by section name. Each model's change
 * notification is observed on the UI thread and sent to its own handler. Content refreshes the
 * menu, visibility and title. Tracking and advertising forward extension values to handlers held
 * by the settings manager. Navigation marks the current item, "others" picks the previous and next
 * targets, and share sets the share intent. A refresh is requested only after every subscription
 * exists, and dispose tears all of it down.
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

public class AthletesByCountryDetailViewModel extends BaseViewModel implements IHasPullToRefresh {
    /**
     * Search results for the view; starts as an empty list, not null, and is replaced by reference
     * in setContentItemsSearch.
     */
    private List<ExtendedItem> mContentItemsSearch = new ArrayList<ExtendedItem>();

    /**
     * Null until the view calls setPullToRefreshAttacher, which is why afterLoadingContentItems
     * checks it before stopping the refresh indicator.
     */
    private PullToRefreshAttacher mPullToRefreshAttacher;

    private SettingsManager mSettingsManager;

    /**
     * Previous and next targets chosen by setOthersItems from items whose first state is "isPrev"
     * or "isNext". Null means that button is unavailable and its title is "".
     */
    private ExtendedItem extendedItemPrev = null;
    private ExtendedItem extendedItemNext = null;

    /**
     * The single stream that all six item models read from; each model picks its own section by
     * name.
     */
    protected Observable<ExtendedTDMFMessage> mTdmfObservable;

    private ItemsBaseModel mContentItemsModel;
    private ItemsBaseModel mTrackingItemsModel;
    private ItemsBaseModel mAdvertisingModel;
    private ItemsBaseModel mNavigationModel;
    private ItemsBaseModel mOthersItemsModel;
    private ItemsBaseModel mShareModel;

    /**
     * Handles for the stream and model subscriptions; all of them are released in dispose.
     */
    private IDisposable mTdmfSubscription;
    private IDisposable mContentSubscription;
    private IDisposable mTrackingSubscription;
    private IDisposable mAdvertisingSubscription;
    private IDisposable mNavigationSubscription;
    private IDisposable mOthersSubscription;
    private IDisposable mShareSubscription;


    /**
     * Handle of the refresh started at the end of the constructor; dispose releases it before the
     * models.
     */
    private IDisposable mTdmfRefreshDisposable;

    /**
     * Grid header-to-item map held for the view; it stays null until setHeadersAndItems is called.
     */
    private Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems = null;
    
    public AthletesByCountryDetailViewModel(final SettingsManager settingsManager, final String behavior, final String moduleInstanceId, final Context activityContext) {
        super(settingsManager, behavior, moduleInstanceId);
        mSettingsManager = settingsManager;
        setLogger(settingsManager.getLogger());

        // The retriever supplies the stream for this behavior and instance; every model below is
        // built from this same observable.
        mTdmfObservable = settingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(behavior, moduleInstanceId);
        mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
        mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
        mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
        mNavigationModel = new ItemsBaseModel(mTdmfObservable, "navigation", getLogger());
        mOthersItemsModel = new ItemsBaseModel(mTdmfObservable, "others", getLogger());
        mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());

        // The content section drives both the base visibility state and the title used by
        // setTitleFromBaseModel.
        setBaseVisibilityModel(mContentItemsModel);
        setTitleBaseModel(mContentItemsModel);

        // The returned handle is kept so that dispose can release it.
        mTdmfSubscription = subscribeToTDMF(mTdmfObservable);

        // Each subscription observes on the UI thread because its handler raises property changes,
        // updates the menu or touches the refresh indicator.
        mContentSubscription = Observables.from(mContentItemsModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {
                    @Override
                    public void invoke(Void param) {
                        getLogger().info(String.format("%s  mContentSubscription invoke!, behavior = %s", getClass().getSimpleName(), behavior));
                        // The menu is rebuilt first, then visibility is updated from the new
                        // content, then the title is read from it.
                        afterLoadingContentItems();
                        updateBaseContentVisibility();
                        setTitleFromBaseModel();
                    }
                }));
        mTrackingSubscription = Observables.from(mTrackingItemsModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {

                    @Override
                    public void invoke(Void param) {
                        // Only the first tracking item is read. Its "Tracking" extension becomes
                        // the message object for STATISTICS_LOGGING_TRACK; when the model has no
                        // content, or the extension is absent, nothing is sent.
                        if (mTrackingItemsModel.isContentAvailable()) {
                            ExtendedItem trackingItem = mTrackingItemsModel.getContent().get(0);
                            if (trackingItem.Extensions.get("Tracking") != null) {
                                // Message.obtain takes a message from Android's pool rather than
                                // allocating a new one.
                                Message message = Message.obtain();
                                message.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
                                message.obj = trackingItem.Extensions.get("Tracking");
                                mSettingsManager.getStatLoggingHandler().sendMessage(message);
                            }
                        }
                    }
                }));

        mAdvertisingSubscription = Observables.from(mAdvertisingModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {

                    @Override
                    public void invoke(Void param) {
                        getLogger().info(String.format("%s  mAdvertisingSubscription invoke!, behavior = %s", getClass().getSimpleName(), behavior));

                        // With content, a message is sent only if the first item has an
                        // "Advertising" extension, and that value goes in obj. Without content, a
                        // message with a different what and no obj is sent, as it is when the
                        // first item lacks the extension.
                        if (mAdvertisingModel.isContentAvailable()) {
                            ExtendedItem advertisingItem = mAdvertisingModel.getContent().get(0);
                            if (advertisingItem.Extensions.get("Advertising") != null) {
                                Message message = Message.obtain();
                                message.what = HandlerMessages.ADV_SHOW;
                                message.obj = advertisingItem.Extensions.get("Advertising");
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

        mNavigationSubscription = Observables.from(mNavigationModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {

                    @Override
                    public void invoke(Void param) {
                        getLogger().info(String.format("%s  mNavigationSubscription invoke!, behavior = %s", getClass().getSimpleName(), behavior));
                        // Selection flags are set before visibility is recomputed, so the bound
                        // navigation list already shows the current item.
                        setNavigationItems();
                        updateBaseContentVisibility();
                    }
                }));

        mOthersSubscription = Observables.from(mOthersItemsModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {

                    @Override
                    public void invoke(Void param) {
                        getLogger().info(String.format("%s  mNavigationSubscription invoke!, behavior = %s", getClass().getSimpleName(), behavior));
                        setOthersItems();
                    }
                }));

        mShareSubscription = Observables.from(mShareModel.getObservable())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<Void>() {
                    @Override
                    public void invoke(Void param) {
                        getLogger().info(String.format("%s mShareSubscription invoke!, behavior = %s", AthletesByCountryDetailViewModel.class.getSimpleName(), behavior));
                        // Runs each time the share section changes, so the share intent tracks the
                        // latest first share item.
                        afterLoadingShare();
                    }
                }));

        // Requested only after all the subscriptions above exist, so the refreshed data reaches
        // handlers that are already attached.
        mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());

        // Marks this view model as one that supports pull-to-refresh.
        setRefreshable(true);
    }

    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
        // The attacher is only stored here; afterLoadingContentItems calls setRefreshComplete on
        // it after every content update.
        mPullToRefreshAttacher = pullToRefreshAttacher;
    }



    /**
     * The title is replaced only when the last behavior loaded differs from the settings
     * fragment's behavior, so a settings screen keeps its own title. The last behavior loaded must
     * be non-null, because equals is called on it.
     */
    @Override
    public void setTitleFromBaseModel() {
        if (getTitleBaseModel() != null){
        	String lastBehaviorLoaded = mSettingsManager.getFragmentFactory().getLastBehaviourLoaded();
        	String settingBehavior = mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour();
        	if (!lastBehaviorLoaded.equals(settingBehavior)){
        		getLogger().info(String.format("%s  setTitleFromBaseModel title = %s", getClass().getSimpleName(), getTitleBaseModel().getTitleFromContent()));
    	        setTitle(getTitleBaseModel().getTitleFromContent());	
        	}
        }
    }

    /**
     * The menu gets a fresh copy of the content list. The refresh indicator is stopped even when
     * no content is available, so an empty load still ends the spinner.
     */
    @SuppressLint("DefaultLocale")
    public void afterLoadingContentItems() {
        getLogger().debug(String.format("%s  afterLoadingContentItems", getClass().getSimpleName()));
        if (getContentAvailable()) {
            updateBaseMenu(new ArrayList<ExtendedItem>(getContentItems()));
        }
        if (mPullToRefreshAttacher != null) {
        	mPullToRefreshAttacher.setRefreshComplete();	
        }
    }

    /**
     * Returns null rather than an empty list when the model is gone, the filtered content is
     * unavailable, or either call throws. Any exception is logged at debug level and swallowed.
     */
    @Override
    public List<ExtendedItem> getContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
        List<ExtendedItem> items = null;
        try {
            if (mContentItemsModel != null && mContentItemsModel.isContentAvailable(tag_filter, checkForTagPresenceOrAbsence))
                items = mContentItemsModel.getContent(tag_filter, checkForTagPresenceOrAbsence);
        }
        catch(Exception ex){
            getLogger().debug(String.format("%s  getContentItems exception = %s", getClass().getSimpleName(), ex.getMessage()) );
        }
        return items;
    }

    @Override
    public List<ExtendedItem> getContentItems() {
        // Unfiltered form; it follows the same null-result rules as the filtered overload.
        return getContentItems(null, true);
    }

    /**
     * Unlike getContentItems, this has no null check or catch, so it must not be called after
     * dispose has cleared the content model.
     */
    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag, boolean presenceOrAbsence) {
        return mContentItemsModel.getGroupedContent(tag, presenceOrAbsence);
    }

    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
        return getGroupedContentItems(null, true);
    }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems(String tag, boolean presenceOrAbsence) {
        // Same precondition as the grouped form: the content model must still exist.
        return mContentItemsModel.getInlineGroupedContent(tag, presenceOrAbsence);
    }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems() {
        return getInlineGroupedContentItems(null, true);
    }

    public BaseModel getContentModel() {
        return mContentItemsModel;
    }

    public BaseModel getAdvertisingModel() {
        return mAdvertisingModel;
    }


    /**
     * Empty because content arrives only through the content model's subscription.
     */
    @Override
    public void setContentItems() {
    }

    /**
     * Returns the first navigation item whose first state is "isCurrent". Items with null or empty
     * States count as "", so they never match, and the method returns null when nothing matches.
     * Example: states [], ["isCurrent"], ["isCurrent"] returns the second item.
     */
    public ExtendedItem getCurrentNavigationItem() {
        if (getNavigationModel() != null && getNavigationModel().isContentAvailable()) {
            for (ExtendedItem it : mNavigationModel.getContent()) {
                String state = it.States != null && it.States.length > 0 ? it.States[0] : "";
                if ("isCurrent".equals(state))
                    return it;
            }
        }
        return null;
    }

    public List<ExtendedItem> getNavigationItems() {
        // Returns the model's content even when no content is available; returns null only when
        // the model has been cleared.
        return getNavigationModel() != null ? mNavigationModel.getContent() : null;
    }

    /**
     * Sets every item's selected flag, true only when its first state is "isCurrent"; a missing or
     * empty States array is caught and counts as "". Several items can end up selected. Visibility
     * is updated even when there is no content.
     */
    protected void setNavigationItems() {
        if (getNavigationModel() != null && getNavigationModel().isContentAvailable()) {
            for (ExtendedItem i : mNavigationModel.getContent()) {
                String itemState = "";
                try {
                    itemState = i.States[0];
                } catch (Exception ex) {
                }
                if ("isCurrent".equals(itemState)) {
                    getLogger().info(String.format("%s  setNavigationItems setting selected item = %s", getClass().getSimpleName(), i.Title));
                    i.setSelected(true);
                } else {
                    i.setSelected(false);
                }
            }
        }
        this.updateNavigationVisibility();
    }

    public boolean getHorizontalNavigationAvailable() {
        // Reports navigation as available while the last state is LOADING, so the bar does not
        // disappear during a reload. getLastState must not return null.
        if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) {
            return true;
        }
        return getNavigationModel() != null ? mNavigationModel.isContentAvailable() : false;
    }

    public void setHorizontalNavigationAvailable() {
        // FIXME - use getter names as properties key - no dependency for code duplication
        raisePropertyChanged("NavigationItems");
        // Both property names are raised together, so the bound list and the bar's visibility
        // refresh in one step.
        raisePropertyChanged("HorizontalNavigationAvailable");
    }

    public BaseModel getNavigationModel() {
        return mNavigationModel;
    }

    public void updateNavigationVisibility() {
        // Property changes are raised first; the availability check below only decides which log
        // line is written.
        setHorizontalNavigationAvailable();

        if (this.getHorizontalNavigationAvailable()) {
            getLogger().debug(String.format("%s  updateNavigationVisibility navigation present", getClass().getSimpleName()));
        } else {
            getLogger().info(String.format("%s  updateNavigationVisibility navigation NOT present", getClass().getSimpleName()));
        }
    }

    /**
     * The base class is disposed first. Then the refresh and each model are disposed and cleared.
     * The subscriptions are disposed without null checks, so this method must run only once.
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

        if (mOthersItemsModel != null) {
            mOthersItemsModel.dispose();
            mOthersItemsModel = null;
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

        mOthersSubscription.dispose();
        mOthersSubscription = null;

        if (mShareModel != null) {
            mShareModel.dispose();
            mShareModel = null;
        }

        mShareSubscription.dispose();
        mShareSubscription = null;
    }

    /**
     * Runs only when the "others" model has content. Without content, the earlier targets and
     * button properties stay as they were. When several items share a state, the last one wins.
     * Example: states ["isPrev"], ["isNext"], [] set prev to the first item and next to the
     * second, and log a warning for the third.
     */
    protected void setOthersItems() {
        if (mOthersItemsModel != null && mOthersItemsModel.isContentAvailable()) {
            extendedItemNext = null;
            extendedItemPrev = null;
            for (ExtendedItem i : mOthersItemsModel.getContent()) {
                String itemState = "";
                try {
                    itemState = i.States[0];
                } catch (Exception ex) {
                }
                if ("isNext".equals(itemState)) {
                    getLogger().info(String.format("%s  setOthersItems setting selected item = %s", getClass().getSimpleName(), i.Title));
                    // Both fields are reset first. A later message without an "isNext" or "isPrev"
                    // item clears that target.
                    extendedItemNext = i;
                } else if ("isPrev".equals(itemState)) {
                    getLogger().info(String.format("%s  setOthersItems setting selected item = %s", getClass().getSimpleName(), i.Title));
                    extendedItemPrev = i;
                } else {
                    getLogger().warning(String.format("%s  setOthersItems NOT MANAGE item = %s - state: %s", getClass().getSimpleName(), i.Title, itemState));
                }
            }
            // FIXME - use getter names as properties key - no dependency for code duplication
            raisePropertyChanged("ButtonPrevTitle");
            // The four button properties are raised together after the scan, so the bound buttons
            // read a consistent prev/next pair.
            raisePropertyChanged("ButtonNextTitle");
            raisePropertyChanged("ButtonPrevAvailable");
            raisePropertyChanged("ButtonNextAvailable");
        }
    }

    public String getButtonPrevTitle(){
        // Empty string when there is no previous target, so a bound label never receives null.
        return extendedItemPrev != null ? extendedItemPrev.Title : "";
    }

    public String getButtonNextTitle(){
        return extendedItemNext != null ? extendedItemNext.Title : "";
    }

    public boolean getButtonPrevAvailable(){
        return extendedItemPrev != null;
    }

    public boolean getButtonNextAvailable(){
        return extendedItemNext != null;
    }

    /**
     * Always true, so the next command is enabled whatever item is passed.
     */
    public boolean canGoNext(ExtendedItem item) {
        return true;
    }

    public void doGoNext() {
        // Hands the stored next target to the item executor; it is null when the last "others"
        // update had no "isNext" item.
        mSettingsManager.getItemExecutor().executeClick(extendedItemNext, false, true);
    }

    public boolean canGoPrev(ExtendedItem item) {
        return true;
    }

    public void doGoPrev() {
        // Same as doGoNext but with the previous target, which can also be null.
        mSettingsManager.getItemExecutor().executeClick(extendedItemPrev, false, true);
    }

    public boolean canSelectItemInNavigation(ExtendedItem item) {
        return true;
    }

    public void doSelectItemInNavigation(ExtendedItem item) {
        // Uses the same executor as prev/next, but passes true as the first flag.
        mSettingsManager.getItemExecutor().executeClick(item, true, true);
    }

    public boolean canGoToWebPage(Object extendedItem) {
        return true;
    }

    public void doGoToWebPage(Object extendedItem) {
        // Acts only on an ExtendedItem that has the "isDetails" behavior; any other argument is
        // ignored. The item is selected in the base menu before its click is executed.
        if (extendedItem instanceof ExtendedItem) {
            ExtendedItem item = (ExtendedItem) extendedItem;
            if (item.hasBehavior("isDetails")) {
                this.selectItemInBaseMenu(item);
                mSettingsManager.getLogger().info(String.format("%s doGoToWebPage item = %s", getClass().getSimpleName(), item.Title));
                mSettingsManager.getItemExecutor().executeClick(item, false, true);
            }
        }
    }

    public List<ExtendedItem> getContentItemsSearch() {
        return mContentItemsSearch;
    }

    public void setContentItemsSearch(List<ExtendedItem> contentItemsSearch) {

        // The comparison is by reference, so a list changed in place, or the same list passed
        // again, raises no property change.
        if (mContentItemsSearch != contentItemsSearch) {
            mContentItemsSearch = contentItemsSearch;
            // FIXME - use getter names as properties key - no dependency for code duplication
            raisePropertyChanged("ContentItemsSearch");
        }
    }

    @Override
    public void afterLoadingShare()
    {
        // Uses the first share item, or null when the model is cleared or its content is null or
        // empty. Null is still passed on to setShareIntent.
        ExtendedItem siHelper = null;
        if(mShareModel != null){
            List<ExtendedItem> items = mShareModel.getContent();
            if(items != null && items.size() > 0){
                siHelper = items.get(0);
            }
        }
        mSettingsManager.setShareIntent(siHelper);
    }

    public Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> getHeadersAndItems() {
        // Logs the current map on each read, including when it is still null.
        getLogger().debug(String.format("%s getHeadersAndItems - mHeadersAndItems: %s", getClass().getSimpleName(), mHeadersAndItems));
        return mHeadersAndItems;
    }

    public void setHeadersAndItems(Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> mHeadersAndItems) {
        getLogger().debug(String.format("%s setHeadersAndItems", getClass().getSimpleName()));
        // The map is stored by reference, and no property change is raised for it.
        this.mHeadersAndItems = mHeadersAndItems;
    }
}
