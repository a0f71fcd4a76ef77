/*
 * Shows a grid menu of search results built on the navigation content base. A web-page pick
 * selects the item in the grid, logs its title and executes it with the first flag false. A
 * navigation pick executes it with the first flag true and selects nothing.
 */
package renrovo.sports.viewmodels.athletics.athletes;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

public class AthletesSearchViewModel extends NavContentAdvViewModel{

    private SettingsManager mSettingsManager;
    private Context mContext;
   	private int mMenuResId;

    public AthletesSearchViewModel(SettingsManager parentSettingsManager, String behaviour, String spuuid, Context context, int menuResId) {
        super(parentSettingsManager, behaviour, spuuid, context);
        mContext = context;
        mSettingsManager = parentSettingsManager;
        mMenuResId = menuResId;
        // Called only after the fields are set, and binds the grid to the "Selected" and
        // "ContentItems" properties.
        setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.GRIDVIEW, mMenuResId, "Selected", "ContentItems");
    }

    public boolean canGoToWebPage(ExtendedItem source) {
        return true;
    }
    
    public void doGoToWebPage(ExtendedItem source) {
		selectItemInBaseMenu(source);
		// Reads source.Title, so a null item throws here before the click is executed.
		mSettingsManager.getLogger().info("AthletesSearchViewModel doGoToWebPage item = " + source.Title);

		mSettingsManager.getItemExecutor().executeClick(source, false, true);
    }
    
    public boolean canSelectItemInNavigation(ExtendedItem source) {
		return true;
	}
	
	public void doSelectItemInNavigation(ExtendedItem source) {
		// Unlike doGoToWebPage, this skips the grid selection and passes true as the first flag.
		mSettingsManager.getItemExecutor().executeClick(source, true, true);
	}	

}
