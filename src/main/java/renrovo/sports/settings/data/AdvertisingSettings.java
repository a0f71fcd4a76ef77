package renrovo.sports.settings.data;

import renrovo.sports.settings.ISettingsProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings section holding ad service types and IDs. Lookups go through the map, which is built
 * from the two comma-separated string fields the first time an ID is requested.
 */
@ISettingsProvider.SettingsSection(name = "sports.AdvertisingSettings")
public class AdvertisingSettings {

	/**
	 * Keys are service types and values their IDs. Insertion order matters, because IDs are paired
	 * with types by position.
	 */
	private LinkedHashMap<String, String> AdvertisingServiceTypesAndIDs;

	/**
	 * These constants are meant to be matched exactly against the type names, since lookups use
	 * the map keys as given.
	 */
	public static final String EMEDIATE_PLUGIN_TYPE = "Emediate";
	public static final String GOOGLE_ADVERTISING_PLUGIN_TYPE = "DFP";
	public static final String SPONSOR_PLUGIN_TYPE = "Sponsor";

	public boolean AdvertisingServiceEnabled = false;

	public String AdvertisingServiceTypes = "";
	public String AdvertisingServiceIDs = "";


	//region getters & setters

	public boolean isAdvertisingServiceEnabled() {
		return AdvertisingServiceEnabled;
	}

	public void setAdvertisingServiceEnabled(boolean advertisingServiceEnabled) {
		AdvertisingServiceEnabled = advertisingServiceEnabled;
	}

	public void setAdvertisingServiceTypesAndIDs(LinkedHashMap<String, String> advertisingServiceTypesAndIDs) {
		AdvertisingServiceTypesAndIDs = advertisingServiceTypesAndIDs;
	}

	public void setAdvertisingServiceTypes(String types){
		// This always replaces the map, so any IDs set earlier are lost and every type starts with
		// an empty ID. A null value leaves the map empty.
		AdvertisingServiceTypesAndIDs = new LinkedHashMap<>();

		// if the "," char is present, it means that I have more than one service..
		// otherwise I have only one
		if((types != null) && (types.contains(","))){
			String[] values 	= types.split(",");

			// loop and populate the map
			for (int i = 0; i < values.length; i++) {
				// "Emediate, DFP" gives the keys "Emediate" and "DFP". A repeated type keeps one
				// entry, at its first position.
				String type  	= values[i].trim();

				AdvertisingServiceTypesAndIDs.put(type, "");
			}
		}
		else{
			if(types != null){
				// A single type is stored as given, without trimming.
				AdvertisingServiceTypesAndIDs.put(types, "");
			}
		}
	}

	/**
	 * This fills the entries created by setAdvertisingServiceTypes, so call it after that method.
	 */
	public void setAdvertisingServiceIDs(String IDs){
		// if the "," char is present, it means that I have more than one service..
		// otherwise I have only one
		if((IDs != null) && (IDs.contains(","))){
			String[] values 	= IDs.split(",");

			// loop and populate the map
			int i = 0;

			for (Map.Entry<String, String> entry : AdvertisingServiceTypesAndIDs.entrySet())
			{
				// IDs pair with types by position: for types "Emediate,DFP" and IDs "1, 2",
				// Emediate gets "1" and DFP gets "2".
				if (i >= values.length) {
					break;
				}
				entry.setValue(values[i].trim());

				i++;
			}
		}
		else{
			if(IDs != null){
				for (Map.Entry<String, String> entry : AdvertisingServiceTypesAndIDs.entrySet())
				{
					// A single ID, untrimmed, is given to every type.
					entry.setValue(IDs);
				}
			}
		}
	}

	public String getAdvertisingServiceID(String whichService){
		// check if objects are populated
		if(AdvertisingServiceTypesAndIDs == null){
			// Types must come first, since the IDs only fill existing entries. Later changes to
			// the string fields are not picked up once the map exists.
			setAdvertisingServiceTypes(AdvertisingServiceTypes);
			setAdvertisingServiceIDs(AdvertisingServiceIDs);
		}

		//  check if it has the advertising service type key
		if(AdvertisingServiceTypesAndIDs != null && AdvertisingServiceTypesAndIDs.containsKey(whichService)){
			return AdvertisingServiceTypesAndIDs.get(whichService);
		}

		// Returned for an unknown service and for a type with no ID.
		return "";
	}

	//endregion

}
