/*
 * Exposes the app version for a settings screen, and on construction passes a null item to the
 * settings manager's setShareIntent.
 */
package renrovo.sports.viewmodels;

import com.renrovo.interactive.ViewModel;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;

public class SettingsViewModel extends ViewModel
{
	SettingsManager mSettingsManager;
	public SettingsViewModel(SettingsManager parentSettingsManager, String behaviour) {
		mSettingsManager = parentSettingsManager;
		ExtendedItem eI = null;
		mSettingsManager.setShareIntent(eI);
	}

    /**
     * Read from the settings on each call rather than kept in a field.
     */
    public String getAppVersion()
    {
    	return mSettingsManager.getSettings().getAppVersion();
    }

    public void setAppVersion(String text)
    {

    }
}
