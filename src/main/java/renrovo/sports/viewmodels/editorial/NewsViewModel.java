/*
 * Backs a news screen that offers loaded content both as a flat sponsor list and as a list of item
 * pairs. getContentItemsWithSponsors converts each loaded item through Utils.
 * getContentItemsWithSponsorsExtended groups that result two at a time into ExtendedItemPair
 * objects that carry the settings manager. After loading, both properties are raised and any
 * pull-to-refresh is ended. Selection in the page, in navigation and on a detail tap all go to the
 * item executor; only the detail path marks the item selected first.
 */
package renrovo.sports.viewmodels.editorial;

import android.content.Context;

import com.renrovo.common.Iterables;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.ExtendedItemPair;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.utils.Utils;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class NewsViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {


    private PullToRefreshAttacher mPullToRefreshAttacher;
    private SettingsManager mSettingsManager;

    public NewsViewModel(SettingsManager mSettingsManager, String behavior, String url, Context context, int value) {
        super(mSettingsManager, behavior, url, context);

        this.mSettingsManager = mSettingsManager;

        if (mSettingsManager.getSettings().isTablet())
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, value, "Selected", "ContentItemsWithSponsors");
        else
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, value, "Selected", "ContentItemsWithSponsors");


        this.setRefreshable(true);

    }



    @Override
    public void afterLoadingContentItems() {
        super.afterLoadingContentItems();
        // Both sponsor properties are raised after the inherited handling, so views bound to
        // either the flat list or the paired list read the new data.
        raisePropertyChanged("ContentItemsWithSponsors");
        raisePropertyChanged("ContentItemsWithSponsorsExtended");
        if (mPullToRefreshAttacher!=null)
            mPullToRefreshAttacher.setRefreshComplete();
    }

    public List<Object> getContentItemsWithSponsors() {
        getLogger().debug("NewsViewModel getContentItemsWithSponsors");
        ArrayList<Object> data = new ArrayList<>(getContentItems(null, true));
        return Iterables.monoFrom(data)
                .select(Utils.convertExtendedItemsToSponsorItems).toList();

    }

    /**
     * Groups the sponsor list into consecutive pairs: an even index starts a new ExtendedItemPair
     * holding item one, and an odd index fills item two. For [a, b, c]: i=0 starts (a); i=1 sets b
     * and adds (a, b); i=2 starts (c) and, as the last index, adds it with no second item, giving
     * [(a, b), (c)]. An empty list gives an empty result, and every element is cast to
     * ExtendedItem.
     */
    public List<Object> getContentItemsWithSponsorsExtended() {
        List<Object> itemsCollection = getContentItemsWithSponsors();
        List<Object> retVal = new ArrayList<>();
        ExtendedItemPair pair = null;
        for(int i=0; i<itemsCollection.size(); i++){
            if (i%2 == 0){
                pair = new ExtendedItemPair();
                pair.setSettingsManager(mSettingsManager);
                pair.setItemOne((ExtendedItem) itemsCollection.get(i));
            }
            else{
                pair.setItemTwo((ExtendedItem) itemsCollection.get(i));
            }
            // pair is assigned at i=0 before this test, so the null check only guards the initial
            // null value.
            if (pair!=null){
                // The second condition keeps an odd-length tail. With size 5, index 4 is even and
                // equals size - 1, so its one-item pair is still added.
                if ((i%2 != 0) || (i >= itemsCollection.size()-1))
                    retVal.add(pair);
            }
        }

        getLogger().debug("NewsViewModel getContentItemsWithSponsorsExtended");

        return retVal;
    }

    public boolean canSelectItemInPage(ExtendedItem extendedItem) {
        return true;
    }

    public void doSelectItemInPage(ExtendedItem item) {
        getLogger().info("NewsViewModel doSelectItemInPage item = " + item.Title + ", url = " + item.Url);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }


    public boolean canSelectItemInNavigation(ExtendedItem extendedItem) {
        return true;
    }

    public void doSelectItemInNavigation(ExtendedItem item) {
        getLogger().info("NewsViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public boolean canGoToDetail(ExtendedItem extendedItem) {
        return true;
    }

    public void doGoToDetail(ExtendedItem item) {
        this.selectItemInBaseMenu(item);

        getLogger().info("NewsListViewModel doGoToDetail item = " + item.Title + ", url = " + item.Url);
        // Uses the one-argument executeClick, while the other handlers here pass false, true.
        mSettingsManager.getItemExecutor().executeClick(item);
    }

    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
        this.mPullToRefreshAttacher = mPullToRefreshAttacher;
    }
}
