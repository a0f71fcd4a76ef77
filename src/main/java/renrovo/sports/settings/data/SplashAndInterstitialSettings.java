/*
 * Holds timings, tracking-pixel URLs and sponsor names for the splash, loading and interstitial
 * screens. The loading and interstitial screens each have a regular and a primetime variant of
 * both URL and sponsor name, giving four URLs and four names in the same order; the splash screen
 * has only a duration. Every field is public and mirrored by a plain getter/setter pair with no
 * checks.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "sports.SplashAndInterstitialSettings")
public class SplashAndInterstitialSettings {

    /**
     * No unit is declared for these durations, and nothing here converts or clamps them, so a
     * negative value is stored as given.
     */
    public int SplashScreenDuration;
    public int LoadingScreenDuration;
    public int InterstitialScreenDuration;

    /**
     * By name, each URL matches the sponsor-name field in the same position below:
     * LoadingScreenTrackingPixelUrl with LoadingScreenSponsorName, and likewise for the primetime
     * and interstitial variants.
     */
    public String LoadingScreenTrackingPixelUrl;
    public String LoadingScreenPrimetimeTrackingPixelUrl;
    public String InterstitialScreenTrackingPixelUrl;
    public String InterstitialScreenPrimetimeTrackingPixelUrl;

    public String LoadingScreenSponsorName;
    public String LoadingScreenPrimetimeSponsorName;
    public String InterstitialScreenSponsorName;
    public String InterstitialScreenPrimetimeSponsorName;

    /**
     * All durations start at 0 and all eight strings start empty, so getters return 0 and ""
     * rather than null until a value is set.
     */
    public SplashAndInterstitialSettings() {

        this.SplashScreenDuration = 0;
        this.LoadingScreenDuration = 0;
        this.InterstitialScreenDuration = 0;

        this.LoadingScreenTrackingPixelUrl = "";
        this.LoadingScreenPrimetimeTrackingPixelUrl = "";
        this.InterstitialScreenTrackingPixelUrl = "";
        this.InterstitialScreenPrimetimeTrackingPixelUrl = "";

        this.LoadingScreenSponsorName = "";
        this.LoadingScreenPrimetimeSponsorName = "";
        this.InterstitialScreenSponsorName = "";
        this.InterstitialScreenPrimetimeSponsorName = "";
    }

    public int getSplashScreenDuration() {
        return SplashScreenDuration;
    }

    public void setSplashScreenDuration(int splashScreenDuration) {
        SplashScreenDuration = splashScreenDuration;
    }

    public int getLoadingScreenDuration() {
        return LoadingScreenDuration;
    }

    public void setLoadingScreenDuration(int loadingScreenDuration) {
        LoadingScreenDuration = loadingScreenDuration;
    }

    public int getInterstitialScreenDuration() {
        return InterstitialScreenDuration;
    }

    public void setInterstitialScreenDuration(int interstitialScreenDuration) {
        InterstitialScreenDuration = interstitialScreenDuration;
    }

    public String getLoadingScreenTrackingPixelUrl() {
        return LoadingScreenTrackingPixelUrl;
    }

    public void setLoadingScreenTrackingPixelUrl(String loadingScreenTrackingPixelUrl) {
        LoadingScreenTrackingPixelUrl = loadingScreenTrackingPixelUrl;
    }

    /**
     * Primetime variants are separate fields; nothing here chooses between the regular and
     * primetime value, so that choice is left to callers.
     */
    public String getLoadingScreenPrimetimeTrackingPixelUrl() {
        return LoadingScreenPrimetimeTrackingPixelUrl;
    }

    public void setLoadingScreenPrimetimeTrackingPixelUrl(String loadingScreenPrimetimeTrackingPixelUrl) {
        LoadingScreenPrimetimeTrackingPixelUrl = loadingScreenPrimetimeTrackingPixelUrl;
    }

    public String getInterstitialScreenTrackingPixelUrl() {
        return InterstitialScreenTrackingPixelUrl;
    }

    public void setInterstitialScreenTrackingPixelUrl(String interstitialScreenTrackingPixelUrl) {
        InterstitialScreenTrackingPixelUrl = interstitialScreenTrackingPixelUrl;
    }

    public String getInterstitialScreenPrimetimeTrackingPixelUrl() {
        return InterstitialScreenPrimetimeTrackingPixelUrl;
    }

    public void setInterstitialScreenPrimetimeTrackingPixelUrl(String interstitialScreenPrimetimeTrackingPixelUrl) {
        InterstitialScreenPrimetimeTrackingPixelUrl = interstitialScreenPrimetimeTrackingPixelUrl;
    }

    public String getLoadingScreenSponsorName() {
        return LoadingScreenSponsorName;
    }

    public void setLoadingScreenSponsorName(String loadingScreenSponsorName) {
        LoadingScreenSponsorName = loadingScreenSponsorName;
    }

    /**
     * The sponsor-name variants follow the same rule: each is read and written on its own, and
     * setting one never changes another.
     */
    public String getLoadingScreenPrimetimeSponsorName() {
        return LoadingScreenPrimetimeSponsorName;
    }

    public void setLoadingScreenPrimetimeSponsorName(String loadingScreenPrimetimeSponsorName) {
        LoadingScreenPrimetimeSponsorName = loadingScreenPrimetimeSponsorName;
    }

    public String getInterstitialScreenSponsorName() {
        return InterstitialScreenSponsorName;
    }

    public void setInterstitialScreenSponsorName(String interstitialScreenSponsorName) {
        InterstitialScreenSponsorName = interstitialScreenSponsorName;
    }

    public String getInterstitialScreenPrimetimeSponsorName() {
        return InterstitialScreenPrimetimeSponsorName;
    }

    public void setInterstitialScreenPrimetimeSponsorName(String interstitialScreenPrimetimeSponsorName) {
        InterstitialScreenPrimetimeSponsorName = interstitialScreenPrimetimeSponsorName;
    }
}
