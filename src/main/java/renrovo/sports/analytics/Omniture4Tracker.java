/*
 * Reports states and actions through the Adobe Mobile Config and Analytics APIs for items whose
 * type is exactly "Omniture". initTracking binds the application context once. startTracking and
 * stopTracking resume and pause lifecycle collection, and deInitTracking pauses collection and
 * clears the context. Every call except initTracking does nothing until initialization has
 * happened.
 */
package renrovo.sports.analytics;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.settings.SettingsManager;

import java.util.Hashtable;

public class Omniture4Tracker implements IAnalyticsTracker {
	
	SettingsManager mSettingsManager;
	private boolean isInitialized = false;
	@Override
	public boolean canParse(TrackingExtension item) {
		return "Omniture".equals(item.Type);
	}

	@Override
	public void initTracking(SettingsManager mgr) {
		mSettingsManager = mgr;
		if (!isInitialized) {
			mSettingsManager.getLogger().debug("Omniture4Tracker initTracking");
			Config.setContext(mSettingsManager.getParentApplication());
			isInitialized = true;
		}
		
	}

	@Override
	public void startTracking() {
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture4Tracker startTracking");
			Config.collectLifecycleData();
		}
	}

	@Override
	public void stopTracking() {
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture4Tracker stopTracking");
			Config.pauseCollectingLifecycleData();
		}
	}

	@Override
	public void track(TrackingExtension item) {
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture4Tracker track");
			// Item parameters are copied into a Hashtable and passed on unchanged. Here the item's
			// Action is the state name, while trackEvent passes it as the action name.
			Hashtable<String,Object> contextData = new Hashtable<String,Object>(item.Parameters);
			Analytics.trackState(item.Action, contextData);
		}
	}
	
	@Override
	public void deInitTracking() {
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture4Tracker deInitTracking");
			stopTracking();
			Config.setContext(null);
			isInitialized = false;
		}
	}	
	
	@Override
	public void trackEvent(TrackingExtension item) {
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture4Tracker trackEvent");
			Hashtable<String,Object> contextData = new Hashtable<String,Object>(item.Parameters);
			Analytics.trackAction(item.Action, contextData);
		}
	}		
}
