/*
 * Backs an event-details schedule screen built from inline grouped content. Unlike the other
 * schedule screen, it sets up no base menu in its constructor and does not call the inherited
 * afterLoadingContentItems. Instead it passes getInlineGroupedContentItems straight to
 * updateBaseMenu and then ends any pull-to-refresh. Selection in navigation and in the page both
 * go to the item executor with the same arguments.
 */
package renrovo.sports.viewmodels.athletics.schedule;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ScheduleByEventDetailsViewModel extends NavContentAdvViewModel  implements IHasPullToRefresh {


    /**
     * Set from outside after construction; stays null if no pull-to-refresh is attached.
     */
    private PullToRefreshAttacher mPullToRefreshAttacher;

    private Context context;
    private SettingsManager mSettingsManager;


    public ScheduleByEventDetailsViewModel(SettingsManager mSettingsManager, String behavior, String url, Context context) {
        super(mSettingsManager, behavior, url, context);

        this.context = context;
        this.mSettingsManager = mSettingsManager;
    }

    public boolean canSelectItemInNavigation(ExtendedItem extendedItem) {
        return true;
    }

    public void doSelectItemInNavigation(ExtendedItem item) {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }

    public boolean canSelectItem(ExtendedItem extendedItem) {
        return true;
    }

    public void doSelectItem(ExtendedItem item) {
        mSettingsManager.getItemExecutor().executeClick(item, false, true);
    }


    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
        this.mPullToRefreshAttacher = mPullToRefreshAttacher;
    }

    @Override
    public void afterLoadingContentItems() {
        // Replaces the inherited load handling entirely, so the base menu receives only the
        // grouped items.
        updateBaseMenu(this.getInlineGroupedContentItems());
        if (mPullToRefreshAttacher!=null)
            mPullToRefreshAttacher.setRefreshComplete();
    }
}
