/*
 * Holds app-wide options: strings for startup and settings-screen behaviour, a RAM threshold for
 * search, a shared-preferences tag, a Layout of extension colours and two feature flags. Each
 * field is public and can also be reached through a getter/setter pair over the same storage, so
 * neither path validates or copies the value.
 */
package renrovo.sports.settings.data;

import renrovo.sports.data.Layout;
import renrovo.sports.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "sports.GeneralSettings")
public class GeneralSettings {

    public String DefaultBehaviourOpenedOnStartup;
    public String SettingsFragmentBehaviour;
    public int MinimumDeviceRAMToEnableSearch;
    public String SharedPreferencesTag;
    /**
     * The only field whose default is null, so callers of getExtensionLayoutColors must handle
     * null until a Layout is set. The setter stores the reference it is given, so later changes
     * made to that object elsewhere show here.
     */
    public Layout ExtensionLayoutColors;
    public boolean SaveForLaterEnabled;
    public boolean EmergencyEnabled;

    /**
     * Strings start empty, the RAM threshold starts at 0 and both flags start false, so a freshly
     * built instance has neither save-for-later nor emergency switched on.
     */
    public GeneralSettings() {

        this.DefaultBehaviourOpenedOnStartup = "";
        this.SettingsFragmentBehaviour = "";
        this.MinimumDeviceRAMToEnableSearch = 0;
        this.SharedPreferencesTag = "";
        this.ExtensionLayoutColors = null;
        this.SaveForLaterEnabled = false;
        this.EmergencyEnabled = false;
    }

    public String getDefaultBehaviourOpenedOnStartup() {
        return DefaultBehaviourOpenedOnStartup;
    }

    public void setDefaultBehaviourOpenedOnStartup(String defaultBehaviourOpenedOnStartup) {
        DefaultBehaviourOpenedOnStartup = defaultBehaviourOpenedOnStartup;
    }

    public String getSettingsFragmentBehaviour() {
        return SettingsFragmentBehaviour;
    }

    public void setSettingsFragmentBehaviour(String settingsFragmentBehaviour) {
        SettingsFragmentBehaviour = settingsFragmentBehaviour;
    }

    public int getMinimumDeviceRAMToEnableSearch() {
        return MinimumDeviceRAMToEnableSearch;
    }

    public void setMinimumDeviceRAMToEnableSearch(int minimumDeviceRAMToEnableSearch) {
        MinimumDeviceRAMToEnableSearch = minimumDeviceRAMToEnableSearch;
    }

    public String getSharedPreferencesTag() {
        return SharedPreferencesTag;
    }

    public void setSharedPreferencesTag(String sharedPreferencesTag) {
        SharedPreferencesTag = sharedPreferencesTag;
    }

    public Layout getExtensionLayoutColors() {
        return ExtensionLayoutColors;
    }

    public void setExtensionLayoutColors(Layout extensionLayoutColors) {
        ExtensionLayoutColors = extensionLayoutColors;
    }

    public boolean isSaveForLaterEnabled() {
        return SaveForLaterEnabled;
    }

    public void setSaveForLaterEnabled(boolean saveForLaterEnabled) {
        SaveForLaterEnabled = saveForLaterEnabled;
    }

    public boolean isEmergencyEnabled() {
        return EmergencyEnabled;
    }

    public void setEmergencyEnabled(boolean emergencyEnabled) {
        EmergencyEnabled = emergencyEnabled;
    }
}
