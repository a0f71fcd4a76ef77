/*
 * Sends one app-view hit to an injected Google Analytics tracker for each accepted item whose type
 * is "GoogleAnalytics". The hit's screen name is taken from the item's SCREEN_NAME parameter. The
 * tracker comes from the constructor or setter, and send uses it without a null check.
 */
package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

public class GASender implements IAnalyticsSender {

	Tracker mTracker = null;

	public GASender(Tracker tracker) {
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
	public void send(TrackingExtension item) {
		 HashMap<String, String> hitParameters = new HashMap<String, String>();
	        hitParameters.put("&t", "appview");
	        hitParameters.put("&cd", (String) item.Parameters.get("SCREEN_NAME"));
	        this.mTracker.send(hitParameters);

	}

}
