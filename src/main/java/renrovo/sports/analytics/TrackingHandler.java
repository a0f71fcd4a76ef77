/*
 * Routes analytics commands, arriving as Android messages, to the registered trackers on the
 * thread that owns this handler. Each message code maps to one lifecycle step or tracking call,
 * which is fanned out to trackers in registration order. Track messages carry a list of tracking
 * extensions that each tracker filters with canParse. The trackers in this package ignore start,
 * stop and track calls until an init message has reached them.
 */
package renrovo.sports.analytics;

import android.os.Handler;
import android.os.Message;

import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Iterator;
import renrovo.sports.data.HandlerMessages;

public class TrackingHandler extends Handler {
	
	private SettingsManager mSettingsManager;
	private ArrayList<IAnalyticsTracker> mPlugins = new ArrayList<IAnalyticsTracker>();
	
	public TrackingHandler(SettingsManager mgr) {
		mSettingsManager = mgr; 
	}
	
	/**
	 * Duplicates are detected by exact runtime class, so a subclass instance counts as distinct
	 * from its parent; a rejected registration is only logged.
	 */
	public void registerPlugin(IAnalyticsTracker sender) {
		boolean bFound = false;
		Iterator<IAnalyticsTracker> iterIAnalyticsTracker = this.mPlugins.iterator();
		while (iterIAnalyticsTracker.hasNext()) {
			IAnalyticsTracker iAnalyticsTracker = iterIAnalyticsTracker.next();
			if (iAnalyticsTracker.getClass().equals(sender.getClass())) {
				bFound = true;
				mSettingsManager.getLogger().debug("TrackingHandler registerPlugin IAnalyticsTracker already registered "+sender.getClass().getSimpleName());
			}
		}
		if (!bFound)
			mPlugins.add(sender);
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Unknown message codes are ignored.
		switch (msg.what) {
		case HandlerMessages.STATISTICS_LOGGING_INIT: // init tracking
			initTracking();
			break;
		case HandlerMessages.STATISTICS_LOGGING_START: // start tracking
			startTracking();
			break;
		case HandlerMessages.STATISTICS_LOGGING_STOP: // stop tracking
			stopTracking();
			break;
		case HandlerMessages.STATISTICS_LOGGING_TRACK: // track
			track(msg.obj);
			break;
		case HandlerMessages.STATISTICS_LOGGING_TRACKEVENT: // track event
			trackEvent(msg.obj);
			break;
		case HandlerMessages.STATISTICS_LOGGING_DEINIT: // deinit tracking
			deInitTracking();
			break;
		}
	}
	
	/**
	 * obj must be an ArrayList of TrackingExtension; any other type raises a ClassCastException,
	 * which the catch logs. Trackers form the outer loop: trackers A and B with items x and y run
	 * A-x, A-y, B-x, B-y. An exception from one call aborts the rest of the loop for that message.
	 */
	private void track(Object obj) {
		mSettingsManager.getLogger().debug("TrackingHandler received track()");	
		try {
			ArrayList<TrackingExtension> trackingExtensions = (ArrayList<TrackingExtension>)obj;
			for (IAnalyticsTracker sender : this.mPlugins) {
				for (TrackingExtension trackingExtension : trackingExtensions) {
					if (sender.canParse(trackingExtension)) {
						sender.track(trackingExtension);
					}
				}						
			}
		} catch (Exception e) {
			mSettingsManager.getLogger().warning("TrackingHandler track() exception = "+e.getMessage());	
		}
	}	
	
	/**
	 * Same dispatch as track, but it calls trackEvent on each tracker.
	 */
	private void trackEvent(Object obj) {
		mSettingsManager.getLogger().debug("TrackingHandler received trackEvent()");	
		try {
			ArrayList<TrackingExtension> trackingExtensions = (ArrayList<TrackingExtension>)obj;
			for (IAnalyticsTracker sender : this.mPlugins) {
				for (TrackingExtension trackingExtension : trackingExtensions) {
					if (sender.canParse(trackingExtension)) {
						sender.trackEvent(trackingExtension);
					}
				}						
			}
		} catch (Exception e) {
			mSettingsManager.getLogger().warning("TrackingHandler trackEvent() exception = "+e.getMessage());	
		}
	}
	
	/**
	 * Every tracker receives the shared settings manager. A tracker that throws stops
	 * initialization of those registered after it.
	 */
	private void initTracking() {
		mSettingsManager.getLogger().debug("TrackingHandler initTracking()");	
		try {
			for (IAnalyticsTracker sender : this.mPlugins) {
				sender.initTracking(mSettingsManager);
			}						
		} catch (Exception e) {
			mSettingsManager.getLogger().warning("TrackingHandler initTracking() exception = "+e.getMessage());	
		}
	}
	
	private void startTracking() {
		mSettingsManager.getLogger().debug("TrackingHandler startTracking()");	
		try {
			for (IAnalyticsTracker sender : this.mPlugins) {
				sender.startTracking();
			}						
		} catch (Exception e) {
			mSettingsManager.getLogger().warning("TrackingHandler startTracking() exception = "+e.getMessage());	
		}
	}
	
	private void stopTracking() {
		mSettingsManager.getLogger().debug("TrackingHandler stopTracking()");	
		try {
			for (IAnalyticsTracker sender : this.mPlugins) {
				sender.stopTracking();
			}							
		} catch (Exception e) {
			mSettingsManager.getLogger().warning("TrackingHandler stopTracking() exception = "+e.getMessage());	
		}
	}
		
	private void deInitTracking() {
		mSettingsManager.getLogger().debug("TrackingHandler deInitTracking()");	
		try {
			for (IAnalyticsTracker sender : this.mPlugins) {
				sender.deInitTracking();
			}							
		} catch (Exception e) {
			mSettingsManager.getLogger().warning("TrackingHandler deInitTracking() exception = "+e.getMessage());	
		}
	}	
}
