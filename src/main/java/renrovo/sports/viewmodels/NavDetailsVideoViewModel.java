/*
 * Drives a video details screen from one stream of ExtendedTDMFMessage for a single behaviour. The
 * constructor hands that stream to six ItemsBaseModel instances keyed "content", "advertising",
 * "tracking", "navigationVideo", "page" and "share". It then observes each model's notifications
 * on the UI thread. Those callbacks load the first content URL into the web view fragment, post
 * tracking and advertising messages to the settings manager's handlers, mark the current
 * navigation and page items as selected, set the share intent and raise property changes for
 * bindings. A refresh request is started at construction and replaced by each pull-to-refresh.
 * dispose tears down that refresh, every model and every subscription.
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
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

/**
 * Implements IHasPullToRefresh so a pull gesture reaches doRefresh; the attacher is kept only so
 * the spinner can be stopped once content has been handled.
 */
public class NavDetailsVideoViewModel extends BaseViewModel implements IHasPullToRefresh {
    private SettingsManager mSettingsManager;
    private IWebViewFragment mWebViewFragment;

    /**
     * Single source shared by all six items models and by the base subscribeToTDMF subscription,
     * so it must be assigned before any of them is built.
     */
    protected Observable<ExtendedTDMFMessage> mTdmfObservable;
    private ItemsBaseModel mContentItemsModel;
    private ItemsBaseModel mAdvertisingModel;
    private ItemsBaseModel mNavigationVideoModel;
    private ItemsBaseModel mTrackingItemsModel;
    private ItemsBaseModel mPageModel;
    private ItemsBaseModel mShareModel;
    /**
     * Subscription returned by the base class for the raw TDMF stream; released in dispose
     * alongside the per-model subscriptions.
     */
    private IDisposable mTdmfSubscription;
    private IDisposable mContentSubscription;
    private IDisposable mTrackingSubscription;
    private IDisposable mAdvertisingSubscription;
    private IDisposable mNavigationVideoSubscription;
    private IDisposable mPageSubscription;
    /**
     * Stays null when the behaviour is "isLiveblogging" on a tablet, which is why dispose
     * null-checks it.
     */
    private IDisposable mShareSubscription; 
    private PullToRefreshAttacher mPullToRefreshAttacher;

    /**
     * Handle of the most recent refresh request; doRefresh disposes and replaces it, and dispose
     * releases it and sets it to null.
     */
    private IDisposable mTdmfRefreshDisposable;

