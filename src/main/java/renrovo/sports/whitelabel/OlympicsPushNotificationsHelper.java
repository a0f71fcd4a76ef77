/*
 * Subscribes the user to and unsubscribes them from push notification topics for medals, breaking
 * news, daily recaps, two sports and per-country medal and recap feeds. Each method passes a topic
 * template, a country and the push-server language to the application-wide push notification
 * manager and returns its boolean result unchanged. Templates with only a $LANGUAGE$ placeholder
 * get an empty country, while the $COUNTRY$ templates get the push-server country from the
 * settings. Settings are looked up through the application singleton on every call, so no state is
 * held here.
 */
package renrovo.sports.whitelabel;

public class OlympicsPushNotificationsHelper implements IPushNotificationsHelper {
	@Override
	public boolean subscribeToMedals(){
		// Every language-only topic follows this pattern: the same template string must be used to
		// subscribe and to unsubscribe, or the two calls will not name the same topic.
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications("PAN_MEDALS_$LANGUAGE$", "", getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromMedals(){
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications("PAN_MEDALS_$LANGUAGE$", "", getPushNotificationLanguage());
	}
	
	@Override
	public boolean subscribeToNews() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications("BREAKING_NEWS_$LANGUAGE$", "", getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromNews() {
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications("BREAKING_NEWS_$LANGUAGE$", "", getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromAllNotifications(){
		// Drops every subscription at once; only the language is passed, with no topic or country.
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromAllPushNotifications(getPushNotificationLanguage());
	}
	
	@Override
	public boolean subscribeToDailySummary(){
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications("PAN_MEDALSOVR_RECAP_$LANGUAGE$", "", getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromDailySummary(){
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications("PAN_MEDALSOVR_RECAP_$LANGUAGE$", "", getPushNotificationLanguage());
	}
	
	@Override
	public boolean subscribeToCurling(){
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications("PAN_RESULT_CU_$LANGUAGE$", "", getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromCurling(){
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications("PAN_RESULT_CU_$LANGUAGE$", "", getPushNotificationLanguage());
	}
	
	@Override
	public boolean subscribeToHockey(){
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications("PAN_RESULT_IH_$LANGUAGE$", "", getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromHockey(){
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications("PAN_RESULT_IH_$LANGUAGE$", "", getPushNotificationLanguage());
	}
	
	@Override
	public boolean subscribeToCountryMedals(){
		// The country is read from the push notification settings at call time, so if it changes
		// between subscribe and unsubscribe the two calls may refer to different countries.
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications("PAN_MEDALS_$COUNTRY$_$LANGUAGE$", 
				SportsApplication.getApplication().getSettingsManager().getSettings().getPushNotificationSettings().getPushServerCountry(), 
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromCountryMedals(){
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications("PAN_MEDALS_$COUNTRY$_$LANGUAGE$", 
				SportsApplication.getApplication().getSettingsManager().getSettings().getPushNotificationSettings().getPushServerCountry(), 
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean subscribeToCountrySummary(){
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().subscribeToNotifications("PAN_MEDALSOVR_RECAP_$COUNTRY$_$LANGUAGE$", 
				SportsApplication.getApplication().getSettingsManager().getSettings().getPushNotificationSettings().getPushServerCountry(), 
				getPushNotificationLanguage());
	}
	
	@Override
	public boolean unsubscribeFromCountrySummary(){
		return SportsApplication.getApplication().getSettingsManager().getPushNotificationManager().unsubscribeFromNotifications("PAN_MEDALSOVR_RECAP_$COUNTRY$_$LANGUAGE$", 
				SportsApplication.getApplication().getSettingsManager().getSettings().getPushNotificationSettings().getPushServerCountry(), 
				getPushNotificationLanguage());
	}
			
	/**
	 * Read fresh on each call rather than cached, so a changed language affects the very next
	 * call.
	 */
	private String getPushNotificationLanguage(){
		return SportsApplication.getApplication().getSettingsManager().getSettings().getPushNotificationSettings().getPushServerLanguage();
	}
}
