/*
 * Drives a Flurry session for the parent activity. initTracking stores the settings manager and
 * sets the initialized flag. startTracking and stopTracking open and close the session only after
 * that. deInitTracking closes the session and then clears the flag, so start and stop do nothing
 * until initTracking runs again. Only items whose type is exactly "Flurry" are accepted, and both
 * track methods send nothing.
 */
package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;
import com.flurry.android.FlurryAgent;

import renrovo.sports.settings.SettingsManager;

public class FlurryTracker  implements IAnalyticsTracker {

	SettingsManager mSettingsManager; 
	private boolean isInitialized = false;
	
	@Override
	public boolean canParse(TrackingExtension item) {
		return "Flurry".equals(item.Type);
	}

	@Override
	public void initTracking(SettingsManager mgr) {
		mSettingsManager = mgr; 
		mSettingsManager.getLogger().debug("FlurryTracker initTracking");
		isInitialized = true;
	}

	@Override
	public void startTracking() {
		// Start session
		if (isInitialized) {
			mSettingsManager.getLogger().debug("FlurryTracker startTracking");
			FlurryAgent.onStartSession(mSettingsManager.getParentActivity(), mSettingsManager.getSettings().getLoggingSettings().getTrackingServiceAPIKey("Flurry"));			
		}
	}

	@Override
	public void stopTracking() {
		// End session
		if (isInitialized) {
			mSettingsManager.getLogger().debug("FlurryTracker stopTracking");
			FlurryAgent.onEndSession(mSettingsManager.getParentActivity());
		}
	}

	@Override
	public void track(TrackingExtension item) {
	}

	@Override
	public void deInitTracking() {
		// End session
		if (isInitialized) {
			mSettingsManager.getLogger().debug("FlurryTracker deInitTracking");
			stopTracking();
			isInitialized = false;
		}
	}

	@Override
	public void trackEvent(TrackingExtension item) {
	}	
	
}
