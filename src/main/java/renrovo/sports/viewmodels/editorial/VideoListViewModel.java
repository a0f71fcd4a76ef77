/*
 * Shows a behavior's content items as a video list. The constructor picks a grid menu on tablets
 * and an extended list view otherwise, binds both to the "ContentItemsWithSponsors" property, and
 * turns on refresh. After each content load that property is raised again, so the menu re-reads
 * getContentItemsWithSponsors, and the pull-to-refresh indicator is stopped if an attacher has
 * been set. Item clicks go through the settings manager's item executor; navigation and video
 * opening pass different values in the second argument.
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
import java.util.Collection;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VideoListViewModel extends NavContentAdvViewModel implements
		IHasPullToRefresh {

	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public VideoListViewModel(SettingsManager settingsManager, String behavior,
			String contentType, Context context, int menuResourceId) {
		super(settingsManager, behavior, contentType, context);

		mSettingsManager = settingsManager;

		if (settingsManager.getSettings().isTablet()) {
			setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW,
					menuResourceId, "Selected", "ContentItemsWithSponsors");
		} else {
			setupBaseMenu(
					SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW,
					menuResourceId, "Selected", "ContentItemsWithSponsors");
		}

		setRefreshable(true);
	}

	@Override
	public void afterLoadingContentItems() {
		super.afterLoadingContentItems();
		
		// The property name must match the one passed to setupBaseMenu, or the menu is never told
		// to re-read its items.
		raisePropertyChanged("ContentItemsWithSponsors");
		
		// The attacher stays null until setPullToRefreshAttacher is called, so loads that finish
		// before then skip this step.
		if (mPullToRefreshAttacher != null) {
			mPullToRefreshAttacher.setRefreshComplete();
		}
	}
	
	public List<Object> getContentItemsWithSponsors() {
		getLogger().debug("VideoListViewModel getContentItemsWithSponsors");
		// The content is fetched with a null tag filter and a true flag, copied into a new list,
		// and each element is mapped through Utils.convertExtendedItemsToSponsorItems.
		ArrayList<Object> array = new ArrayList<Object>(
				(Collection<? extends Object>) getContentItems(null, true));
		return Iterables.monoFrom(array).select(Utils.convertExtendedItemsToSponsorItems).toList();
	}

	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		mSettingsManager.getItemExecutor().executeClick(item, true, true);
	}

	public boolean canOpenVideo(ExtendedItem item) {
		// Only items that carry the "isVideo" behavior can be opened.
		if (item.hasBehavior("isVideo")) {
			return true;
		} else {
			return false;
		}
	}

	public void doOpenVideo(ExtendedItem item) {
		mSettingsManager.getItemExecutor().executeClick(item, false, true);
	}

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher view) {
		mPullToRefreshAttacher = view;
	}
}
