/*
 * Holds connection timing values with defaults set in the constructor. The public fields and the
 * getter/setter pairs read and write the same storage, so a change made one way is seen the other
 * way.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

@ISettingsProvider.SettingsSection(name = "sports.ConnectionSettings")
public class ConnectionSettings {

    public int ImageCacheTimeoutInSeconds;
    public int FeedCacheTimeoutInSeconds;
    public int TDMFRetrieverConnectionTimeoutInSeconds;

    /**
     * Defaults are 180 for the image cache, 300 for the feed cache and 30 for the retriever
     * connection timeout. Setters accept any int, including zero or a negative number.
     */
    public ConnectionSettings() {

        this.ImageCacheTimeoutInSeconds = 180;
        this.FeedCacheTimeoutInSeconds = 300;
        this.TDMFRetrieverConnectionTimeoutInSeconds = 30;

    }

    public int getImageCacheTimeoutInSeconds() {
        return ImageCacheTimeoutInSeconds;
    }

    public void setImageCacheTimeoutInSeconds(int imageCacheTimeoutInSeconds) {
        ImageCacheTimeoutInSeconds = imageCacheTimeoutInSeconds;
    }

    public int getFeedCacheTimeoutInSeconds() {
        return FeedCacheTimeoutInSeconds;
    }

    public void setFeedCacheTimeoutInSeconds(int feedCacheTimeoutInSeconds) {
        FeedCacheTimeoutInSeconds = feedCacheTimeoutInSeconds;
    }

    public int getTDMFRetrieverConnectionTimeoutInSeconds() {
        return TDMFRetrieverConnectionTimeoutInSeconds;
    }

    public void setTDMFRetrieverConnectionTimeoutInSeconds(int TDMFRetrieverConnectionTimeoutInSeconds) {
        this.TDMFRetrieverConnectionTimeoutInSeconds = TDMFRetrieverConnectionTimeoutInSeconds;
    }
}
