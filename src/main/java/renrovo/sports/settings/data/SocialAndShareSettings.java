/*
 * Holds the sharing flag, the share subject and message text, and an app-store URL. The public
 * fields and the getter/setter pairs share the same storage.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "sports.SocialAndShareSettings")
public class SocialAndShareSettings {

    public boolean SocialShareEnabled;
    public String SocialShareSubjectText;
    public String SocialShareMessageText;
    /**
     * Stored as a plain string; nothing here checks that it is a well-formed URL.
     */
    public String AppStoreUrl;

    /**
     * Sharing starts disabled and every text starts empty, so an unset instance yields "" instead
     * of null; setters can still store null.
     */
    public SocialAndShareSettings() {

        this.SocialShareEnabled = false;
        this.SocialShareSubjectText = "";
        this.SocialShareMessageText = "";
        this.AppStoreUrl = "";
    }

    public boolean isSocialShareEnabled() {
        return SocialShareEnabled;
    }

    public void setSocialShareEnabled(boolean socialShareEnabled) {
        SocialShareEnabled = socialShareEnabled;
    }

    public String getSocialShareSubjectText() {
        return SocialShareSubjectText;
    }

    public void setSocialShareSubjectText(String socialShareSubjectText) {
        SocialShareSubjectText = socialShareSubjectText;
    }

    public String getSocialShareMessageText() {
        return SocialShareMessageText;
    }

    public void setSocialShareMessageText(String socialShareMessageText) {
        SocialShareMessageText = socialShareMessageText;
    }

    public String getAppStoreUrl() {
        return AppStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        AppStoreUrl = appStoreUrl;
    }
}
