package renrovo.sports.whitelabel.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cylara.sochi.StartedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import renrovo.sports.whitelabel.SportsApplication;

@RunWith(RobolectricTestRunner.class)
public class RegistrationReceiverTest {
	private static final String DEVICE = "device-com.cylara.sochi";
	private StartedApp mApp;

	@After
	public void tearDown() {
		mApp.stop();
	}

	/**
	 * With push enabled, the app registers the device and, on its first run, subscribes it to medal
	 * alerts and breaking news; a later registration only drops the new id's subscriptions. A pushed
	 * message posts a notification with its text that opens the app.
	 */
	@Test
	public void theDeviceRegistersAndSubscribesAndAPushPostsANotification() throws Exception {
		mApp = StartedApp.start(false, 0);
		assertEquals(DEVICE, SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getString("registration_id", null));
		assertEquals("[BREAKING_NEWS_EN, PAN_MEDALS_EN]", mApp.server.getPushSubscriptions(DEVICE).toString());

		Application app = RuntimeEnvironment.getApplication();
		int posts = Collections.frequency(mApp.server.getRequests(), "POST /push");
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName());
		app.sendBroadcast(registration.putExtra("registration_id", "device-2"));
		mApp.settle(1);
		assertEquals(posts + 1, Collections.frequency(mApp.server.getRequests(), "POST /push"));

		mApp.push("Hello");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SportsApplication.getApplication().getSplashActivityClass().getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
