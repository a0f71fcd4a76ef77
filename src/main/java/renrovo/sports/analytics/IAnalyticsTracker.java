package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.settings.SettingsManager;

/**
 * An analytics service: a session, page views and events from the Tracking extensions of the feeds.
 */
public interface IAnalyticsTracker {
	/** True if the extension is meant for this service. */
	boolean canParse(TrackingExtension item);

	void initTracking(SettingsManager mgr);

	void startTracking();

	void stopTracking();

	void track(TrackingExtension item);

	void trackEvent(TrackingExtension item);

	void deInitTracking();
}
