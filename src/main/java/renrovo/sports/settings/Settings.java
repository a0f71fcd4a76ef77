/*
 * Holds the app's configuration as a set of section objects plus device flags, and builds the URL
 * of the sports config file from them. getConfigUrl starts from getConfigBaseUrl, which picks a
 * folder by the config type, then optionally appends a device-specific tag and finally a file
 * name. Both URL methods read mUrlAndFilenameSettings, so that section must be set before either
 * is called. clone is a shallow Object copy, so a clone shares the same section objects with the
 * original.
 */
package renrovo.sports.settings;

import android.os.Build;

import renrovo.sports.settings.data.AdvertisingSettings;
import renrovo.sports.settings.data.ConnectionSettings;
import renrovo.sports.settings.data.ContactSettings;
import renrovo.sports.settings.data.GeneralSettings;
import renrovo.sports.settings.data.LoggingSettings;
import renrovo.sports.settings.data.PushNotificationSettings;
import renrovo.sports.settings.data.SocialAndShareSettings;
import renrovo.sports.settings.data.SplashAndInterstitialSettings;
import renrovo.sports.settings.data.UrlAndFilenameSettings;

import java.util.Locale;

public class Settings implements Cloneable
{
    /**
     * Chooses "tablet" rather than "smartphone" when getConfigUrl substitutes the $DEVICE$
     * placeholder.
     */
    private boolean isTablet = false;
    private boolean isDivaTablet = false;

    /**
     * Each section starts as null and is only filled by its setter; getters return whatever was
     * last set, null included.
     */
    private UrlAndFilenameSettings mUrlAndFilenameSettings = null;
    private SplashAndInterstitialSettings mSplashAndInterstitialSettings = null;
    private SocialAndShareSettings mSocialAndShareSettings = null;
    private PushNotificationSettings mPushNotificationSettings = null;
    private ContactSettings mContactSettings = null;
    private ConnectionSettings mConnectionSettings = null;
    private GeneralSettings mGeneralSettings = null;
    private LoggingSettings mLoggingSettings = null;
    private AdvertisingSettings mAdvertisingSettings = null;
    /**
     * Default used until setAllCountriesImageDensity replaces it.
     */
    private String mAllCountriesImageDensity = "xhdpi";
	private String mAppVersion = "";

	private String mMailChooserString = "";


    public UrlAndFilenameSettings getUrlAndFilenameSettings() { return mUrlAndFilenameSettings; }
    public void setUrlAndFilenameSettings(UrlAndFilenameSettings settings) { mUrlAndFilenameSettings = settings; }

    public SplashAndInterstitialSettings getSplashAndInterstitialSettings() { return mSplashAndInterstitialSettings; }
    public void setSplashAndInterstitialSettings(SplashAndInterstitialSettings settings) { mSplashAndInterstitialSettings = settings; }

    public SocialAndShareSettings getSocialAndShareSettings() { return mSocialAndShareSettings; }
    public void setSocialAndShareSettings(SocialAndShareSettings settings) { mSocialAndShareSettings = settings; }

    public PushNotificationSettings getPushNotificationSettings() { return mPushNotificationSettings; }
    public void setPushNotificationSettings(PushNotificationSettings settings) { mPushNotificationSettings = settings; }

    public ContactSettings getContactSettings() { return mContactSettings; }
    public void setContactSettings(ContactSettings settings) { mContactSettings = settings; }

    public ConnectionSettings getConnectionSettings() { return mConnectionSettings; }
    public void setConnectionSettings(ConnectionSettings settings) { mConnectionSettings = settings; }

    public GeneralSettings getGeneralSettings() { return mGeneralSettings; }
    public void setGeneralSettings(GeneralSettings settings) { mGeneralSettings = settings; }

    public LoggingSettings getLoggingSettings() { return mLoggingSettings; }
    public void setLoggingSettings(LoggingSettings settings) { mLoggingSettings = settings; }

