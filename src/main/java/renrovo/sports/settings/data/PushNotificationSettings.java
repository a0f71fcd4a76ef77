/*
 * Holds push-notification settings: an enabled flag, plus the server token, URL, IP, target type,
 * customer, language, country and timeout. Each is a public field mirrored by a getter/setter pair
 * with no checks.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "sports.PushNotificationSettings")
public class PushNotificationSettings {

    public boolean PushNotificationsEnabled;
    /**
     * Token, URL and IP are independent strings; nothing here derives one from another or checks
     * their format.
     */
    public String PushServerToken;
    public String PushServerUrl;
    public String PushServerIP;
    /**
     * The constructor assigns nothing to this field or to the timeout, so both keep Java's int
     * default of 0 until set.
     */
    public int PushServerTargetType;
    public String PushServerCustomer;
    public String PushServerLanguage;
    /**
     * Language and country are free-form strings with no format check.
     */
    public String PushServerCountry;
    public int PushServerTimeoutInMilliseconds;

    //region constructors

    public PushNotificationSettings() {

        // Notifications start disabled and every string starts empty, so getters return "" rather
        // than null unless a setter passes null.
        this.PushNotificationsEnabled = false;
        this.PushServerToken = "";
        this.PushServerUrl = "";
        this.PushServerIP = "";
        this.PushServerCustomer = "";
        this.PushServerLanguage = "";
        this.PushServerCountry = "";
    }

    //endregion

    //region getters & setters

    public boolean isPushNotificationsEnabled() {
        return PushNotificationsEnabled;
    }

    public void setPushNotificationsEnabled(boolean pushNotificationsEnabled) {
        PushNotificationsEnabled = pushNotificationsEnabled;
    }

    public String getPushServerToken() {
        return PushServerToken;
    }

    public void setPushServerToken(String pushServerToken) {
        PushServerToken = pushServerToken;
    }

    public String getPushServerUrl() {
        return PushServerUrl;
    }

    public void setPushServerUrl(String pushServerUrl) {
        PushServerUrl = pushServerUrl;
    }

    public String getPushServerIP() {
        return PushServerIP;
    }

    public void setPushServerIP(String pushServerIP) {
        PushServerIP = pushServerIP;
    }

    public int getPushServerTargetType() {
        return PushServerTargetType;
    }

    /**
     * Accepts any int; no set of allowed target types is defined here.
     */
    public void setPushServerTargetType(int pushServerTargetType) {
        PushServerTargetType = pushServerTargetType;
    }

    public String getPushServerCustomer() {
        return PushServerCustomer;
    }

    public void setPushServerCustomer(String pushServerCustomer) {
        PushServerCustomer = pushServerCustomer;
    }

    public String getPushServerLanguage() {
        return PushServerLanguage;
    }

    public void setPushServerLanguage(String pushServerLanguage) {
        PushServerLanguage = pushServerLanguage;
    }

    public String getPushServerCountry() {
        return PushServerCountry;
    }

    public void setPushServerCountry(String pushServerCountry) {
        PushServerCountry = pushServerCountry;
    }

    public int getPushServerTimeoutInMilliseconds() {
        return PushServerTimeoutInMilliseconds;
    }

    public void setPushServerTimeoutInMilliseconds(int pushServerTimeoutInMilliseconds) {
        PushServerTimeoutInMilliseconds = pushServerTimeoutInMilliseconds;
    }
    //endregion
}
