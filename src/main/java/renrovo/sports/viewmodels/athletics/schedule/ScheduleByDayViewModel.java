/*
 * Backs a schedule-by-day screen. The constructor picks a grid layout on tablets and a list layout
 * otherwise, binding it to "Selected" and "ContentItems". After the base class loads content,
 * afterLoadingContentItems runs the inherited handling and then ends any pull-to-refresh in
 * progress. Both selection handlers pass the item to the settings manager's item executor; only
 * doSelectItem also marks it selected in the base menu first.
 */
package renrovo.sports.viewmodels.athletics.schedule;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ScheduleByDayViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {

    /**
     * Stays null until setPullToRefreshAttacher is called, so its one use checks for null first.
     */
    private PullToRefreshAttacher mPullToRefreshAttacher;
    private Context context;
    private SettingsManager mSettingsManager;


    /**
     * value goes to setupBaseMenu unchanged. The tablet flag is read only here, so the layout is
     * fixed for the life of this instance.
     */
    public ScheduleByDayViewModel(SettingsManager mSettingsManager, String behavior, String url, Context context, int value) {
        super(mSettingsManager, behavior, url, context);

        if (mSettingsManager.getSettings().isTablet()){
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, value, "Selected", "ContentItems");
        } else {
            this.setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.LISTVIEW, value, "Selected", "ContentItems");
        }

        this.context = context;
        this.mSettingsManager = mSettingsManager;
    }


    @Override
    public void afterLoadingContentItems() {
        super.afterLoadingContentItems();
        // Runs after the inherited load handling; with no attacher set there is no pull to end.
        if (mPullToRefreshAttacher!=null)
            mPullToRefreshAttacher.setRefreshComplete();
    }

    public boolean canSelectItemInNavigation(ExtendedItem extendedItem) {
        return true;
    }

    public void doSelectItemInNavigation(ExtendedItem item) {
        getLogger().info("ScheduleByDayViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public boolean canSelectItem(ExtendedItem extendedItem) {
        return true;
    }

    public void doSelectItem(ExtendedItem item) {
        // Marks the item in the base menu before executing it, unlike doSelectItemInNavigation,
        // which only executes.
        selectItemInBaseMenu(item);
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }


    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
        this.mPullToRefreshAttacher = mPullToRefreshAttacher;
    }


}