    public AdvertisingSettings getAdvertisingSettings() { return mAdvertisingSettings; }
    public void setAdvertisingSettings(AdvertisingSettings settings) { mAdvertisingSettings = settings; }

    public String getAllCountriesImageDensity() { return mAllCountriesImageDensity; }
    public void setAllCountriesImageDensity(String allCountriesImageDensity) { mAllCountriesImageDensity = allCountriesImageDensity;}

	public String getAppVersion() { return mAppVersion; }
	public void setAppVersion(String appVersion) { mAppVersion = appVersion; }

	public String getMailChooserString() {
		return mMailChooserString;
	}

	public void setMailChooserString(String mailChooserString) {
		mMailChooserString = mailChooserString;
	}

    /**
     * CUSTOMIZABLE has no folder branch in getConfigBaseUrl, so it resolves to the production
     * folder.
     */
    public enum CONFIG_TYPE { PRODUCTION, STAGING, DEVELOPMENT, CUSTOMIZABLE }

    private CONFIG_TYPE mConfigType;
    public CONFIG_TYPE getConfigType() { return mConfigType; }
    public void setConfigType( CONFIG_TYPE type ) { mConfigType = type; }

    /**
     * A shallow copy: reassigning a section through a setter on the clone leaves the original
     * alone, but changing fields inside a shared section object affects both.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Builds base folder, then device tag, then file name. For example, with base "B/", tag
     * "$DEVICE$/" and isTablet true, the URL becomes "B/tablet/" followed by the chosen config
     * file name.
     */
    public String getConfigUrl(boolean customizable)
    {
        String url = getConfigBaseUrl();

        if (getUrlAndFilenameSettings().isDeviceCustomizationEnabled())
        {
            url += getUrlAndFilenameSettings().getDeviceCustomizationTag();
            // The replace runs over the whole URL built so far, so a $DEVICE$ in the base folder
            // is substituted as well as one in the tag.
            url = url.replace("$DEVICE$", isTablet ? "tablet" : "smartphone");
        }

        // The customizable flag only picks the file name; the folder still comes from the config
        // type.
        if(customizable)
        {
            url += getUrlAndFilenameSettings().getSportsConfigFileNameCustomizable();
        }
        else
        {
            url += getUrlAndFilenameSettings().getSportsConfigFileName();
        }
        return url;
    }

    public String getConfigBaseUrl()
    {
        // Starting from the production folder makes a null or CUSTOMIZABLE config type fall back
        // to production, since none of the checks below match them.
        String url = getUrlAndFilenameSettings().getSportsProductionConfigFolder();

        if (getConfigType() == CONFIG_TYPE.PRODUCTION)
        {
            url = getUrlAndFilenameSettings().getSportsProductionConfigFolder();
        }

        if (getConfigType() == CONFIG_TYPE.STAGING)
        {
            url = getUrlAndFilenameSettings().getSportsStagingConfigFolder();
        }

        if (getConfigType() == CONFIG_TYPE.DEVELOPMENT)
        {
            url = getUrlAndFilenameSettings().getSportsDevelopmentConfigFolder();
        }

        return url;
    }

    public boolean isTablet() { return isTablet; }
    public void setIsTablet( boolean tab ) { isTablet = tab; }

    public boolean isDivaTablet() { return isDivaTablet; }
    public void setIsDivaTablet( boolean tab ) { isDivaTablet = tab; }

    /**
     * Gives the API level as a decimal string, for example "30" on API level 30.
     */
    public String getAndroidVersion() { return ""+Build.VERSION.SDK_INT; }
    public String getLocale() { return Locale.getDefault().getLanguage(); }
    /**
     * Keeps any language code that starts with "ar" and maps every other one to "en"; for example,
     * "de" becomes "en" while "ar" stays "ar".
     */
    public String getSupportedLocale() {
        String locale = getLocale();
        if(!locale.startsWith("ar"))
            locale = "en";
        return locale;
    }
}
