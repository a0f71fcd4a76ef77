/*
 * Shows the items saved for later, read from the settings manager's save-for-later data source
 * rather than from a URL. Reading content also drives the view: getContentItems loads the data
 * source into the base menu and ends any pull, and both getContentAvailable and
 * getShowNoContentAlert go through it. Selecting an item wraps its original item in a new
 * ExtendedItem for the item executor. Deleting an item clears the selection, removes the item from
 * the data source, optionally shows a toast and sends a tracking event, then triggers a visibility
 * update.
 */
package renrovo.sports.viewmodels.editorial;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;
import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.data.DatabaseItem;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

public class SavedForLaterViewModel extends BaseViewModel implements IHasPullToRefresh {


    /**
     * Starts as the null logger so it can be used before the constructor assigns the settings
     * manager's logger.
     */
    private ILogger mLogger = NullLogger.instance;
    /**
     * Toast text for deletions; while it is null, deletes show no toast.
     */
    private String saveForLaterDeleteMsg = null;
    /**
     * Returned by getTitle; public, and empty until setTitle runs.
     */
    public String title = "";
    private PullToRefreshAttacher mPullToRefreshAttacher;
    private SettingsManager mSettingsManager;



    public SavedForLaterViewModel(SettingsManager mSettingsManager, String behavior, Context context, int value) {
        // Passes a null URL, so content comes only from the save-for-later data source.
        super(mSettingsManager, behavior, null);

        if (mSettingsManager.getSettings().isTablet()){
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, value, "Selected", "ContentItems");
        } else {
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.LISTVIEW, value, "Selected", "ContentItems");
        }


        this.mSettingsManager = mSettingsManager;
        mLogger = mSettingsManager.getLogger();
        // Clears the share intent; the cast selects the ExtendedItem overload of setShareIntent
        // for the null argument.
        mSettingsManager.setShareIntent((ExtendedItem) null);
        this.setRefreshable(true);
    }

    //    region "Title"
    @Override
    public void setTitle(String title) {
        // Both paths write the local field; only the tablet path raises "Title" here. getTitle always
        // returns that field, which starts as "".
        if (mSettingsManager.getSettings().isTablet()){
            this.title = title;
            raisePropertyChanged("Title");
        }
        else {
            this.title = title;
            super.setTitle(title);
        }
    }

    @Override
    public String getTitle() {
        return title;
    }


    @Override
    public List<DatabaseItem> getContentItems() {
        getLogger().debug("SavedForLaterViewModel getContentItems");

        // Each call reads the data source and reloads the base menu, so the availability checks
        // below also refresh the list.
        updateBaseMenu(mSettingsManager.getSaveForLaterDataSource().getAll());

        if (mPullToRefreshAttacher!=null)
            mPullToRefreshAttacher.setRefreshComplete();

        return mSettingsManager.getSaveForLaterDataSource().getAll();
    }
    /**
     * A pull reads the saved items again; getContentItems ends the pull.
     */
    @Override
    public void doRefresh() {
        updateBaseContentVisibility();
    }

    @Override
    public void setContentItems() {
        // Only logs; content is always derived from the data source in getContentItems instead.
        getLogger().debug("SavedForLaterViewModel setContentItems");
    }

    @Override
    public boolean getContentAvailable() {

        // Counts through getContentItems, so this check reloads the base menu and ends any pull as
        // a side effect. Any exception, such as a failing data source, is reported as no content
        // rather than propagated.
        try {
            if (getContentItems().size() > 0)
                return true;
            else
                return false;
        }catch (Exception ex){
            getLogger().debug("SavedForLaterViewModel getContentAvailable exception = " + ex.getMessage());
            return false;
        }
    }
    /**
     * Empty, because availability is computed on each read and never stored.
     */
    @Override
    public void setContentAvailable() {}
//    endregion

//    region "ShowNoContentAlert"
    @Override
    public boolean getShowNoContentAlert() {
        // An empty data source and a failing one both make this true, since getContentAvailable
        // returns false in both cases.
        return !getContentAvailable();
    }
    @Override
    public void setShowNoContentAlert() {}
//    endregion

    public boolean canSelectItem(DatabaseItem item){
        return true;
    }

    /**
     * Selects the row, then wraps its OriginalItem in a new ExtendedItem, with false as the first
     * constructor argument, for the item executor.
     */
    public void doSelectItem(DatabaseItem item){
        this.selectItemInBaseMenu(item);
        mLogger.debug("SavedForLaterViewModel doSelectItem item = " + item.OriginalItem.toString());
        mSettingsManager.getItemExecutor().executeClick(new ExtendedItem(false, item.OriginalItem), false, true);
    }

    public void setSaveForLaterDeleteMsg(String message){
        saveForLaterDeleteMsg = message;
    }

    public boolean canDeleteItem(DatabaseItem item){
        return true;
    }

    public void doDeleteItem(DatabaseItem item){
        // Clears the selection before deleting, so no row stays selected for an item that is gone.
        deselectAllInBaseMenu();
        mLogger.debug("SavedForLaterViewModel doDeleteItem item = " + item.OriginalItem.toString());
        mSettingsManager.getSaveForLaterDataSource().delete(item);
        if (saveForLaterDeleteMsg!=null) {
            Toast toast = Toast.makeText(mSettingsManager.getParentActivity(), saveForLaterDeleteMsg, Toast.LENGTH_LONG);
            toast.show();
        }

        // The tracking event depends on the social share setting, not on a tracking setting.
        if(mSettingsManager.getSettings().getSocialAndShareSettings().isSocialShareEnabled())
            sendTrackEventForSaveForLater();

        // Runs last, after the data source no longer holds the item.
        this.updateBaseContentVisibility();
    }


    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
        this.mPullToRefreshAttacher = mPullToRefreshAttacher;
    }

    /**
     * Sends one tracking event to the statistics logging handler under
     * STATISTICS_LOGGING_TRACKEVENT. The event is a TrackingExtension tagged "tablet" or
     * "smartphone" from the device flag, placed in a single-element list as msg.obj.
     */
    private void sendTrackEventForSaveForLater() {
        String tablet = mSettingsManager.getSettings().isTablet() ? "tablet" : "smartphone";
        TrackingExtension track_saveforlater = new TrackingExtension("event2", "Omniture", tablet, null);
        Message msg = Message.obtain();
        // track event for the data collector
        msg.what = HandlerMessages.STATISTICS_LOGGING_TRACKEVENT;
        ArrayList<TrackingExtension> arrayList = new ArrayList<>();
        arrayList.add(track_saveforlater);
        msg.obj = arrayList;
        getLogger().info("BaseViewModel trackEvent track_saveforlater.Action = " + track_saveforlater.Action + ", msg = " + msg.toString());
        mSettingsManager.getStatLoggingHandler().sendMessage(msg);
    }
}
