/*
 * Persists user preferences in the shared preferences held by the application's settings manager:
 * the chosen country, per-topic notification switches, login cookies and the HD video choice. The
 * enum's single constant makes it a process-wide singleton, and every method reaches the
 * preferences and logger afresh through SportsApplication, so the application must be initialised
 * first. Each save writes one key (savePersistentLogin writes two) and commits synchronously.
 * setDefaultSettings, reset and turnOffAll combine those saves and touch notification switches
 * only when push notifications are enabled; objectfromGson is a standalone JSON helper.
 */
package renrovo.sports.whitelabel.settings;

import android.util.Log;

import com.google.gson.Gson;

import renrovo.sports.settings.ISavedSettingsManager;
import renrovo.sports.whitelabel.SportsApplication;

public enum SavedSettingsManager implements ISavedSettingsManager {

	INSTANCE;
	
	/**
	 * Preference keys: each read method and its save method share one of these, so changing a
	 * value leaves data already stored under the old key unread.
	 */
	public static final String PLAY_VIDEO_HD = "play_video_hd";
	
	public static final String TAG_MY_COUNTRY = "MYCOUNTRY";
	
	public static final String TAG_NOTIFICATION_MEDALS_CHECKED = "checked_medals";
	
	public static final String TAG_NOTIFICATION_COUNTRY_CHECKED = "checked_country";
	
	public static final String TAG_NOTIFICATION_NEWS_CHECKED = "checked_news";
	
	public static final String TAG_NOTIFICATION_DAILYSUMMARY_CHECKED = "checked_dailysummary";
	
	public static final String TAG_NOTIFICATION_MYCOUNTRYDAILYSUMMARY_CHECKED = "checked_mycountrydailysummary";
	
	public static final String TAG_NOTIFICATION_HOCKEYFINALSCORE_CHECKED = "checked_hockeyfinalscore";
	
	public static final String TAG_NOTIFICATION_CURLINGFINALSCORE_CHECKED = "checked_curlingfinalscore";
	
	public static final String TAG_ENTITLEMENT_PERSISTENTLOGIN="persistentLogin";
	
	public static final String COOKIE_SESSION = "session";
	
	public static final String ERROR_MSG_NOT_VALID_PERSISTENT = "ERROR_MSG_NOT_VALID_PERSISTENT";
	
	public static final String ERROR_MSG_WRONG_PWD_OR_USER = "ERROR_WRONG_USER";
	
	public static final String ERROR_MSG = "ERROR";
	
	public static final String OK_MSG = "OK";
	
	public static final String ERROR_MSG_FORBIDDEN = "ERROR_FORBIDDEN";
	
	
	@Override
	public void setDefaultSettings() 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager setDefaultSettings");
			
