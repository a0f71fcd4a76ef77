/*
 * Drives an event list without a navigation panel: after each content load it refills the base
 * menu and ends any pull-to-refresh gesture, and opening an item runs it through the shared item
 * executor.
 */
package renrovo.sports.viewmodels;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class EventListWithoutNavigationViewModel extends ContentAdvViewModel implements IHasPullToRefresh {

	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public EventListWithoutNavigationViewModel(SettingsManager settings_manager, String vm_behavior, String description, Context ctx) {
		super(settings_manager, vm_behavior, description, ctx);
		mSettingsManager = settings_manager;
		setRefreshable(true);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		getLogger().debug("EventListWithoutNavigationViewModel dispose");
	}
    
    public boolean canOpenSport(ExtendedItem newEvent) {
    	return true;
    }
    
    /**
     * Always passes false as the second executeClick argument, where EventListViewModel passes its
     * popFromBackstack flag.
     */
    public void doOpenSport(ExtendedItem newEvent) {
    	mSettingsManager.getItemExecutor().executeClick(newEvent, false, true);
        mSettingsManager.getNavigationDrawer().setSearchAvailable();
    }
  
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher attacher) {
		mPullToRefreshAttacher = attacher;
	}

	@Override
	public void afterLoadingContentItems() {
		updateBaseMenu(new ArrayList<Object>(getInlineGroupedContentItems()));
		// The attacher is null until setPullToRefreshAttacher runs; the menu is updated either
		// way.
		if (mPullToRefreshAttacher != null) 
			mPullToRefreshAttacher.setRefreshComplete();
	}  	
}
