/*
 * Handles cloud-messaging broadcasts in two ways: a registration result stores the new
 * registration id in the app's shared preferences and, on the first run only, applies default
 * notification settings, while an incoming message becomes a status-bar notification that reopens
 * the splash activity. Both paths reach the application through the SportsApplication singleton,
 * so it must exist before a broadcast arrives.
 */
package renrovo.sports.whitelabel.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

@SuppressLint("NewApi")
public class RegistrationReceiver extends BroadcastReceiver
{
	
	@Override
	public void onReceive(final Context context, Intent intent)
	{
		// Any action other than these two is ignored.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()))
		{
			handleRegistration(context, intent); 
		}
		else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
		{
			handleNotification(context, intent);
		}

	}

	protected void handleRegistration(final Context context, Intent intent)
	{

		try
		{
			// A registration broadcast without a "registration_id" extra changes nothing.
			if (intent.getStringExtra("registration_id") != null)
			{
				
				String registration_id = intent.getStringExtra("registration_id");

				
				SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(SportsApplication.getApplication().getSettingsManager().getSettings().getGeneralSettings().getSharedPreferencesTag(), 0);
				prefs.edit().putString("registration_id", registration_id ).commit();

				// Every subscription is dropped on each new registration; only the first-run
				// branch below subscribes again, through setDefaultSettings.
				SportsApplication.getApplication().getPushNotificationsHelper().unsubscribeFromAllNotifications();
				
				// The flag reads as true when absent, so the first registration after install
				// takes this branch once; it is then stored as false and later registrations skip
				// it.
				boolean firstRun = prefs.getBoolean("firstRun", true);
				if (firstRun)
				{
					prefs.edit().putBoolean("firstRun", false ).commit();
					
					SportsApplication.getApplication().getSettingsManager().getSavedSettingsManager().setDefaultSettings();
				}

			}
		}
		catch (Exception e)
		{
		}
	}
	
	
	private void handleNotification(final Context context, Intent intent)
	{
		
		
	    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    

	    int icon = R.drawable.ic_launcher;
	    // App name
	    CharSequence tickerText = context.getString(R.string.renrovo_app_name);
	    long when = System.currentTimeMillis();
	    // Notification text (payload)
	    CharSequence contentText = intent.getStringExtra("payload");
	    // Launches the splash activity from the notification bar
	    Intent notificationIntent = new Intent(context, SportsApplication.getApplication().getSplashActivityClass());
	    // MAIN plus LAUNCHER makes a tap start the splash activity the same way the launcher icon
	    // would.
	    notificationIntent.setAction("android.intent.action.MAIN");
	    notificationIntent.addCategory("android.intent.category.LAUNCHER");
	    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	    
	    Notification builder = new Notification.Builder(context)
	    .setContentText( contentText)
	    .setContentTitle( tickerText)
	    .setWhen( when )
	    .setContentIntent( contentIntent)
	    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
	    .setAutoCancel(true)
	    .setSmallIcon(icon)
	    .setStyle(new Notification.BigTextStyle().bigText(contentText))
	    .build();
	    
	    // The fixed id means each new message replaces the previous notification instead of
	    // stacking beside it.
	    notificationManager.notify(10001, builder);
	   }
	
	
}