		// Medals and news start on and every other switch off, and the two matching push
		// subscriptions are then made so the stored flags and the server subscriptions agree. With
		// push disabled nothing is written, and the read methods fall back to their own defaults.
		if (SportsApplication.getApplication().getSettingsManager().isPushNotificationsEnabled())
		{
			saveNotifyOnMedals(true);
			saveNotifyOnMyCountryMedals(false);
			saveNotifyOnNews(true);
			saveNotifyOnDailySummary(false);
			saveNotifyOnMyCountryDailySummary(false);
			saveNotifyOnHockeyFinalScore(false);
			saveNotifyOnCurlingFinalScore(false);
			
			SportsApplication.getApplication().getPushNotificationsHelper().subscribeToMedals();
			SportsApplication.getApplication().getPushNotificationsHelper().subscribeToNews();
		}
		
	}
	@Override
	public void reset() 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager reset");
		
		// Passing null to putString removes the key, so readMyCountry then returns its null
		// default.
		saveMyCountry(null);
		
		// Only the my-country medals switch is cleared together with the country; the other
		// switches keep their stored values.
		if (SportsApplication.getApplication().getSettingsManager().isPushNotificationsEnabled())
		{
			saveNotifyOnMyCountryMedals(false);
		}
		// The menu is reloaded last, after the preference changes above are already committed.
		SportsApplication.getApplication().getSettingsManager().getNavigationDrawer().reloadMenu();
	}	
	
	@Override
	public void turnOffAll() 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager turnOffAll");
		
		// Only the stored switches change; no push helper call is made here, so existing
		// subscriptions are left as they are.
		if (SportsApplication.getApplication().getSettingsManager().isPushNotificationsEnabled())
		{
			saveNotifyOnMedals(false);
			saveNotifyOnMyCountryMedals(false);
			saveNotifyOnNews(false);
			saveNotifyOnDailySummary(false);
			saveNotifyOnMyCountryDailySummary(false);
			saveNotifyOnHockeyFinalScore(false);
			saveNotifyOnCurlingFinalScore(false);
		}
	}	
		
	
	public String readMyCountry() 
	{
		// Returns null when no country has been saved, or after reset has removed it.
		String value = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getString(SavedSettingsManager.TAG_MY_COUNTRY, null);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readMyCountry value = " + value);

		return value;
	}
	public void saveMyCountry(String country_code) 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveMyCountry country_code = " + country_code);

		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putString(SavedSettingsManager.TAG_MY_COUNTRY, country_code).commit();
	}
	
	public boolean readNotifyOnMedals() 
	{
		boolean value = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getBoolean(SavedSettingsManager.TAG_NOTIFICATION_MEDALS_CHECKED, false);
	
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnMedals = " + value);

		return value;
	}
	
	/**
	 * Only stores the switch; no subscribe or unsubscribe call to the push service is made by this
	 * or the other save methods.
	 */
	public void saveNotifyOnMedals(boolean checked) 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnMedals checked = " + checked);

		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(SavedSettingsManager.TAG_NOTIFICATION_MEDALS_CHECKED, checked).commit();
	}

	public boolean readNotifyOnMyCountryMedals() 
	{
		boolean value = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getBoolean(SavedSettingsManager.TAG_NOTIFICATION_COUNTRY_CHECKED, false);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnMyCountryMedals value = " + value);

		return value;
	}
		
	public void saveNotifyOnMyCountryMedals(boolean checked) 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnMyCountryMedals checked = " + checked);
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(SavedSettingsManager.TAG_NOTIFICATION_COUNTRY_CHECKED, checked).commit();
	}
		
	public boolean readNotifyOnNews() 
	{
		// When a key is absent, news, both daily summaries and both final scores read as true,
		// while medals and my-country medals read as false. setDefaultSettings stores false for
		// the daily summaries and final scores, so readNotifyOnDailySummary returns true before
		// the defaults are applied and false after.
		boolean value = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getBoolean(SavedSettingsManager.TAG_NOTIFICATION_NEWS_CHECKED, true);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnNews = " + value);

		return value;
	}
	
	public void saveNotifyOnNews(boolean checked) 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnNews checked = " + checked);

		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(SavedSettingsManager.TAG_NOTIFICATION_NEWS_CHECKED, checked).commit();	
	}
	
	
	public boolean readNotifyOnDailySummary() 
	{
		boolean value = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getBoolean(SavedSettingsManager.TAG_NOTIFICATION_DAILYSUMMARY_CHECKED, true);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnDailySummary = " + value);

		return value;
	}
	
	public void saveNotifyOnDailySummary(boolean checked) 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnDailySummary checked = " + checked);

		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(SavedSettingsManager.TAG_NOTIFICATION_DAILYSUMMARY_CHECKED, checked).commit();	
	}
	
	
	public boolean readNotifyOnMyCountryDailySummary() 
	{
		boolean value = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getBoolean(SavedSettingsManager.TAG_NOTIFICATION_MYCOUNTRYDAILYSUMMARY_CHECKED, true);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnMyCountryDailySummary = " + value);

		return value;
	}
	
	public void saveNotifyOnMyCountryDailySummary(boolean checked) 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnMyCountryDailySummary checked = " + checked);

		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(SavedSettingsManager.TAG_NOTIFICATION_MYCOUNTRYDAILYSUMMARY_CHECKED, checked).commit();	
	}
	
	
	public boolean readNotifyOnHockeyFinalScore() 
	{
		boolean value = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getBoolean(SavedSettingsManager.TAG_NOTIFICATION_HOCKEYFINALSCORE_CHECKED, true);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnHockeyFinalScore = " + value);

		return value;
	}
	
	public void saveNotifyOnHockeyFinalScore(boolean checked)
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnHockeyFinalScore checked = " + checked);

		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(SavedSettingsManager.TAG_NOTIFICATION_HOCKEYFINALSCORE_CHECKED, checked).commit();	
	}
	
	
	public boolean readNotifyOnCurlingFinalScore() 
	{
		boolean value = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getBoolean(SavedSettingsManager.TAG_NOTIFICATION_CURLINGFINALSCORE_CHECKED, true);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readNotifyOnCurlingFinalScore = " + value);

		return value;
	}
	
	public void saveNotifyOnCurlingFinalScore(boolean checked) 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager saveNotifyOnCurlingFinalScore checked = " + checked);

		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(SavedSettingsManager.TAG_NOTIFICATION_CURLINGFINALSCORE_CHECKED, checked).commit();	
	}
	
	
	public String getIDpush()
	{
		// Reads the same key name that RegistrationReceiver stores the registration id under, and
		// returns "" when the key is absent.
		String value = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getString("registration_id", "");
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager getIDpush value = " + value);

		return value;
	}
	
	public String readPersistentLogin() 
	{
		// Both login readers default to "" and, unlike the other readers, leave the value out of
		// the log line.
		String value = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getString(SavedSettingsManager.TAG_ENTITLEMENT_PERSISTENTLOGIN, "");
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readPersistentLogin");

		return value;
	}

	public String readSessionCookie()
	{
		// Holds the value saved alongside the persistent login by savePersistentLogin.
		String value = SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getString(SavedSettingsManager.COOKIE_SESSION, "");
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager readSessionCookie");

		return value;
	}

	public void savePersistentLogin(String persistentCookie, String sessionCookie)
	{
		
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("SavedSettingsManager savePersistentLogin");
		
		// Both cookies go into one editor and a single commit, so they are always written
		// together.
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putString(SavedSettingsManager.TAG_ENTITLEMENT_PERSISTENTLOGIN, persistentCookie).putString(SavedSettingsManager.COOKIE_SESSION, sessionCookie).commit();
	}
	
	
	public boolean readPlayVideoHD() 
	{
		// HD playback stays off until savePlayVideoHD stores true.
		return SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getBoolean(SavedSettingsManager.PLAY_VIDEO_HD, false);
	}
	
	public void savePlayVideoHD(boolean PlayVideoHDStatus) 
	{
		// The commit is synchronous, so the next readPlayVideoHD call already sees the new value.
		SportsApplication.getApplication().getSettingsManager().getSharedPreferences().edit().putBoolean(SavedSettingsManager.PLAY_VIDEO_HD, PlayVideoHDStatus).commit();

	}
	
	/*
	 * Extract class instances from JSON-formatted string.
	 */
	public static Object objectfromGson(String source, Class<?> classToCast)
	{
		Object newObj = null;
		
		try
		{
			
			Gson gson = new Gson();
			// Any exception from Gson is logged under a fixed message and null is returned, so
			// callers must cast the result to classToCast and check it for null.
			newObj = gson.fromJson(source, classToCast);
			
		}
		catch (Exception e)
		{
			Log.e("error parsing", "UNABLE TO PARSE JSON.");
		}
		
		return newObj;
	}
	
}
