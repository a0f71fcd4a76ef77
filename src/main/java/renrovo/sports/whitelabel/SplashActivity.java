/*
 * Shows a splash layout for a configured time, then starts the application's main activity and
 * finishes. Before that it may lock the orientation, portrait on phones or landscape on tablets,
 * if the application asks for it, and it stores a FromSplash flag in shared preferences. The
 * launch runs as a delayed Runnable on a Handler, and onDestroy removes it so a destroyed splash
 * never starts the main activity.
 */
package renrovo.sports.whitelabel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

/**
 * Splash Activity
 * 
 */
public class SplashActivity extends Activity {

	// ----------------------------------------------------
	// variables
	// ----------------------------------------------------
	SplashActivity context;
	Handler handler;
	// splash screen view time in milliseconds
	public int mSplashScreenDuration = 0;

	// ----------------------------------------------------
	// methods
	// ----------------------------------------------------
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		handler = new Handler();

		/*
		 * Check is a Tablet
		 */
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		if (isTablet) {
			if (SportsApplication.getApplication().isLockTabletOrientation()) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// The chosen orientation is also stored on the application, so it is known beyond
				// this activity.
				SportsApplication.setAppOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (SportsApplication.getApplication().isLockSmartphoneOrientation()) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				SportsApplication.setAppOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		// Android requires window features to be requested before setContentView; asking
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.renrovo_activity_splash_layout);

		// mark that the main activity is being started from the splash screen
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(
				SportsApplication.getApplication().getSettingsManager().getSettings().getGeneralSettings().getSharedPreferencesTag(), 0);
		// commit writes synchronously, so the flag is stored before the main activity is started.
		prefs.edit().putBoolean("FromSplash", true).commit();

		mSplashScreenDuration = SportsApplication.getApplication().getSettingsManager().getSettings().getSplashAndInterstitialSettings().getSplashScreenDuration(); 
		System.currentTimeMillis();

		Runnable worker = new Runnable() {

			public void run() {
				Intent intent = new Intent(context, SportsApplication.getApplication().getMainActivityClass());
				// CLEAR_TOP reuses an existing main activity in the task and removes anything
				// above it instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				try {
					Uri data = SplashActivity.this.getIntent().getData();
					// forward the launch data (e.g. a deep link) to the main activity
					intent.setData(data);
				} catch (Exception e) {
				}
				startActivity(intent);

				// Finishing keeps the splash out of the back stack, so Back from the main activity
				// does not return here.
				finish();
			}
		};
		// A duration of 0 still runs the worker asynchronously, on a later pass of the main loop.
		handler.postDelayed(worker, mSplashScreenDuration);
		
		SportsApplication.getApplication().getSettingsManager().setShareActionProvider(null);
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending callback, including the worker if it has not yet run.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
