/*
 * Shows a grid menu of items and opens the one the user picks. A pick marks the item selected,
 * runs it through the item executor and then makes search available in the navigation drawer. When
 * content finishes loading it also ends any pull-to-refresh indicator that has been attached.
 */
package renrovo.sports.viewmodels.athletics.athletes;

import android.content.Context;

import com.renrovo.common.ILoggable;
import com.renrovo.common.ILogger;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class AthletesByCountryViewModel extends ContentAdvViewModel implements ILoggable, IHasPullToRefresh {

	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;



	public AthletesByCountryViewModel(SettingsManager parentSettingsManager, String behaviour, String spuuid, Context context, int menuResId) {
		super(parentSettingsManager, behaviour, spuuid, context);
		setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, menuResId, "Selected", "ContentItems");
		mSettingsManager =  parentSettingsManager;
		// Phones pass true as the back-stack flag to executeClick and tablets pass false, since
		// the value is fixed here from isTablet.
		popFromBackstack = !mSettingsManager.getSettings().isTablet();
	}
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		mPullToRefreshAttacher = pullToRefreshAttacher;
	}

	@Override
    public void setLogger(ILogger value)
	{
		super.setLogger(value);

	}

	public boolean canOpenCountryAthletes(ExtendedItem source) {
		return true;
	}

	public void doOpenCountryAthletes(ExtendedItem source) {
		// The selection is made before the click runs, and search is enabled only after it.
		selectItemInBaseMenu(source);
		mSettingsManager.getItemExecutor().executeClick(source, popFromBackstack, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}

	boolean popFromBackstack;
	@Override
	public void afterLoadingContentItems(){
		super.afterLoadingContentItems();
		// The attacher comes only from setPullToRefreshAttacher, so it can still be null when
		// loading completes.
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}

}
