/*
 * Holds configuration-location and feature settings: config folders for production, staging and
 * development, a config file name and a customizable variant, a device-customization flag and tag,
 * and a live-blogging URL with its own flag. Fields are public and mirrored by plain getters and
 * setters.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

/**
 * The section name is spelled out here with "URL" in capitals, so it does not follow the class
 * name's spelling, and renaming the class leaves it unchanged.
 */
@ISettingsProvider.SettingsSection(name = "sports.URLAndFilenameSettings")
public class UrlAndFilenameSettings {

    /**
     * Nothing here picks one of the three folders for an environment; all three are stored side by
     * side and callers choose.
     */
    public String SportsProductionConfigFolder;
    public String SportsStagingConfigFolder;
    public String SportsDevelopmentConfigFolder;
    public String SportsConfigFileName;
    /**
     * A second file name stored alongside SportsConfigFileName; this class neither combines the
     * two nor links either of them to DeviceCustomizationTag.
     */
    public String SportsConfigFileNameCustomizable;
    public boolean DeviceCustomizationEnabled;
    public String DeviceCustomizationTag;
    /**
     * The URL and LiveBloggingEnabled are independent, so setting one does not change the other.
     */
    public String LiveBloggingUrl;
    public boolean LiveBloggingEnabled;

    /**
     * Strings start empty and both flags start false, so device customization and live blogging
     * are off on a fresh instance.
     */
    public UrlAndFilenameSettings() {

        this.SportsProductionConfigFolder = "";
        this.SportsStagingConfigFolder = "";
        this.SportsDevelopmentConfigFolder = "";
        this.SportsConfigFileName = "";
        this.SportsConfigFileNameCustomizable = "";
        this.DeviceCustomizationEnabled = false;
        this.DeviceCustomizationTag = "";
        this.LiveBloggingUrl = "";
        this.LiveBloggingEnabled = false;
    }

    public String getSportsProductionConfigFolder() {
        return SportsProductionConfigFolder;
    }

    public void setSportsProductionConfigFolder(String sportsProductionConfigFolder) {
        SportsProductionConfigFolder = sportsProductionConfigFolder;
    }

    public String getSportsStagingConfigFolder() {
        return SportsStagingConfigFolder;
    }

    public void setSportsStagingConfigFolder(String sportsStagingConfigFolder) {
        SportsStagingConfigFolder = sportsStagingConfigFolder;
    }

    public String getSportsDevelopmentConfigFolder() {
        return SportsDevelopmentConfigFolder;
    }

    public void setSportsDevelopmentConfigFolder(String sportsDevelopmentConfigFolder) {
        SportsDevelopmentConfigFolder = sportsDevelopmentConfigFolder;
    }

    public String getSportsConfigFileName() {
        return SportsConfigFileName;
    }

    public void setSportsConfigFileName(String sportsConfigFileName) {
        SportsConfigFileName = sportsConfigFileName;
    }

    public String getSportsConfigFileNameCustomizable() {
        return SportsConfigFileNameCustomizable;
    }

    public void setSportsConfigFileNameCustomizable(String sportsConfigFileNameCustomizable) {
        SportsConfigFileNameCustomizable = sportsConfigFileNameCustomizable;
    }

    public boolean isDeviceCustomizationEnabled() {
        return DeviceCustomizationEnabled;
    }

    public void setDeviceCustomizationEnabled(boolean deviceCustomizationEnabled) {
        DeviceCustomizationEnabled = deviceCustomizationEnabled;
    }

    public String getDeviceCustomizationTag() {
        return DeviceCustomizationTag;
    }

    public void setDeviceCustomizationTag(String deviceCustomizationTag) {
        DeviceCustomizationTag = deviceCustomizationTag;
    }

    public String getLiveBloggingUrl() {
        return LiveBloggingUrl;
    }

    public void setLiveBloggingUrl(String liveBloggingUrl) {
        LiveBloggingUrl = liveBloggingUrl;
    }

    public boolean isLiveBloggingEnabled() {
        return LiveBloggingEnabled;
    }

    public void setLiveBloggingEnabled(boolean liveBloggingEnabled) {
        LiveBloggingEnabled = liveBloggingEnabled;
    }
}
