/*
 * Holds two static helpers. registerDevice asks the device's cloud-to-device messaging service for
 * a registration, but only when the stored preferences hold no "registration_id". getItemFromUrl
 * turns an app-scheme link into an Item: it strips the scheme prefix, Base64-decodes the rest and
 * parses the result as JSON. Any failure gives Item.empty.
 */
package renrovo.sports.whitelabel.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renrovo.tdmf.Item;

import renrovo.sports.utils.Base64;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

public class Utils {

	/**
	 * Reassigned on every registerDevice call and shared by all callers.
	 */
	static SharedPreferences preferences;
	/**
	 * Read once, when the class loads, and sent as the "sender" extra. Later changes to the push
	 * settings are not seen.
	 */
	private static String token = SportsApplication.getApplication().getSettingsManager().getSettings().getPushNotificationSettings().getPushServerToken();

	public static void registerDevice(Context context)
	{
		preferences = SportsApplication.getApplication().getSettingsManager().getSharedPreferences();

		// The "none" default stands for no stored registration, so a device that is already
		// registered sends no new request.
		if (preferences.getString("registration_id", "none").equals("none"))
		{	
			Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
			// Service intents must name their package from Android 5 on; the messaging service's is this one.
			intent.setPackage("com.google.android.gsf");
			// A broadcast PendingIntent for an empty intent, with flags 0, is passed as "app" so
			// the service can tell which application is asking.
			intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
			intent.putExtra("sender", token);
			context.startService(intent);
		}
	}
	
	public static Item getItemFromUrl(String url) 
	{ 
		Item item;

		try 
		{
			if(url != null && !url.equals(""))
			{
				String start_prefix = SportsApplication.getApplication().getResources().getString(R.string.app_intent_scheme) + "://";

				String item_base64_from_url = url.replace(start_prefix, "");

				SportsApplication.getApplication().getSettingsManager().getLogger().info("Utils getItemFromUrl string to decode = " + item_base64_from_url);

				byte[] decodedString = Base64.decode(item_base64_from_url);

				// Decoded with the platform default charset.
				String item_from_url = new String(decodedString);

				item = SportsApplication.getApplication().getSettingsManager().getExtendedTDMFMessageRetriever().retrieveItemFromJson(item_from_url);

				// A reference comparison against the parser's empty sentinel, which falls through
				// to the final return.
				if(item != Item.empty)
				{
					SportsApplication.getApplication().getSettingsManager().getLogger().info("Utils getItemFromUrl opening item from intent, item = " + item.toString());

					return item;
				}
			}
			else
			{
				SportsApplication.getApplication().getSettingsManager().getLogger().debug("Utils getItemFromUrl uri_from_intent null");
			}
		}
		catch (Exception e)
		{
			SportsApplication.getApplication().getSettingsManager().getLogger().debug("Utils getItemFromUrl exception = " + e.getMessage());
		}

		// Reached on a null or empty url, on any exception, and when parsing yields Item.empty.
		item = Item.empty;

		return item;
	}
}
