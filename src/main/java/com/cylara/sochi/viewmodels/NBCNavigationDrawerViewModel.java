/*
 * Picks the navigation drawer's starting menu entry: the "isPrimeTime" entry when its Switch
 * extension reports prime time, otherwise the startup behaviour from the general settings.
 * duringPrimetime finds that entry among the visible menu items, reads its Switch and asks
 * NBCUtils, treating any exception as not prime time. reopenFromResume only logs a warning and
 * does not call the base implementation.
 */
package com.cylara.sochi.viewmodels;

import android.app.Activity;

import com.cylara.sochi.NBCUtils;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.Switch;
import renrovo.sports.services.INavigationDrawer;
import renrovo.sports.services.ITDMFResponseHandler;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.NavigationDrawerViewModel;

public class NBCNavigationDrawerViewModel extends NavigationDrawerViewModel implements INavigationDrawer, ITDMFResponseHandler {
	public NBCNavigationDrawerViewModel(SettingsManager settingsManager,
			String behaviorLabelOutgoingIntent_key,
			Activity host,
			int drawer_layout_res_id,
			int drawer_menu_res_id,
			int search_edittext_res_id,
			String propertyNameSelectItem,
			String propertyNameDrawerItems) {
		super(settingsManager, behaviorLabelOutgoingIntent_key, host, drawer_layout_res_id, drawer_menu_res_id, search_edittext_res_id, propertyNameSelectItem, propertyNameDrawerItems);
	}
	
	@Override
	protected int getDefaultMenuPosition() {
		// Prime time takes priority over the user's startup setting; when no "isPrimeTime" entry
		// is visible, duringPrimetime is false and the settings path is used.
		return this.duringPrimetime()?
				getPositionForBehaviour("isPrimeTime") :
				getPositionForBehaviour(mSettingsManager.getSettings().getGeneralSettings().getDefaultBehaviourOpenedOnStartup());
	}
	
	private boolean duringPrimetime() {
		boolean result = false;
		// A failed cast or any other exception in this lookup is caught below, logged, and leaves
		// result false.
		try { 
			int data_index_position		= this.getPositionForBehaviour("isPrimeTime");
			// -1 means no visible menu item has the "isPrimeTime" behaviour, so result stays
			// false.
			if (data_index_position != -1) {
				ExtendedItem item		= (ExtendedItem) mItemsVisibleInMenu.get(data_index_position);
				Switch swt				= (Switch) item.Extensions.get("Switch");
				result					= NBCUtils.isPrimeTime(swt);
			}
		}
		catch (Exception e) { getLogger().warning("NavigationDrawerViewModel duringPrimetime exception = " + e.getMessage()); }
		return result;
	}
	
	@Override
	protected void reopenFromResume(int default_position) {
		final String TAG = getClass().getSimpleName();
		getLogger().warning(TAG + " reopenFromResume");
	}	
}
