/*
 * Holds the logging level, crash-reporting settings and tracking-service settings. Tracking types
 * and keys arrive as two parallel comma-separated strings. On first use, getTrackingServiceAPIKey
 * calls setTrackingServiceTypes and then setTrackingServiceAPIKeys to build an ordered map from
 * type to key, and it answers later lookups from that map.
 */
package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

import java.util.LinkedHashMap;
import java.util.Map;

@ISettingsProvider.SettingsSection(name = "sports.LoggingSettings")
public class LoggingSettings  {

	/**
	 * Kept in insertion order so that the n-th key lines up with the n-th type. It stays null
	 * until a setter or the first lookup builds it.
	 */
	private LinkedHashMap<String, String> TrackingServiceTypesAndKeys;

	public static final String TRACKINGPIXEL_SERVICE_TYPE = "Sponsor";
	public static final String FLURRY_SERVICE_TYPE = "Flurry";
	public static final String GOOGLE_ANALYTICS_SERVICE_TYPE = "GoogleAnalytics";
	public static final String OMNITURE_SERVICE_TYPE = "Omniture";


	public int AndroidLoggingLevel;

	public boolean CrashLoggingServiceEnabled;
	public String CrashLoggingServiceType;
	public String CrashLoggingServiceAPIKey;

	public boolean TrackingServiceEnabled;
	public String TrackingServiceTypes;
	public String TrackingServiceAPIKeys;

	//region constructor

	public LoggingSettings() {

		this.AndroidLoggingLevel = 4;

		this.CrashLoggingServiceEnabled = false;
		this.CrashLoggingServiceType = "";
		this.CrashLoggingServiceAPIKey = "";

		this.TrackingServiceEnabled = false;
		this.TrackingServiceTypes = "";
		this.TrackingServiceAPIKeys = "";
	}

	//endregion

	//region getters & setters

	public int getAndroidLoggingLevel() {
		return AndroidLoggingLevel;
	}

	public void setAndroidLoggingLevel(int androidLoggingLevel) {
		AndroidLoggingLevel = androidLoggingLevel;
	}

	public boolean isCrashLoggingServiceEnabled() {
		return CrashLoggingServiceEnabled;
	}

	public void setCrashLoggingServiceEnabled(boolean crashLoggingServiceEnabled) {
		CrashLoggingServiceEnabled = crashLoggingServiceEnabled;
	}

	public String getCrashLoggingServiceType() {
		return CrashLoggingServiceType;
	}

	public void setCrashLoggingServiceType(String crashLoggingServiceType) {
		CrashLoggingServiceType = crashLoggingServiceType;
	}

	public String getCrashLoggingServiceAPIKey() {
		return CrashLoggingServiceAPIKey;
	}

	public void setCrashLoggingServiceAPIKey(String crashLoggingServiceAPIKey) {
		CrashLoggingServiceAPIKey = crashLoggingServiceAPIKey;
	}

	public boolean isTrackingServiceEnabled() {
		return TrackingServiceEnabled;
	}

	public void setTrackingServiceEnabled(boolean trackingServiceEnabled) {
		TrackingServiceEnabled = trackingServiceEnabled;
	}

	public void setTrackingServiceTypesAndKeys(LinkedHashMap<String, String> trackingServiceTypesAndKeys) {
		TrackingServiceTypesAndKeys = trackingServiceTypesAndKeys;
	}

	/**
	 * Replaces the whole map each time, discarding keys set earlier, so it must run before
	 * setTrackingServiceAPIKeys. With a comma, each trimmed part becomes a type with an empty key;
	 * without one, the whole string is the single type; null leaves the map empty.
	 */
	public void setTrackingServiceTypes(String types){
		TrackingServiceTypesAndKeys = new LinkedHashMap<>();

		// if the "," char is present, it means that I have more than one service..
		// otherwise I have only one
		if((types != null) && (types.contains(","))){
			String[] values 	= types.split(",");

			// loop and populate the map
			for (int i = 0; i < values.length; i++) {
				String type  	= values[i].trim();

				TrackingServiceTypesAndKeys.put(type, "");
			}
		}
		else{
			if(types != null){
				TrackingServiceTypesAndKeys.put(types, "");
			}
		}
	}

	/**
	 * When keys is non-null, the map must already exist; if it is still null, the entrySet call
	 * throws NullPointerException.
	 */
	public void setTrackingServiceAPIKeys(String keys){
		// if the "," char is present, it means that I have more than one service..
		// otherwise I have only one
		if((keys != null) && (keys.contains(","))){
			String[] values 	= keys.split(",");

			// loop and populate the map
			int i = 0;

			// Pairs keys with types by position: types "Flurry, Omniture" and keys "k1, k2" give
			// Flurry=k1 and Omniture=k2. If there are fewer keys than types, the loop breaks and
			// the remaining types keep their earlier value; extra keys are ignored.
			for (Map.Entry<String, String> entry : TrackingServiceTypesAndKeys.entrySet())
			{
				if (i >= values.length) {
					break;
				}
				entry.setValue(values[i].trim());

				i++;
			}
		}
		else{
			if(keys != null){
				// Without a comma, the single key string is assigned, untrimmed, to every type.
				for (Map.Entry<String, String> entry : TrackingServiceTypesAndKeys.entrySet())
				{
					entry.setValue(keys);
				}
			}
		}
	}

	public String getTrackingServiceAPIKey(String whichService){
		// check if objects are populated
		if(TrackingServiceTypesAndKeys == null){
			setTrackingServiceTypes(TrackingServiceTypes);
			setTrackingServiceAPIKeys(TrackingServiceAPIKeys);
		}

		//  check if it has the tracking service type key
		if(TrackingServiceTypesAndKeys != null && TrackingServiceTypesAndKeys.containsKey(whichService)){
			return TrackingServiceTypesAndKeys.get(whichService);
		}

		// Service names that are not in the map, including null, yield an empty string.
		return "";
	}

	//endregion

	}
