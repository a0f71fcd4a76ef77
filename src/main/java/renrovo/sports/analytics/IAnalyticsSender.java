package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;

/**
 * Sends the Tracking extensions meant for one analytics service.
 */
public interface IAnalyticsSender {
	/** True if the extension is meant for this service. */
	boolean canParse(TrackingExtension item);

	void send(TrackingExtension item);
}
