/*
 * Links a BaseModel's content and a stream of TDMF messages to bound views. subscribeToTDMF stores
 * each message's state in mLastState and then calls the current response handler, which is this
 * object unless it has been replaced. Those callbacks send progress and feed messages to the
 * settings manager's error dialog handler and raise "ErrorVisible" and "Loading". Every content
 * getter first runs controlContentItemsFilter and then reads from the base visibility model, so
 * setBaseVisibilityModel must be called before any getter or before setContentItemsSearchFilter.
 * The class also handles refresh, the title, the base menu and save-for-later; dispose clears view
 * bindings and both held subscriptions.
 */
package renrovo.sports.viewmodels.generic;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.ViewModel;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObserver;
import com.renrovo.reactive.Observable;
import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.data.DatabaseItem;
import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.models.generic.BaseModel;
import renrovo.sports.services.ITDMFResponseHandler;
import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import renrovo.sports.data.HandlerMessages;

public class BaseViewModel extends ViewModel implements
		ITDMFResponseHandler {
	/**
	 * The logger is static, so setLogger on any instance replaces the logger that every instance
	 * and the static getLogger use. Until then it is a NullLogger.
	 */
	private static ILogger mLogger = NullLogger.instance;
	/**
	 * An item must carry this behavior before canSaveForLater or doSaveForLater will act on it.
	 */
	private static final String BEHAVIOR_CANBESAVED = "isCanBeSaved";
	private boolean mIsRefreshable;
	/**
	 * Both disposables are held so that a new refresh or subscription can dispose the previous
	 * one, and so dispose can release whatever is still open.
	 */
	private IDisposable mRefreshDisposable;
	private IDisposable mTdmfSubscription;

	private BaseModel mTitleBaseModel = null;
	protected String mViewModelBehavior;

	private ITDMFResponseHandler mTDMFResponseHandler;
	private SelectableMenuWithExtendedItems mBaseMenu = null;
	private View mView = null;

	/**
	 * An empty string means no filter; controlContentItemsFilter compares against "" to decide
	 * whether to check for results.
	 */
	protected String mBaseContentItemsFilter = "";
	private String saveForLaterAddMsg = null;
	
	private BaseModel baseVisibilityModel;
	/**
	 * Starts as LOADING, so getErrorVisible returns false until the first message or error arrives.
	 */
	private ExtendedTDMFMessage.STATE mLastState = ExtendedTDMFMessage.STATE.LOADING;
	private SettingsManager mSettingsManager;

	public BaseViewModel(SettingsManager settingsManager, String behavior,
			String contentType) {
		
		mSettingsManager = settingsManager;
		mViewModelBehavior = behavior;
		mTitleBaseModel = null;
		
		// Registers itself as the default response handler. The subscription callbacks look up the
		// handler each time a message arrives, so a handler set later with setTDMFResponseHandler
		// takes effect for the messages that follow.
		setTDMFResponseHandler(this);
	}

	public ExtendedTDMFMessage.STATE getLastState() {
		return mLastState;
	}

	public void setLastState(ExtendedTDMFMessage.STATE lastState) {
		mLastState = lastState;
	}

	@Override
	public void setLogger(ILogger logger) {
		// Besides the base class, the logger is also stored in the shared static field, which
		// affects all instances.
		super.setLogger(logger);
		mLogger = logger;
	}

	public static ILogger getLogger() {
		return mLogger;
	}

	public void setView(View view) {
		mView = view;
	}

	protected View getView() {
		return mView;
	}

	public void setBaseVisibilityModel(BaseModel model) {
		mLogger.debug("BaseViewModel setBaseVisibilityModel section name = " + model.getSectionName());
		
		baseVisibilityModel = model;
	}

	public BaseModel getBaseVisibilityModel() {
		return baseVisibilityModel;
	}
	
	public void setRefreshable(boolean isRefreshable) {
		mIsRefreshable = isRefreshable;
	}

	public boolean canRefresh() {
		return mIsRefreshable;
	}

	/**
	 * Does nothing unless setRefreshable(true) was called. It shows the progress dialog and
	 * disposes any refresh still held before requesting a new one for this behavior, so at most
	 * one refresh request is kept.
	 */
	public void doRefresh() {
		if (mIsRefreshable) {
			getLogger().debug("BaseViewModel doRefresh");
			mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);
			if (mRefreshDisposable != null) {
				mRefreshDisposable.dispose();
			}
			mRefreshDisposable = mSettingsManager.getExtendedTDMFMessageRetriever()
					.refreshForBehaviour(mViewModelBehavior);
		}
	}

	public String getViewModelBehavior() {
		return mViewModelBehavior;
	}

	public Object getContentItems() {
		getLogger().debug("BaseViewModel getContentItems");
		// Each getter runs the filter check first, so reading content can reset the filter and
		// raise property changes before the value is returned.
		controlContentItemsFilter();
		return getBaseVisibilityModel().getContent();
	}

	public Object getContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		getLogger().debug("BaseViewModel getContentItems");
		controlContentItemsFilter();
		return getBaseVisibilityModel().getContent(tag_filter, checkForTagPresenceOrAbsence);
	}

	public void setContentItems() {
		getLogger().debug("BaseViewModel setContentItems");
		return;
	}

	/**
	 * Acts only when a filter is set and it leaves no content. Example: with filter "abc" and no
	 * matching items, the filter becomes "" in both this class and the model,
	 * FILTER_NO_DATA_AVAILABLE is sent, and all content properties are raised. With an empty
	 * filter nothing is checked.
	 */
	protected void controlContentItemsFilter() {
		getLogger().debug("BaseViewModel controlContentItemsFilter");
		
		if (!getContentItemsSearchFilter().equals("")) {
			if (!getBaseVisibilityModel().isContentAvailable()) {
				getLogger().warning("BaseViewModel controlContentItemsFilter filter returns zero results, resetting filter!");
				
				mBaseContentItemsFilter = "";
				baseVisibilityModel.setContentFilter(mBaseContentItemsFilter);
				mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.FILTER_NO_DATA_AVAILABLE);
				updateBaseContentVisibility();
			}
		}
	}

	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems() {
		getLogger().debug("BaseViewModel getGroupedContentItems");
		controlContentItemsFilter();
		// The raw Map cast is unchecked, so the value types in the map are not verified here.
		return (Map) getBaseVisibilityModel()
				.getGroupedContent();
	}

	public Map<ExtendedCategory, ArrayList<Object>> getGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		getLogger().debug("BaseViewModel getGroupedContentItems");
		controlContentItemsFilter();
		return (Map) getBaseVisibilityModel()
				.getGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
	}

	public ArrayList<Object> getInlineGroupedContentItems() {
		getLogger().debug("BaseViewModel getInlineGroupedContentItems");
		controlContentItemsFilter();
		return (ArrayList) getBaseVisibilityModel()
				.getInlineGroupedContent();
	}

	public ArrayList<Object> getInlineGroupedContentItems(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		getLogger().debug("BaseViewModel getInlineGroupedContentItems");
		controlContentItemsFilter();
		return (ArrayList) getBaseVisibilityModel()
				.getInlineGroupedContent(tag_filter, checkForTagPresenceOrAbsence);
	}

	public void setGroupedContentItems() {
	}

	public void setInlineGroupedContentItems() {
	}

	public boolean getContentAvailable() {
		return getBaseVisibilityModel().isContentAvailable();
	}

	public boolean getContentAvailable(String tag_filter, boolean checkForTagPresenceOrAbsence) {
		return getBaseVisibilityModel().isContentAvailable(tag_filter, checkForTagPresenceOrAbsence);
	}

	public void setContentAvailable() {
	}

	public boolean getShowNoContentAlert() {
		// This is the inverse of the untagged getContentAvailable and is used as the default test
		// for showing an error.
		return !getBaseVisibilityModel().isContentAvailable();
	}

	public void setShowNoContentAlert() {
	}

	/**
	 * The null check only guards the log message. All content properties, including
	 * ContentItemsWithSponsors and ErrorVisible, are raised afterwards so bound views re-read each
	 * getter, and those getters use the model without checking for null.
	 */
	public void updateBaseContentVisibility() {
		if ((getBaseVisibilityModel() != null )&& getBaseVisibilityModel().isContentAvailable()) {
			getLogger().warning("BaseViewModel updateBaseContentVisibility VISIBLE! for behavior = " + getViewModelBehavior());
		} else {
			getLogger().warning("BaseViewModel updateBaseContentVisibility NOT VISIBLE! for behavior = " + getViewModelBehavior());
		}

		raisePropertyChanged("ContentAvailable");
		raisePropertyChanged("ContentItems");
		raisePropertyChanged("ShowNoContentAlert");
		raisePropertyChanged("GroupedContentItems");
		raisePropertyChanged("InlineGroupedContentItems");
		raisePropertyChanged("ContentItemsWithSponsors");
		raisePropertyChanged("ErrorVisible");
	}

	/**
	 * While the last state is LOADING the error is always hidden. Otherwise the result comes from
	 * getErrorVisibleCustom, which subclasses can override; by default it shows when there is no
	 * content.
	 */
	public boolean getErrorVisible() {
		getLogger().info("BaseViewModel getErrorVisible");
		if (isLastStateLoading()){
			return false;
		} else {
			return getErrorVisibleCustom();	
		}		
	}
	
	public boolean getErrorVisibleCustom() {
		getLogger().info("BaseViewModel getErrorVisibleCustom");
		return getShowNoContentAlert();
	}

	public String getTitle() {
		if (getTitleBaseModel() != null) {
			return getTitleBaseModel().getTitleFromContent();
		} else {
			return "";
		}
	}

	public void setTitle(String title) {
		// The title reaches the title handler in a Bundle under the key "title", and "Title" is
		// raised for bound views as well.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("title", title);
		msg.setData(b);
		mSettingsManager.getTitleHandler().sendMessage(msg);
		raisePropertyChanged("Title");
	}

	public void setTitleFromBaseModel() {
		// When no title model is set, an empty title is sent.
		if (getTitleBaseModel() != null) {
			setTitle(getTitleBaseModel().getTitleFromContent());
		} else {
			setTitle("");
		}
	}

	public void setTitleBaseModel(BaseModel titleSourceBaseModel) {
		mTitleBaseModel = titleSourceBaseModel;
	}

	public BaseModel getTitleBaseModel() {
		return mTitleBaseModel;
	}

	private boolean isLastStateLoading() {
		return getLastState().equals(ExtendedTDMFMessage.STATE.LOADING);
	}

	public boolean getLoading() {
		return isLastStateLoading();
	}
	
	public IDisposable subscribeToTDMF(
			Observable<ExtendedTDMFMessage> observable) {

		// Disposes any earlier subscription first, so only one stream updates mLastState and calls
		// the handlers.
		if (mTdmfSubscription != null) {
			mTdmfSubscription.dispose();
			mTdmfSubscription = null;
		}
		mTdmfSubscription = observable
				.subscribe(new IObserver<ExtendedTDMFMessage>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Exception e) {
						getLogger().warning(
								"BaseViewModel mTdmfSubscription onError exc = "
										+ e.getMessage());
						// onError moves mLastState to ERROR so getErrorVisible and Loading leave
						// the LOADING state.
						setLastState(ExtendedTDMFMessage.STATE.ERROR);
						getTDMFResponseHandler().onTDMFError();
					}

					@Override
					public void onNext(ExtendedTDMFMessage msg) {
						getLogger()
								.info("BaseViewModel mTdmfSubscription onNext "
										+ "msg = " + msg.ID
										+ ", version = " + msg.Version
										+ ", BuildDate = " + msg.BuildDate
										+ " for behavior = " + getViewModelBehavior()
										+ ", STATE = " + msg.getMessageState());
						// The state is stored before the handler is called, so handlers that read
						// getLoading or getErrorVisible see the new state. Any state other than
						// LOADING, EMPTY or ERROR is treated as loaded.
						setLastState(msg.getMessageState());
						
						if (msg.getMessageState() == ExtendedTDMFMessage.STATE.LOADING) {							
							getTDMFResponseHandler().onTDMFLoading();							
						} else if (msg.getMessageState() == ExtendedTDMFMessage.STATE.EMPTY) {							
							getTDMFResponseHandler().onTDMFEmpty();						
						} else if (msg.getMessageState() == ExtendedTDMFMessage.STATE.ERROR) {							
							getTDMFResponseHandler().onTDMFError();							
						} else {
							getTDMFResponseHandler().onTDMFLoaded();
						}
					}

				});

		return mTdmfSubscription;
	}

	@Override
	public void onTDMFLoading() {
		// Shows the progress dialog. Exceptions are logged only when both the message and the
		// logger are non-null.
		try {
			getLogger().info("BaseViewModel onTDMFLoading");

			mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_SHOW);
			raisePropertyChanged("Loading");		
		} catch (Exception e) {
			if (e!=null && e.getMessage()!=null && getLogger()!=null) {
				getLogger().error(e.getMessage());
			}
		}
	}

	@Override
	public void onTDMFError() {
		try {
			getLogger().info("BaseViewModel onTDMFError");

			// Hides progress and sends FEED_LOADING_NOCONNECTION only when the network is down;
			// for any other error nothing else goes to the dialog handler.
			mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_HIDE);
			if (isNetworkDisabled()) {

				sendFullMessage(HandlerMessages.FEED_LOADING_NOCONNECTION);
			}
			
			raisePropertyChanged("ErrorVisible");
			raisePropertyChanged("Loading");
		} catch (Exception e) {
			getLogger().error(e.getMessage());
		}				
	}

	@Override
	public void onTDMFEmpty() {
		try {
			getLogger().info("BaseViewModel onTDMFEmpty");
			
			mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_HIDE);
			
			// An empty feed is reported as no connection when the network is down, and as
			// FEED_LOADING_EMPTY otherwise.
			if (isNetworkDisabled()) {
				sendFullMessage(HandlerMessages.FEED_LOADING_NOCONNECTION);
			} else {
				sendFullMessage(HandlerMessages.FEED_LOADING_EMPTY);
			}
			
			raisePropertyChanged("ErrorVisible");
			raisePropertyChanged("Loading");
		} catch (Exception e) {
			getLogger().error(e.getMessage());
		}		
	}

	@Override
	public void onTDMFLoaded() {
		try {
			getLogger().info("BaseViewModel onTDMFLoaded");
			
			// Both messages go to the same handler in this order: first hide the progress dialog,
			// then FEED_LOADING_OK.
			mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.PROGRESS_DIALOG_HIDE);
			mSettingsManager.getErrorDialogHandler().sendEmptyMessage(HandlerMessages.FEED_LOADING_OK);
			
			raisePropertyChanged("ErrorVisible");
			raisePropertyChanged("Loading");		
		} catch (Exception e) {
			getLogger().error(e.getMessage());
		}
	}

	@Override
	public void dispose() {
		super.dispose();

		mSettingsManager.getViewBinder().clearBindingForViewAndChildren(getView());

		// The fields are set back to null so a second dispose call skips them.
		if (mTdmfSubscription != null) {
			mTdmfSubscription.dispose();
			mTdmfSubscription = null;
		}
		if (mRefreshDisposable != null) {
			mRefreshDisposable.dispose();
			mRefreshDisposable = null;
		}
	}

	public void deselectAllInBaseMenu() {
		// This does nothing if setupBaseMenu has not been called; the same holds for
		// selectItemInBaseMenu and updateBaseMenu.
		if (mBaseMenu != null) {
			mBaseMenu.deselectAll();
		}
	}

	public void selectItemInBaseMenu(Object item) {
		if (mBaseMenu != null) {
			mBaseMenu.selectMenuItem(item);
		}
	}

	public void setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE type, int resource, String selectedProperty,
			String contentItems) {
		mBaseMenu = new SelectableMenuWithExtendedItems(mSettingsManager, type, this, resource, selectedProperty,
				contentItems);
	}

	@SuppressWarnings("unchecked")
	public void updateBaseMenu(Object menuItems) {
		// menuItems must be a List; any other type fails at this cast before the menu is checked.
		List<Object> menuItemsList = (List<Object>) menuItems;
		if (mBaseMenu != null) {
			getLogger().debug(
					"BaseViewModel updateBaseMenu, items = " + menuItemsList.size());
			mBaseMenu.setMenuItems(menuItemsList);
		} else {
			getLogger().warning("BaseViewModel updateBaseMenu called but mBaseMenu=NULL!");
		}
	}

	public ITDMFResponseHandler getTDMFResponseHandler() {
		return mTDMFResponseHandler;
	}

	public void setTDMFResponseHandler(
			ITDMFResponseHandler TDMFResponseHandler) {
		this.mTDMFResponseHandler = TDMFResponseHandler;
	}

	public void setContentItemsSearchFilter(String filter) {
		// A null filter is treated as "" (no filter). The filter is passed to the model and all
		// content properties are raised.
		if (filter == null) {
			filter = "";
		}
		
		mBaseContentItemsFilter = filter;
		baseVisibilityModel.setContentFilter(filter);
		updateBaseContentVisibility();
	}

	public String getContentItemsSearchFilter() {
		return mBaseContentItemsFilter;
	}

	protected boolean  isNetworkDisabled() {
		boolean isError = false;
		
		Activity activity = mSettingsManager.getParentActivity();
		
		// Returns false when there is no parent activity, so no-connection messages are sent only
		// when an activity exists and it has no connected active network.
		if (activity!=null) {
			ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				getLogger().debug("BaseViewModel isNetworkDisabled = false");
				isError = false;
			} else {
				getLogger().debug("BaseViewModel isNetworkDisabled = true");
				isError = true;
			}	
		}		

		return isError;
	}
	
	protected void sendFullMessage(int handler_message) {
		// Message.obtain takes a message from the pool. obj carries this view model's behavior so
		// the receiver knows which view the message is about.
		Message msg = Message.obtain();
		msg.what = handler_message;
		msg.obj = getViewModelBehavior();
		mSettingsManager.getErrorDialogHandler().sendMessage(msg);
	}
	
	public void setSaveForLaterAddMsg(String msg) {
		saveForLaterAddMsg = msg;
	}

	public boolean canSaveForLater(Object item) {
		// Returns true only when the item is an ExtendedItem or an Item, save-for-later is enabled
		// in the general settings, and the item carries "isCanBeSaved".
		if (!(item instanceof ExtendedItem || item instanceof Item)) {
			return false;
		} else if (mSettingsManager.getSettings().getGeneralSettings().isSaveForLaterEnabled()
				&& ((Item)item).hasBehavior(BEHAVIOR_CANBESAVED)) {

			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public void doSaveForLater(Object item) {
		if (!(item instanceof ExtendedItem || item instanceof Item)) {
			getLogger().warning("BaseViewModel SaveForLater unrecognized item!");
		} else if (mSettingsManager.getSettings().getGeneralSettings().isSaveForLaterEnabled()
				&& ((Item)item).hasBehavior(BEHAVIOR_CANBESAVED)) {
			getLogger().debug("BaseViewModel SaveForLater item = " + ((Item)item).Title + ", url = " + ((Item)item).Url);
			// The duplicate check runs only for Item instances. It matches stored entries by item
			// ID together with this behavior, so the same item saved under a different behavior
			// counts as new.
			boolean bExists = false;
			if (item instanceof Item) {
				List<DatabaseItem> databaseItems = (List<DatabaseItem>) mSettingsManager.getSaveForLaterDataSource().getAll();
				for (Iterator<DatabaseItem> iterDatabaseItem = databaseItems.iterator(); iterDatabaseItem.hasNext();) {
					DatabaseItem databaseItem = iterDatabaseItem.next();
					if (databaseItem.ItemId.equals(((Item) item).ID) 
							&& databaseItem.TopBehavior.equals(getViewModelBehavior())) {
						bExists = true;
					}
				}
			}
			// After a new item is added: a toast is shown only if setSaveForLaterAddMsg supplied
			// text, the list refreshes if it is refreshable, and a tracking event is sent when
			// social sharing is enabled.
			if (!bExists) {
				mSettingsManager.getSaveForLaterDataSource().add((Item)item, getViewModelBehavior());

				if (saveForLaterAddMsg!=null) {
					Toast toast = Toast.makeText(mSettingsManager.getParentActivity(), saveForLaterAddMsg, Toast.LENGTH_LONG);
					toast.show();			
				}

				if (canRefresh()) {
					doRefresh();
				}

				if (mSettingsManager.getSettings().getSocialAndShareSettings().isSocialShareEnabled()) {
					sendTrackEventForSaveForLater();
				}
			}
		}
	}

	private void sendTrackEventForSaveForLater() {
		// Builds one TrackingExtension whose device type comes from the tablet setting, wraps it
		// in a list as msg.obj, and sends it to the statistics logging handler.
		String deviceType;
		if (mSettingsManager.getSettings().isTablet()){
			deviceType = "tablet";
		} else {
			deviceType = "smartphone";
		}

		TrackingExtension track_saveforlater = new TrackingExtension("event2", "Omniture", deviceType, null);
		Message msg = Message.obtain();
		msg.what = HandlerMessages.STATISTICS_LOGGING_TRACKEVENT;
		ArrayList<TrackingExtension> array=new ArrayList<TrackingExtension>(); 
		array.add(track_saveforlater);

		msg.obj = array;
		getLogger().info("BaseViewModel trackEvent track_saveforlater.Action = " + track_saveforlater.Action + ", msg = " + msg.toString());

		mSettingsManager.getStatLoggingHandler().sendMessage(msg);				
	}

	/**
	 * Empty hook that subclasses can override.
	 */
	public void afterLoadingShare() {
	}
}