    public NavDetailsVideoViewModel(SettingsManager settings_manager, String vm_behavior,
                                    String tdmf_url, Context context, IWebViewFragment web_view_fragment)
    {
        super(settings_manager, vm_behavior, tdmf_url);
        mSettingsManager = settings_manager;
        // The logger is installed before the models are built, because each model constructor
        // receives getLogger().
        setLogger(mSettingsManager.getLogger());
        mWebViewFragment = web_view_fragment;

        // NB: this has to be instantiated before the data models are built,
        // because the models are fed by this observable
        mTdmfObservable = mSettingsManager.getExtendedTDMFMessageRetriever().subscribeForBehaviour(vm_behavior, tdmf_url);

        //items models
        mContentItemsModel = new ItemsBaseModel(mTdmfObservable, "content", getLogger());
        // Every model gets the same observable and differs only by its key string; the content
        // model also feeds visibility and the navigation model feeds the title.
        mAdvertisingModel = new ItemsBaseModel(mTdmfObservable, "advertising", getLogger());
        mTrackingItemsModel = new ItemsBaseModel(mTdmfObservable, "tracking", getLogger());
        mNavigationVideoModel = new ItemsBaseModel(mTdmfObservable, "navigationVideo", getLogger());
        mPageModel = new ItemsBaseModel(mTdmfObservable, "page", getLogger());
        mShareModel = new ItemsBaseModel(mTdmfObservable, "share", getLogger());
        
        //per settare la visibilità, usiamo l'itemsmodel.contents
        setBaseVisibilityModel(mContentItemsModel);
        //il titolo viene preso dalla navigation model
        setTitleBaseModel(mNavigationVideoModel);
        
        //subscribe to the TDMF data of this behavior
        mTdmfSubscription = subscribeToTDMF(mTdmfObservable);

        //need to create one subscription to update the viewmodel property when it receive the CM.itemsmodel notification
        //from items.content model
        mContentSubscription =
                Observables.<Void>from(mContentItemsModel.getObservable())
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(Observers.fromAction(new Action<Void>() {
                            // Runs on the UI thread because of observeOn, so it can touch the web
                            // view fragment directly; the content URL is loaded first, then
                            // visibility is recomputed.
                            @Override
                            public void invoke(Void input) {
                                getLogger().info("NavContentAdvViewModel mContentSubscription invoke!, behavior = " + vm_behavior);
                                NavDetailsVideoViewModel.this.afterLoadingContentItems();
                                NavDetailsVideoViewModel.this.updateBaseContentVisibility(); //update the contentVisibility
                            }
                        }));

        //need to create one subscription to update the viewmodel property when it receive the CM.itemsmodel notification
        //from items.tracking model
        mTrackingSubscription =
                Observables.<Void>from(mTrackingItemsModel.getObservable())
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(Observers.fromAction(new Action<Void>() {
                            @Override
                            public void invoke(Void input) {
                                // Only the first tracking item is inspected. If there is no
                                // content or that item has no "Tracking" extension, nothing is
                                // posted for this notification.
                                if (mTrackingItemsModel.isContentAvailable())
                                {
                                    ExtendedItem ei = mTrackingItemsModel.getContent().get(0);
                                    if (ei.Extensions.get("Tracking") != null) {
                                        // Message.obtain takes a message from the platform pool;
                                        // the extension object travels in obj with
                                        // STATISTICS_LOGGING_TRACK as what.
                                        Message msg = Message.obtain();
                                        msg.what = HandlerMessages.STATISTICS_LOGGING_TRACK;
                                        msg.obj = ei.Extensions.get("Tracking");
                                        mSettingsManager.getStatLoggingHandler().sendMessage(msg);
                                    }
                                }
                            }
                        }));

        //need to create one subscription to update the viewmodel property when it receive the CM.itemsmodel notification
        //from items.advertising model
        mAdvertisingSubscription =
                Observables.<Void>from(mAdvertisingModel.getObservable())
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(Observers.fromAction(new Action<Void>() {
                            @Override
                            public void invoke(Void input) {
                                getLogger().info("NavContentAdvViewModel mAdvertisingSubscription invoke!, behavior = " + vm_behavior);
                                //controllo first item (extensions/advertising) se c'è allora updatend l'advertising con handler 201 senno' messaggio 202 per togliere l'advertising
                                if (mAdvertisingModel.isContentAvailable()) {
                                    // Three outcomes, one message each: content whose first item
                                    // has an "Advertising" extension sends ADV_SHOW with that
                                    // object; content without it sends ADV_HIDE; no content also
                                    // sends ADV_HIDE, so a previously shown banner is removed.
                                    ExtendedItem ei = mAdvertisingModel.getContent().get(0);
                                    if (ei.Extensions.get("Advertising") != null) {
                                        Message msg = Message.obtain();
                                        msg.what = HandlerMessages.ADV_SHOW;
                                        msg.obj = ei.Extensions.get("Advertising");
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

        //need to create one subscription to update the viewmodel property when it receive the CM.itemsmodel notification
        //from items.navigationVideo model
        mNavigationVideoSubscription =
                Observables.<Void>from(mNavigationVideoModel.getObservable())
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(Observers.fromAction(new Action<Void>() {
                            @Override
                            public void invoke(Void input) {
                                getLogger().info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = " + vm_behavior);
                                // Order matters: selection flags are set first, then visibility is
                                // recomputed, then the title is taken through this class's
                                // override of setTitleFromBaseModel.
                                NavDetailsVideoViewModel.this.setNavigationItems();
                                NavDetailsVideoViewModel.this.updateBaseContentVisibility(); //update the contentVisibility
                                NavDetailsVideoViewModel.this.setTitleFromBaseModel(); //il titolo della main navigation deve essere settato
                            }
                        }));

        //need to create one subscription to update the viewmodel property when it receive the CM.itemsmodel notification
        //from items.page model
        mPageSubscription =
                Observables.<Void>from(mPageModel.getObservable())
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(Observers.fromAction(new Action<Void>() {
                            @Override
                            public void invoke(Void input) {
                                // A page notification only refreshes the selection flags on page
                                // items and raises PageItems and PageAvailable; it does not touch
                                // visibility or the title.
                                getLogger().info("NavContentAdvViewModel mNavigationSubscription invoke!, behavior = " + vm_behavior);
                                //manage the item IsCurrent
                                setPageItems();
                            }
                        }));

        //no share subscription on tablets with behavior = "isLiveblogging"
        if (vm_behavior == null || !vm_behavior.equals("isLiveblogging") || !mSettingsManager.getSettings().isTablet()) {
            // Created unless the behaviour is exactly "isLiveblogging" and the device is a tablet.
            // For example, "isLiveblogging" on a phone subscribes, a null behaviour subscribes,
            // and "isLiveblogging" on a tablet leaves the share model built but unobserved.
            mShareSubscription =
                Observables.<Void>from(mShareModel.getObservable())
                        .observeOn(UiThreadScheduler.instance)
                        .subscribe(Observers.fromAction(new Action<Void>() {
                            @Override
                            public void invoke(Void input) {
                                getLogger().info(NavContentAdvViewModel.class.getSimpleName() + " mShareSubscription invoke!, behavior = " + vm_behavior);
                                NavDetailsVideoViewModel.this.afterLoadingShare();
                            }
                        }));
        }
        // The first refresh is requested here, after every subscription exists, so no model
        // notification is missed; the handle is kept so a later refresh or dispose can cancel it.
        mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());
        setRefreshable(true);
    }

    // implementation of IHasPullToRefresh
    @Override public boolean canRefresh() {
        // Always true, so the pull gesture is never refused for this screen.
        return true; //we use always the refresh
    }

    @Override public void doRefresh() {
        getLogger().debug(NavContentAdvViewModel.class.getSimpleName() + " doRefresh");
        // The progress dialog is requested through the error dialog handler before the new refresh
        // starts.
        mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);
        // Cancels the previous request so only one refresh is outstanding; the null check covers
        // the handle having been cleared by dispose.
        if (mTdmfRefreshDisposable != null) {
            mTdmfRefreshDisposable.dispose();
        }
        mTdmfRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(mViewModelBehavior);
    }

    //overwrite of the base method of the base viewmodel
    @Override
    public void setTitleFromBaseModel() {
        if (getTitleBaseModel() != null) {
            // The title is applied only when the last behaviour loaded by the fragment factory
            // differs from the settings fragment behaviour, so a settings screen loaded last keeps
            // its own title.
            if (!this.mSettingsManager.getFragmentFactory().getLastBehaviourLoaded().equals(this.mSettingsManager.getSettings().getGeneralSettings().getSettingsFragmentBehaviour())) {
                getLogger().info(NavContentAdvViewModel.class.getSimpleName() + " setTitleFromBaseModel title = " + getTitleBaseModel().getTitleFromContent());
                setTitle(getTitleBaseModel().getTitleFromContent());
            }
        }
    }

    // region CM.itemmodel
    //CM.itemmodel.contentviewmodel
    @Override
    public List<ExtendedItem> getContentItems(String fltr, boolean exists)
    {
        // Returns null, not an empty list, when the model is gone, has no content for the filter,
        // or throws; callers such as afterLoadingContentItems must cope with null.
        List<ExtendedItem> retVal = null;
        try {
            if (mContentItemsModel != null && mContentItemsModel.isContentAvailable(fltr, exists)) {
                retVal = mContentItemsModel.getContent(fltr, exists);
            }
        }
        catch (Exception e)
        {
            getLogger().debug(NavContentAdvViewModel.class.getSimpleName() + " getContentItems exception = " + e.getMessage());
            retVal = null;
        }
        return retVal;
    }

    @Override
    public List<ExtendedItem> getContentItems() { return getContentItems(null, true); }

    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems (String fltr, boolean exists) {
        // Calls the model without a null check, so it must only be used while the model exists,
        // that is before dispose.
        return mContentItemsModel.getGroupedContent(fltr, exists);
    }

    @Override
    public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
        return getGroupedContentItems(null, true);
    }

    /**
     * Intentionally empty: content reaches this view model through the content model's
     * notifications rather than a setter.
     */
    @Override
    public void setContentItems() { }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems(String fltr, boolean exists) {
        return mContentItemsModel.getInlineGroupedContent(fltr, exists);
    }

    @Override
    public ArrayList<Object> getInlineGroupedContentItems() {
        return getInlineGroupedContentItems(null, true);
    }

    public BaseModel getContentModel() {
        return mContentItemsModel;
    }
    // endregion CM.itemmodel


    // region CM.advertising
    public BaseModel getAdvertisingModel() {
        return mAdvertisingModel;
    }
    // endregion CM.advertising


    // region Navigation
    public ExtendedItem getCurrentNavigationItem() {
        if (getNavigationModel() != null) {
            // Returns the first item whose first state is "isCurrent"; later states are ignored,
            // so States {"a", "isCurrent"} does not count as current.
            for (ExtendedItem item : mNavigationVideoModel.getContent()) {
                // An item with a null or empty States array counts as "not current", as in
                // setNavigationItems.
                if (item.States != null && item.States.length > 0 && "isCurrent".equals(item.States[0])) {
                    return item;
                }
            }
        }
        return null;
    }

    //return NavigationItems
    public List<ExtendedItem> getNavigationItems() {
        // Returns null only once the navigation model has been released by dispose.
        if (getNavigationModel() != null) {
            return mNavigationVideoModel.getContent();
        }
        return null;
    }

    protected void setNavigationItems() {
        //mark the current item as selected
        if (getNavigationModel() != null) {
            if (getNavigationModel().isContentAvailable()) {
                for (ExtendedItem curItem : mNavigationVideoModel.getContent()) {
                    // Starts as an empty string so an item whose States is null or empty, which
                    // makes the indexing throw, ends up not selected.
                    String isCurrent = "";
                    try {
                        isCurrent = curItem.States[0];
                    }
                    catch (Exception e) {
                    }
                    if ("isCurrent".equals(isCurrent)) {
                        getLogger().info(NavContentAdvViewModel.class.getSimpleName() + " setNavigationItems setting selected item = " + curItem.Title);
                        // Every item is explicitly set to true or false, so a selection left from
                        // an earlier load is cleared when the current item changes.
                        curItem.setSelected(true);
                    } else {
                        curItem.setSelected(false);
                    }
                }
            }
        }
        // Runs even when the model is missing or empty, so bindings are still told to re-read and
        // can hide the navigation.
        updateNavigationVisibility();
    }

    // - mHorizontalNavigationAvailable
    public boolean getHorizontalNavigationAvailable() {
        // While the last state is LOADING the navigation is reported as available, so it is not
        // hidden during a reload; otherwise it follows the model's content.
        if (getLastState().equals(ExtendedTDMFMessage.STATE.LOADING)) { //if the viewmodel is in loading return true
            return true;
        }
        else {
            if (getNavigationModel() != null) {
                return mNavigationVideoModel.isContentAvailable();
            }
            else {
                return false;
            }
        }
    }

    public void setHorizontalNavigationAvailable() {
        // Sets nothing itself: it raises change notifications so bindings re-read
        // getNavigationItems and getHorizontalNavigationAvailable.
        raisePropertyChanged("NavigationItems");
        raisePropertyChanged("HorizontalNavigationAvailable");
    }

    public BaseModel getNavigationModel() {
        return mNavigationVideoModel;
    }

    //----------------------------------------------
    // update dell'elemento di navigazione
    public void updateNavigationVisibility() {
        setHorizontalNavigationAvailable();
        // Only logs; the visibility value itself reaches the UI through the notifications raised
        // just above.
        if (getHorizontalNavigationAvailable()) {
            getLogger().debug(NavContentAdvViewModel.class.getSimpleName() + " updateNavigationVisibility navigation present");
        }
        else {
            getLogger().info(NavContentAdvViewModel.class.getSimpleName() + " updateNavigationVisibility navigation NOT present");
        }
    }
    // endregion Navigation

    // region suggestion
    protected void setPageItems() {
        //mark the current item as selected
        if (getPageModel() != null) {
            if (getPageModel().isContentAvailable()) {
                // Same selection rule as setNavigationItems: only items whose first state is
                // "isCurrent" are selected, and every other item is deselected.
                for (ExtendedItem curItem : mPageModel.getContent()) {
                    String isCurrent = "";
                    try {
                        isCurrent = curItem.States[0];
                    }
                    catch (Exception e) {
                    }
                    if ("isCurrent".equals(isCurrent)) {
                        getLogger().info(NavContentAdvViewModel.class.getSimpleName() + " setPageItems setting selected item = " + curItem.Title);
                        curItem.setSelected(true);
                    } else {
                        curItem.setSelected(false);
                    }
                }
            }
        }
        // Raised whether or not any content was available, so the page list can disappear when the
        // model becomes empty.
        raisePropertyChanged("PageItems");
        raisePropertyChanged("PageAvailable");
    }

    public BaseModel getPageModel() {
        return mPageModel;
    }

    /**
     * Returns null only after dispose has released the page model; otherwise it returns whatever
     * the model's getContent yields.
     */
    public List<ExtendedItem> getPageItems() {
        if (getPageModel() != null) {
            return mPageModel.getContent();
        }
        return null;
    }

    /**
     * False both when the model has been released and when it holds no content.
     */
    public boolean getPageAvailable() {
        if (getPageModel() != null) {
            return mPageModel.isContentAvailable();
        }
        return false;
    }
    // endregion


    // region Share
    @Override
    public void afterLoadingShare() {
        // Stays null when the model is gone or holds no items, and that null is still passed to
        // setShareIntent.
        ExtendedItem share = null;
        if (mShareModel != null) {
            List<ExtendedItem> share_list = mShareModel.getContent();
            if (share_list != null && share_list.size() > 0)
                share = share_list.get(0);
        }
        mSettingsManager.setShareIntent(share);
    }
    // endregion Share

    
    @Override
    public void dispose() {
        // The base class is disposed first, then the refresh request, the models and the
        // subscriptions are released.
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
        if (mNavigationVideoModel != null) {
            mNavigationVideoModel.dispose();
            mNavigationVideoModel = null;
        }
        if (mTrackingItemsModel != null) {
            mTrackingItemsModel.dispose();
            mTrackingItemsModel = null;
        }

        // These five subscriptions are always created by the constructor and are disposed without
        // null checks, so dispose must run at most once.
        mTrackingSubscription.dispose();
        mTrackingSubscription = null;
        mTdmfSubscription.dispose();
        mTdmfSubscription = null;
        mAdvertisingSubscription.dispose();
        mAdvertisingSubscription = null;
        mContentSubscription.dispose();
        mContentSubscription = null;
        mNavigationVideoSubscription.dispose();
        mNavigationVideoSubscription = null;

        if (mShareModel != null) {
            mShareModel.dispose();
            mShareModel = null;
        }
        // Null-checked because the share subscription is skipped for "isLiveblogging" on tablets.
        if (mShareSubscription != null) {
            mShareSubscription.dispose();
            mShareSubscription = null;
        }
        if (mPageModel != null) {
            mPageModel.dispose();
            mPageModel = null;
        }
        if (mPageSubscription != null) {
            mPageSubscription.dispose();
            mPageSubscription = null;
        }

    }

    //for the PullToRefresh
    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher ptr_attacher) {
        // May remain null when no attacher is supplied; afterLoadingContentItems checks for that
        // before stopping the spinner.
        mPullToRefreshAttacher = ptr_attacher;
    }

    public void afterLoadingContentItems() {
        try {
            mSettingsManager.getLogger().info("NavDetailsViewModel afterLoadingContentItems getContentAvailable() = "+getContentAvailable());
            // With content, the first item's Url goes to the web view and the progress bar is
            // shown; without content the bar is hidden.
            if (getContentAvailable()) {
                ExtendedItem ei = getContentItems().get(0);
                mSettingsManager.getLogger().info("NavDetailsViewModel afterLoadingContentItems item.Url = "+ei.Url);
                mWebViewFragment.setWebViewUrl(ei.Url);
                mWebViewFragment.setProgressBarVisibility(true);
            }
            else
            {
                mWebViewFragment.setProgressBarVisibility(false);
            }
        }
        catch (Exception e){
            // Any exception here, for example getContentItems returning null, hides the progress
            // bar instead of propagating to the subscription.
            mWebViewFragment.setProgressBarVisibility(false);
        }

        // Visibility is updated and the pull-to-refresh spinner is stopped whatever the outcome of
        // the URL loading above.
        updateBaseContentVisibility();
        //stop del ptr
        if (mPullToRefreshAttacher != null) {
            mPullToRefreshAttacher.setRefreshComplete();
        }

    }

    public boolean canSelectItemInNavigation(ExtendedItem curElement) {
        // Selection in the navigation is always permitted for this screen.
        return true;
    }

    public void doSelectItemInNavigation(ExtendedItem curElement) {
        //execute the click of the item
        getLogger().info("CompetitionListViewModel doSelectItemInNavigation item = " + curElement.Title + ", url = " + curElement.Url);
        boolean hasHistory = true;
        // Items carrying the "noNavigate" behaviour are executed without adding a history entry;
        // all others are recorded in history.
        if (curElement.hasBehavior("noNavigate")) { //if it has noNavigate, don't add it to the history
            hasHistory = false;
        }
        mSettingsManager.getItemExecutor().executeClick(curElement, false, hasHistory);
    }


}
