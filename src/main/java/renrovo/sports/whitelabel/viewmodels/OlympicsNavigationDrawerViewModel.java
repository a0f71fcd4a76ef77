/*
 * Navigation drawer view model that passes all of its settings and resource IDs unchanged to
 * NavigationDrawerViewModel and overrides only what happens when the drawer is reopened on resume.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.app.Activity;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.NavigationDrawerViewModel;

public class OlympicsNavigationDrawerViewModel extends NavigationDrawerViewModel {
	
	public OlympicsNavigationDrawerViewModel(SettingsManager settings_manager, String behavior, Activity context, int drawer_layout_res_id, int drawer_menu_res_id, int search_edittext_res_id, String propName_Selected, String propName_ContentItems) 
	{
		super(settings_manager, behavior, context, drawer_layout_res_id, drawer_menu_res_id, search_edittext_res_id, propName_Selected, propName_ContentItems);
	}
	
	// Only logs; the default menu item is not reopened on resume.
	@Override	
	protected void reopenFromResume(final int default_position)
	{		
		getLogger().debug(this.getClass().getSimpleName() + " reopenFromResume");
	}	
}
