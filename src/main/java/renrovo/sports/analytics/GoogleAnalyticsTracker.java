/*
 * Sends Google Analytics hits for items whose type is "GoogleAnalytics". initTracking creates a
 * tracker from the API key in the logging settings. When the key is empty, or initialization has
 * already happened, it keeps any tracker injected through the constructor or setter. track sends
 * only while a tracker exists and the initialized flag is set.
 */
package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import renrovo.sports.settings.SettingsManager;

import java.util.HashMap;

public class GoogleAnalyticsTracker implements IAnalyticsTracker {

	Tracker mTracker = null;
	SettingsManager mSettingsManager; 
	private boolean isInitialized = false;
	
	public GoogleAnalyticsTracker() {
	}	
	
	public GoogleAnalyticsTracker(Tracker tracker) {
		this.mTracker = tracker;
	}
	
	public void setMTracker(Tracker mTracker) {
		this.mTracker = mTracker;
	}

	@Override
	public boolean canParse(TrackingExtension item) {
		return "GoogleAnalytics".equals(item.Type);
	}
	
	@Override
	public void initTracking(SettingsManager mgr) {
		mSettingsManager = mgr;
		String apikey = mSettingsManager.getSettings().getLoggingSettings().getTrackingServiceAPIKey("GoogleAnalytics");
		// An empty key or a repeat call leaves mTracker and isInitialized untouched; the log level
		// only reports whether an injected tracker exists.
		if (apikey.equals("") || isInitialized) {
			if (this.mTracker == null)
				mSettingsManager.getLogger().warning("GoogleAnalyticsTracker no tracker, no api key - no tracking!");
			else
				mSettingsManager.getLogger().debug("GoogleAnalyticsTracker initTracking");				
		} else {
			mSettingsManager.getLogger().debug("GoogleAnalyticsTracker initTracking");
			mTracker = GoogleAnalytics.getInstance(mSettingsManager.getParentActivity()).getTracker(apikey);
			isInitialized = true;
		}
	}

	@Override
	public void startTracking() {
	}

	@Override
	public void stopTracking() {
	}

	@Override
	public void deInitTracking() {
		if (isInitialized) {
			mSettingsManager.getLogger().debug("GoogleAnalyticsTracker deInitTracking");
			this.mTracker = null;
			isInitialized = false;
		}
	}	
	
	@Override
	public void track(TrackingExtension item) {
		// An injected tracker alone is not enough, because isInitialized is set only by the
		// key-based branch of initTracking. deInitTracking drops the tracker as well.
		if (this.mTracker == null || !isInitialized) return;
		mSettingsManager.getLogger().debug("GoogleAnalyticsTracker track "+ item.Action + " " + item.Parameters.get("pageView"));
		HashMap<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put("&t", item.Action);
        // The item's Action becomes the hit type and its pageView parameter becomes the screen
        // name.
        hitParameters.put("&cd", (String) item.Parameters.get("pageView"));
        this.mTracker.send(hitParameters);
    }

	@Override
	public void trackEvent(TrackingExtension item) {
		
	}
}
