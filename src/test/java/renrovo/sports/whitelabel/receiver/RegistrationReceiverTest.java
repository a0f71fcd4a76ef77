package renrovo.sports.whitelabel.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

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
		assertEquals(StartedApp.DEVICE, SportsApplication.getApplication().getSettingsManager().getSharedPreferences().getString("registration_id", null));
		assertEquals("[BREAKING_NEWS_EN, PAN_MEDALS_EN]", mApp.server.getPushSubscriptions(StartedApp.DEVICE).toString());

		Application app = RuntimeEnvironment.getApplication();
		int posts = Collections.frequency(mApp.server.getRequests(), "POST /push");
		mApp.register("device-2");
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
