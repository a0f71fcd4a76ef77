package renrovo.sports.whitelabel;

/**
 * Subscribes to and unsubscribes from the push notification topics; each call tells whether it
 * succeeded.
 */
public interface IPushNotificationsHelper {
	boolean subscribeToMedals();

	boolean unsubscribeFromMedals();

	boolean subscribeToNews();

	boolean unsubscribeFromNews();

	boolean unsubscribeFromAllNotifications();

	boolean subscribeToDailySummary();

	boolean unsubscribeFromDailySummary();

	boolean subscribeToCurling();

	boolean unsubscribeFromCurling();

	boolean subscribeToHockey();

	boolean unsubscribeFromHockey();

	boolean subscribeToCountryMedals();

	boolean unsubscribeFromCountryMedals();

	boolean subscribeToCountrySummary();

	boolean unsubscribeFromCountrySummary();
}
