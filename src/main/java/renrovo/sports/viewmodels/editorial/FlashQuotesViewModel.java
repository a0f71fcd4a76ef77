/*
 * Backs a flash-quotes screen whose layout and data source depend on the device type. On tablets a
 * grid is bound to "ContentItems" and the inherited load handling fills it. On phones an extended
 * list is bound to "InlineGroupedContentItems", and afterLoadingContentItems bypasses the
 * inherited handling to push a copy of the grouped items into the base menu. In both cases any
 * pull-to-refresh is then ended; navigation and web-page actions both pass the item to the item
 * executor.
 */
package renrovo.sports.viewmodels.editorial;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class FlashQuotesViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {


    private PullToRefreshAttacher mPullToRefreshAttacher;
    private SettingsManager mSettingsManager;

    public FlashQuotesViewModel(SettingsManager mSettingsManager, String behavior, String url, Context context, int value) {
        super(mSettingsManager, behavior, url, context);

        this.mSettingsManager = mSettingsManager;

        // Marks the view model as refreshable, matching the pull-to-refresh attacher it can
        // receive.
        this.setRefreshable(true);

        // The property names bound here must match the branch taken in afterLoadingContentItems,
        // which also switches on the tablet flag.
        if (mSettingsManager.getSettings().isTablet()){
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, value, "Selected", "ContentItems");
        }else{
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, value, "Selected", "InlineGroupedContentItems");
        }
    }


    public boolean canSelectItemInNavigation(ExtendedItem extendedItem) {
        return true;
    }

    public void doSelectItemInNavigation(ExtendedItem item) {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public boolean canGoToWebPage(ExtendedItem extendedItem) {
        return true;
    }

    public void doGoToWebPage(ExtendedItem item) {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }


    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
        this.mPullToRefreshAttacher = mPullToRefreshAttacher;
    }

    @Override
    public void afterLoadingContentItems() {
        // Tablets keep the inherited handling. Phones skip it and give the base menu a new
        // ArrayList built from the grouped items, not the list returned by
        // getInlineGroupedContentItems.
        if (mSettingsManager.getSettings().isTablet())
            super.afterLoadingContentItems();
        else {
            updateBaseMenu(new ArrayList<>(getInlineGroupedContentItems()));
        }

        // Reached on both branches, so the pull ends whichever device type loaded.
        if (mPullToRefreshAttacher!=null)
            mPullToRefreshAttacher.setRefreshComplete();
    }

}
