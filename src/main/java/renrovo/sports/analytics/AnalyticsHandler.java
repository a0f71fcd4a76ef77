/*
 * Fans out a batch of tracking extensions to the registered senders. Each sender, in registration
 * order, receives every extension in the batch that its canParse accepts.
 */
package renrovo.sports.analytics;

import com.renrovo.tdmf.TrackingExtension;

import java.util.ArrayList;

public class AnalyticsHandler {
	private ArrayList<IAnalyticsSender> mPlugins = new ArrayList<IAnalyticsSender>();
	
	public void registerPlugin(IAnalyticsSender sender) {
		mPlugins.add(sender);
	}
	
	public void send(ArrayList<TrackingExtension> trackingExtensions) {
		
		for (IAnalyticsSender sender : this.mPlugins) {
			for (TrackingExtension trackingExtension : trackingExtensions) {
				if (sender.canParse(trackingExtension)) {
					sender.send(trackingExtension);
				}
			}						
		}
	}
}
