/*
 * Backs a news list whose rows come from loaded content items converted into sponsor items. Both
 * the tablet grid and the phone extended list bind to "ContentItemsWithSponsors", which
 * getContentItemsWithSponsors serves. After loading, the inherited handling runs and any
 * pull-to-refresh is ended. A visibility update also raises "Title". Opening a detail selects the
 * item in the base menu before the item executor runs it; navigation only runs it.
 */
package renrovo.sports.viewmodels.editorial;

import android.content.Context;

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

public class NewsListViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {

    private PullToRefreshAttacher mPullToRefreshAttacher;
    private SettingsManager mSettingsManager;

    public NewsListViewModel(SettingsManager mSettingsManager, String behavior, String url, Context context, int value) {
        super(mSettingsManager, behavior, url, context);

        this.mSettingsManager = mSettingsManager;

        // Only the menu type depends on the tablet flag; the bound property is the same in both
        // branches.
        if (mSettingsManager.getSettings().isTablet())
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, value, "Selected", "ContentItemsWithSponsors");
        else
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, value, "Selected", "ContentItemsWithSponsors");


        // Enables refreshing after the menu is set up.
        this.setRefreshable(true);
    }



    @Override
    public void updateBaseContentVisibility() {
        // "Title" is raised after the base visibility update, so bindings reread it once the new
        // visibility is in place.
        super.updateBaseContentVisibility();
        raisePropertyChanged("Title");
    }

    @Override
    public void afterLoadingContentItems() {
        super.afterLoadingContentItems();
        if (mPullToRefreshAttacher!=null)
            mPullToRefreshAttacher.setRefreshComplete();
    }

    public List<Object> getContentItemsWithSponsors() {
        getLogger().debug("PhotoListViewModel getContentItemsWithSponsors");
        // Copies the items from getContentItems(null, true) into a new Object list for the mapping
        // below; an empty source gives an empty result.
        ArrayList<Object> data = new ArrayList<>(getContentItems(null, true));
        // Each item is passed through Utils.convertExtendedItemsToSponsorItems and the results are
        // collected into a list.
        return Iterables.monoFrom(data)
                .select(Utils.convertExtendedItemsToSponsorItems).toList();
    }

    public boolean canSelectItemInNavigation(ExtendedItem extendedItem) {
        return true;
    }

    public void doSelectItemInNavigation(ExtendedItem item) {
        getLogger().info("NewsListViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public boolean canGoToDetail(ExtendedItem extendedItem) {
        return true;
    }

    public void doGoToDetail(ExtendedItem item) {
        // Selection comes before logging and execution; doSelectItemInNavigation skips this step.
        this.selectItemInBaseMenu(item);

        getLogger().info("NewsListViewModel doGoToDetail item = " + item.Title + ", url = " + item.Url);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }



    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
        this.mPullToRefreshAttacher = mPullToRefreshAttacher;
    }

}
