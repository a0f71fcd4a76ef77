/*
 * Reports states and events through the ADMS measurement library, using a JSON event configuration
 * read from the application assets. initTracking loads that configuration once and then configures
 * measurement with the report suite and server given to the constructor. startTracking and
 * stopTracking wrap activity start and stop. track and trackEvent merge the item's parameters with
 * the configured ones for the current platform, and they send only actions named in the
 * configuration. Subclasses can add context through checkConfigurationAndInsertSpecificParams.
 */
package renrovo.sports.analytics;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.renrovo.tdmf.TrackingExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import renrovo.sports.settings.SettingsManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class Omniture3Tracker implements IAnalyticsTracker {
	
	private static final String PLATFORM_NAME_SMARTPHONE = "smartphone";
	private static final String PLATFORM_NAME_TABLET = "tablet";
	
	protected SettingsManager mSettingsManager; 
	private String mEventConfigFileName;
	private String mTrackingRSID = "";
	private String mTrackingServer = "";
	private boolean isInitialized = false;
	/**
	 * Parsed entries in file order; track and trackEvent use the first entry that matches both the
	 * action and the current platform.
	 */
	private ArrayList<Omniture3EventConfigParameters> mConfiguredEvents;
	/**
	 * Action names of every parsed entry, whatever their platform. This list decides
	 * case-sensitively whether anything is sent.
	 */
	private ArrayList<String> mSupportedEvents;
	
	public Omniture3Tracker(String asset_config_file_name, String tracking_rsid, String tracking_server) {
		mEventConfigFileName = asset_config_file_name;
		mConfiguredEvents = new ArrayList<Omniture3EventConfigParameters>();
		mSupportedEvents = new ArrayList<String>();
		mTrackingRSID = tracking_rsid;
		mTrackingServer = tracking_server;
	}
	
	@Override
	public boolean canParse(TrackingExtension item) {
		return "Omniture".equalsIgnoreCase(item.Type);
	}

	@Override
	public void initTracking(SettingsManager mgr) {
		mSettingsManager = mgr;
		// After deInitTracking, a new initTracking parses the file again and appends to both
		// lists, which are never cleared.
		if (!isInitialized) {
			mSettingsManager.getLogger().debug("Omniture3Tracker initTracking for mTrackingRSID = "+mTrackingRSID 
					+ ", mTrackingServer = "+mTrackingServer);
			
			// parsing configuration params
			loadEventConfigParameters();
			
			ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(mSettingsManager.getParentActivity());
			measurement.configureMeasurement(mTrackingRSID, mTrackingServer);
				
			measurement.setDebugLogging(true);
			
			isInitialized = true;
		}
	}
	
	/**
	 * Expects a top-level object whose first key is OmnitureEvents, matched ignoring case, holding
	 * an array of entries. Each entry is bound by Gson and appended to both lists. Any failure is
	 * logged and stops parsing, and entries read before it are kept.
	 */
	private void loadEventConfigParameters() {
		InputStream is = null;
		try {
			
			Gson gson = new GsonBuilder().create();
			
			// Opening file and making the file parsing to start
			is = mSettingsManager.getParentApplication().getAssets().open(mEventConfigFileName);
			JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
			// Lenient mode lets the reader accept relaxed JSON such as unquoted names or comments.
			reader.setLenient(true);
			reader.beginObject();
	
			String name = reader.nextName();
			
			if (name.equalsIgnoreCase("OmnitureEvents")) {
				reader.beginArray();
				
				while (reader.hasNext()) {
					// Gson consumes exactly one array element from the shared reader per call.
					// Fields missing from an entry keep their initializers: an empty string for
					// ActionName and Platform, and null for Parameters.
					Omniture3EventConfigParameters sec = gson.fromJson(reader, Omniture3EventConfigParameters.class);
					mSettingsManager.getLogger().info("Omniture3Tracker loadEventConfigParameters parsed config for event = "+sec.ActionName+", platform = "+sec.Platform);
					mConfiguredEvents.add(sec);
					mSupportedEvents.add(sec.ActionName);
				}  
				reader.endArray();	
			}			
			
			reader.endObject();
			reader.close();
			is.close();
			
		} catch (Exception e) {
			mSettingsManager.getLogger().warning("Omniture3Tracker loadEventConfigParameters parsing exception = "+e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}
	}	
	
	@Override
	public void startTracking() {
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture3Tracker startTracking");
			ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(mSettingsManager.getParentActivity());
			measurement.startActivity(mSettingsManager.getParentActivity());
		}
	}

	@Override
	public void stopTracking() {
		if (isInitialized) {
			mSettingsManager.getLogger().debug("Omniture3Tracker stopTracking");
			ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
			measurement.stopActivity();
		}
	}

	@Override
	public void deInitTracking() {
		if (isInitialized) {
			stopTracking();
			isInitialized = false;			
		}
	}
	
	@Override
	public void track(TrackingExtension item) {
		if (isInitialized) {
			// The copy keeps merged config values out of the item's own map. A Hashtable rejects
			// null keys and values, so a null parameter throws here.
			Hashtable<String,Object> contextData = new Hashtable<String,Object>(item.Parameters);
			
			ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
			mSettingsManager.getLogger().info("Omniture3Tracker track supported events = "+mSupportedEvents.toString());
			
			// Only the first entry whose platform fits the device and whose action equals the
			// item's action, ignoring case, is merged, and its values overwrite item parameters
			// with the same key. Example: on a tablet, entries (home, smartphone) and (home,
			// tablet) are both checked, and only the tablet entry is merged.
			for (Omniture3EventConfigParameters event_params : mConfiguredEvents) {
				if (checkPlatform(event_params.Platform)) {
					if (event_params.ActionName.equalsIgnoreCase(item.Action)){
						mSettingsManager.getLogger().debug("Omniture3Tracker track config found for item.ActionName = "+item.Action);
						if (event_params.Parameters != null)
							contextData.putAll(event_params.Parameters);
						break;
					}
				}
			}
			
			// This check is case-sensitive and ignores platform. An action configured only for
			// tablets is still sent on a phone, just without merged parameters.
			if (mSupportedEvents.contains(item.Action)) {
				contextData = checkConfigurationAndInsertSpecificParams(item, contextData);
				mSettingsManager.getLogger().info("Omniture3Tracker track TRACKED event = "+item.Action+", params = "+contextData.toString());
				measurement.trackAppState(item.Action, contextData);
			} else {
				mSettingsManager.getLogger().warning("Omniture3Tracker event = "+item.Action+" NOT SUPPORTED!");
			}
		}
	}
	
	/**
	 * Same merge and check as track, but the result is sent through trackEvents instead of
	 * trackAppState.
	 */
	@Override
	public void trackEvent(TrackingExtension item) {
		if (isInitialized) {
			Hashtable<String,Object> contextData = new Hashtable<String,Object>(item.Parameters);
			
			ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
			mSettingsManager.getLogger().info("Omniture3Tracker trackEvent supported events = "+mSupportedEvents.toString());
			
			for (Omniture3EventConfigParameters event_params : mConfiguredEvents) {
				if (checkPlatform(event_params.Platform)) {
					if (event_params.ActionName.equalsIgnoreCase(item.Action)){
						mSettingsManager.getLogger().debug("Omniture3Tracker trackEvent config found for item.ActionName = "+item.Action);
						if (event_params.Parameters != null)
							contextData.putAll(event_params.Parameters);
						break;
					}
				}
			}
			
			if (mSupportedEvents.contains(item.Action)) {
				contextData = checkConfigurationAndInsertSpecificParams(item, contextData);
				mSettingsManager.getLogger().info("Omniture3Tracker trackEvent TRACKED event = "+item.Action+", params = "+contextData.toString());
				measurement.trackEvents(item.Action, contextData);
			} else {
				mSettingsManager.getLogger().warning("Omniture3Tracker trackEvent event = "+item.Action+" NOT SUPPORTED!");
			}
		}
	}	
	
	/**
	 * Subclasses can override to insert product specific parameters
	 */
	protected Hashtable<String,Object> checkConfigurationAndInsertSpecificParams(final TrackingExtension item, Hashtable<String,Object> params) {
		return params;
	}
	
	/**
	 * True only when the platform, ignoring case, is "tablet" on a tablet or "smartphone"
	 * otherwise. An entry with any other platform value is never merged.
	 */
	private boolean checkPlatform(final String platform) {
		return (mSettingsManager.getSettings().isTablet() && platform.equalsIgnoreCase(PLATFORM_NAME_TABLET))
				|| (!mSettingsManager.getSettings().isTablet() && platform.equalsIgnoreCase(PLATFORM_NAME_SMARTPHONE));		
	}

}
