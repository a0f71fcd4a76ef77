/*
 * Backs a photo list and decides whether an advertisement is shown. Both layouts bind to
 * "ContentItemsWithSponsors", which getContentItemsWithSponsors builds by converting each loaded
 * item through Utils. afterLoadingContentItems raises that property and ends any pull-to-refresh.
 * Opening a gallery selects the item in the base menu and executes it. sendAdvertisingMessage
 * reads the advertising model and posts a show or hide message to the settings manager's
 * advertising handler.
 */
package renrovo.sports.viewmodels.editorial;

import android.content.Context;
import android.os.Message;

import com.renrovo.common.Iterables;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.utils.Utils;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

public class PhotoListViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {

    private PullToRefreshAttacher mPullToRefreshAttacher;
    private SettingsManager mSettingsManager;
    public PhotoListViewModel(SettingsManager mSettingsManager, String behavior, String url, Context context, int value) {
        super(mSettingsManager, behavior, url, context);
        this.mSettingsManager = mSettingsManager;

        if (mSettingsManager.getSettings().isTablet())
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, value, "Selected", "ContentItemsWithSponsors");
        else
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, value, "Selected", "ContentItemsWithSponsors");

        // Set after the menu setup, matching the optional pull-to-refresh attacher.
        this.setRefreshable(true);
    }



    @Override
    public void afterLoadingContentItems() {
        super.afterLoadingContentItems();
        // Raised after the inherited handling so the bound list is reread from the newly loaded
        // items.
        raisePropertyChanged("ContentItemsWithSponsors");
        if (mPullToRefreshAttacher!=null)
            mPullToRefreshAttacher.setRefreshComplete();
    }

    public List<Object> getContentItemsWithSponsors() {
        getLogger().debug("PhotoListViewModel getContentItemsWithSponsors");
        // Copies the items from getContentItems(null, true) into a new list and maps each through
        // Utils.convertExtendedItemsToSponsorItems.
        ArrayList<Object> data = new ArrayList<>(getContentItems(null, true));
        return Iterables.monoFrom(data)
                .select(Utils.convertExtendedItemsToSponsorItems).toList();
    }

    public boolean canSelectItemInNavigation(ExtendedItem extendedItem) {
        // Logs on every availability check and always allows the action.
        getLogger().info("PhotoViewModel doSelectItemInNavigation item = " + extendedItem.Title + ", url = " + extendedItem.Url);
        return true;
    }

    public void doSelectItemInNavigation(ExtendedItem item) {
        // Uses the one-argument executeClick, the same as doOpenGallery.
        mSettingsManager.getItemExecutor().executeClick(item);
    }


    public boolean canOpenGallery(ExtendedItem extendedItem){
        return true;
    }

    public void doOpenGallery(ExtendedItem item){
        getLogger().info("PhotoViewModel doOpenGallery item = " + item.Title + ", url = " + item.Url);
        // The item is selected in the base menu before it is executed.
        this.selectItemInBaseMenu(item);
        mSettingsManager.getItemExecutor().executeClick(item);
    }

    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
        this.mPullToRefreshAttacher = mPullToRefreshAttacher;
    }

    /**
     * Chooses between ADV_SHOW and ADV_HIDE from the first item of the advertising model's
     * content. ADV_SHOW carries that item's "Advertising" extension as msg.obj. ADV_HIDE carries
     * no object and is sent both when the model has no content and when the first item has no such
     * extension.
     */
    public void sendAdvertisingMessage() {
        try   {

            if (this.getAdvertisingModel().isContentAvailable()) {
                // The content is cast to an ArrayList of ExtendedItem. A failed cast or an empty
                // list throws and lands in the catch below, and then no message is sent.
                ExtendedItem item = ((ArrayList<ExtendedItem>) this.getAdvertisingModel().getContent()).get(0);

                if (item.Extensions.get("Advertising") != null) {

                    // Message.obtain reuses a message from the platform's pool instead of
                    // allocating a new one on each call.
                    Message msg = Message.obtain();
                    // advertising loaded
                    msg.what = HandlerMessages.ADV_SHOW;
                    msg.obj = item.Extensions.get("Advertising");

                    mSettingsManager.getAdvertisingHandler().sendMessage(msg);
                }
                else{
                    Message msg = Message.obtain();
                    msg.what = HandlerMessages.ADV_HIDE;
                    mSettingsManager.getAdvertisingHandler().sendMessage(msg);
                }
            }
            else{
                Message msg = Message.obtain();
                // advertising not available
                msg.what = HandlerMessages.ADV_HIDE;
                mSettingsManager.getAdvertisingHandler().sendMessage(msg);
            }

        }  catch(Exception e){
            // Failures are only logged as warnings and never propagate to the caller.
            getLogger().warning("PhotoViewModel sendAdvertisingMessage() exception  = " + e.getMessage());
        }
    }
}
