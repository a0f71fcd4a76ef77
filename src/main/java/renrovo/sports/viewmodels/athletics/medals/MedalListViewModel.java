/*
 * Shows medal content as an extended list view built from inline grouped content items, with
 * pull-to-refresh enabled. After each content load the base menu is rebuilt from a copy of those
 * items and any attached refresh indicator is marked complete. Selecting an athlete runs the
 * item's URL through the item executor.
 */
package renrovo.sports.viewmodels.athletics.medals;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedalListViewModel extends ContentAdvViewModel implements IHasPullToRefresh {

    private SettingsManager mSettingsManager;
    
    public MedalListViewModel(SettingsManager mgr, String behavior, String url, Context context, int main_menu_resid) {
        super(mgr, behavior, url, context);
        
        setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, main_menu_resid, "Selected", "InlineGroupedContentItems"); // displayed content : InlineGroupedContent
        mSettingsManager = mgr;
        setRefreshable(true);
    }

    public boolean canSelectAthlete(ExtendedItem item) {
          return true;
    }
    
    public void doSelectAthlete(ExtendedItem item) {
    	// Only on tablets is the chosen item marked as selected in the base menu before the click
    	// runs.
    	if (mSettingsManager.getSettings().isTablet()) selectItemInBaseMenu(item);
    	mSettingsManager.getItemExecutor().executeClick(item.Url, false, true);
    }


    private PullToRefreshAttacher mPullToRefreshAttacher;

    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher attacher) {
        mPullToRefreshAttacher = attacher;
    }

    @Override
    public void afterLoadingContentItems(){
        updateBaseMenu(new ArrayList<Object>(getInlineGroupedContentItems()));

        // The attacher is supplied from outside through setPullToRefreshAttacher and may still be
        // null when content arrives.
        if ( mPullToRefreshAttacher!= null)     	
           mPullToRefreshAttacher.setRefreshComplete();

    }


}
