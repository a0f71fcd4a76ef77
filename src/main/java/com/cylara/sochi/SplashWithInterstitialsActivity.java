/*
 * Runs the launch sequence: a splash layout while the config downloads, then a loading screen,
 * then a sponsor interstitial, and finally the main activity. onCreate starts
 * DownloadConfigAsyncTask with this activity as receiver. receiveTDMFMessage reads the config
 * section to set isPrimeTime and waits out whatever splash time remains. Each later screen fires a
 * tracking pixel on a background task, swaps the layout for the primetime or regular variant, and
 * posts the next step on a new Handler. onDestroy cancels the download and clears the pending
 * callbacks on that Handler.
 */
package com.cylara.sochi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.renrovo.common.Iterables;
import com.renrovo.reactive.Predicate;
import com.renrovo.tdmf.ITDMFMessageFactory;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFMessage;

import renrovo.sports.data.Switch;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.viewmodels.IOlympicsHomeMessageReceiver;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SplashWithInterstitialsActivity extends Activity implements IOlympicsHomeMessageReceiver
{
	private SettingsManager mSettingsManager;
	private ITDMFMessageFactory mTDMFMessageFactory;
	/**
	 * Durations in milliseconds, read once in onCreate and used as Handler delays.
	 */
	public int mSplashScreenDuration = 0;
	public int mLoadingScreenDuration = 0;
	public int mInterstitialScreenDuration = 0;
	
	/**
	 * Wall-clock time at which the download starts; receiveTDMFMessage subtracts it to learn how
	 * much splash time has already passed.
	 */
	private long startingTime;
	Handler handler;
	/**
	 * The activity itself, used as the Context for the redirect intent inside the anonymous
	 * Runnable.
	 */
	SplashWithInterstitialsActivity context;
	private boolean isPrimeTime = false;
	private DownloadConfigAsyncTask configXmlAsyncTask;
	/**
	 * Placeholders in the tracking-pixel URLs: SPONSOR is replaced before the task starts,
	 * TIMESTAMP and TYPE inside GetTrackingPixel.
	 */
	private static final String SPONSOR = "%5bSPONSOR%5d";
	private static final String TIMESTAMP = "%5bTIMESTAMP%5d";
	private static final String TYPE = "%5bTYPE%5d";
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context = this;
		// Stored below through setIsTablet, which GetTrackingPixel later reads to pick the device
		// type in the pixel URL.
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		mSettingsManager = NBCOlympics2014Application.getApplication().getSettingsManager();
		mTDMFMessageFactory = mSettingsManager.getExtendedTDMFMessageRetriever().getTDMFMessageFactory();
		mSplashScreenDuration = mSettingsManager.getSettings().getSplashAndInterstitialSettings().getSplashScreenDuration();
		mLoadingScreenDuration = mSettingsManager.getSettings().getSplashAndInterstitialSettings().getLoadingScreenDuration();
		mInterstitialScreenDuration = mSettingsManager.getSettings().getSplashAndInterstitialSettings().getInterstitialScreenDuration();
				
		// lock orientation when configured for the device type
		if (isTablet)
		{
			// The orientation is fixed only when locking is configured, and the same value is
			// stored on the application through setAppOrientation.
			if (NBCOlympics2014Application.getApplication().isLockTabletOrientation())
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				NBCOlympics2014Application.setAppOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		else
		{
			if (NBCOlympics2014Application.getApplication().isLockSmartphoneOrientation())
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				NBCOlympics2014Application.setAppOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		
		// requestWindowFeature must come before setContentView, or Android throws when the content
		// has already been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.renrovo_activity_splash_layout);

		SharedPreferences prefs = getApplicationContext().getSharedPreferences(mSettingsManager.getSettings().getGeneralSettings().getSharedPreferencesTag(), Context.MODE_PRIVATE);
		// commit writes the flag synchronously, before the download is started.
		prefs.edit().putBoolean("FromSplash", true).commit();
		mSettingsManager.getSettings().setIsTablet(isTablet);
		configXmlAsyncTask = new DownloadConfigAsyncTask(mSettingsManager, mTDMFMessageFactory, this);
		// Timing starts just before execute, so the measured span covers the download until the
		// message arrives.
		startingTime = System.currentTimeMillis();
		configXmlAsyncTask.execute(mSettingsManager.getSettings().getConfigUrl(false));
	}

	@Override
	protected void onDestroy()
	{
		// A config still on its way starts no splash step once the splash is gone.
		configXmlAsyncTask.cancel(true);
		if (handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void receiveTDMFMessage(TDMFMessage msg)
	{
		// Config items are filtered to those with the isPrimeTime behavior; a null Items list
		// passes null, which duringPrimetime treats as not prime time.
		isPrimeTime = duringPrimetime(msg.getSection("config").Items != null ?
				Iterables.monoFrom(msg.getSection("config").Items).where(itemIsPrimetime()).toList()
				: null);

		long endingTime  = System.currentTimeMillis();
		long timeDifference = endingTime-startingTime;	
		// Example: with a splash duration of 3000 and a download taking 1200, the loading screen
		// appears 1800 later; a download taking 3000 or more shows it at once.
		if (timeDifference < mSplashScreenDuration)// still inside splash screen time
		{
			waitingToShowLoadingScreenTask(mSplashScreenDuration - timeDifference);
		}
		else// out of splash screen time, show loading screen
		{
			showLoadingScreen();
		}
	}
	
	private void waitingToShowLoadingScreenTask(long duration) 
	{
		// Stored in the field so onDestroy can remove this pending callback if the activity closes
		// during the wait.
		handler = new Handler();
		Runnable r = new Runnable()
		{			
			@Override
			public void run()
			{
				showLoadingScreen();
			}
		};
		
		handler.postDelayed(r, duration);
	}
	
	private void showLoadingScreen()
	{		
		// A new Handler replaces the one used for the splash wait, whose callback has already run
		// by the time this executes.
		handler = new Handler();
		if (isPrimeTime)
		{
			String sponsor_name = mSettingsManager.getSettings().getSplashAndInterstitialSettings().getLoadingScreenPrimetimeSponsorName();
			GetTrackingPixel getTrackingPixel = new GetTrackingPixel();
			// The pixel request runs on a background task, so its outcome does not delay the
			// layout change or the timer.
			getTrackingPixel.execute(mSettingsManager.getSettings().getSplashAndInterstitialSettings().getLoadingScreenPrimetimeTrackingPixelUrl().replace(SPONSOR, sponsor_name));
			setContentView(R.layout.renrovo_activity_loading_primetime_layout);
		}
		else
		{
			String sponsor_name = mSettingsManager.getSettings().getSplashAndInterstitialSettings().getLoadingScreenSponsorName();
			GetTrackingPixel getTrackingPixel = new GetTrackingPixel();
			getTrackingPixel.execute(mSettingsManager.getSettings().getSplashAndInterstitialSettings().getLoadingScreenTrackingPixelUrl().replace(SPONSOR, sponsor_name));
			setContentView(R.layout.renrovo_activity_loading_noprimetime_layout);
		}
		
		Runnable r = new Runnable()
		{			
			@Override
			public void run()
			{
				showInterstitialScreen();				
			}
		};
		
		// When the loading duration has elapsed, the interstitial screen replaces this layout.
		handler.postDelayed(r, mLoadingScreenDuration);
	}	
	
	private void showInterstitialScreen() 
	{		
		if (isPrimeTime)
		{
			String sponsor_name = mSettingsManager.getSettings().getSplashAndInterstitialSettings().getInterstitialScreenPrimetimeSponsorName();
			GetTrackingPixel getTrackingPixel = new GetTrackingPixel();
			getTrackingPixel.execute(mSettingsManager.getSettings().getSplashAndInterstitialSettings().getInterstitialScreenPrimetimeTrackingPixelUrl().replace(SPONSOR, sponsor_name));
			setContentView(R.layout.renrovo_activity_sponsor_primetime_layout);
		}
		else
		{
			String sponsor_name = mSettingsManager.getSettings().getSplashAndInterstitialSettings().getInterstitialScreenSponsorName();
			GetTrackingPixel getTrackingPixel = new GetTrackingPixel();
			getTrackingPixel.execute(mSettingsManager.getSettings().getSplashAndInterstitialSettings().getInterstitialScreenTrackingPixelUrl().replace(SPONSOR, sponsor_name));
			setContentView(R.layout.renrovo_activity_sponsor_noprimetime_layout);
		}
		
		handler = new Handler();
    	Runnable r = new Runnable()
		{			
			@Override
			public void run()
			{
				// CLEAR_TOP and NO_ANIMATION open the main activity without a transition, and
				// finish() removes this activity so Back does not return to it.
				Intent intentRedirect = new Intent(context, NBCOlympics2014Application.getApplication().getMainActivityClass());
				intentRedirect.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentRedirect.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

	        	try 
	        	{
	        		// forward any launch data to the main activity
	        		Uri uri = getIntent().getData();
	        		intentRedirect.setData(uri);
	        	}
	        	catch (Exception exc)
	        	{
				}
	        	startActivity(intentRedirect);
	        	finish();
				
			}
		};
		
		// The interstitial stays up for mInterstitialScreenDuration before the redirect runs.
		handler.postDelayed(r, mInterstitialScreenDuration);
        		
	}
	
	private static Predicate<Item> itemIsPrimetime() 
	{
		return new Predicate<Item>()
		{
			@Override
			public Boolean invoke(Item item)
			{
				// Null items never match, so they are dropped from the filtered list.
				return item != null && item.hasBehavior("isPrimeTime") ? Boolean.valueOf(true)
						: Boolean.valueOf(false);
			}
		};
	}
	
	private boolean duringPrimetime(List<Item> primetime_items)
	{	
		boolean result = false;		
		try
		{
			// Only the first matching item counts. A missing Switch, a failed cast or a badly
			// formatted date lands in the catch and leaves result false.
			if (primetime_items != null && primetime_items.size() > 0 && primetime_items.get(0) != null)
			{				
				Item primetime_item = primetime_items.get(0);
				Switch primetimeSwitch = (Switch) primetime_item.Extensions.get("Switch");
				result = NBCUtils.isPrimeTime(primetimeSwitch);
			}
		}
		catch (Exception exc)
		{
			mSettingsManager.getLogger().warning("SplashWithInterstitialsActivity duringPrimetime exception = " + exc.getMessage());
		}
		return result;
	}
	
	public class GetTrackingPixel extends AsyncTask<String, Void, Void>
	{

		@Override
		protected Void doInBackground(String... params)
		{
			// Starts empty so the warning can still be logged if the failure comes before the URL
			// is built.
			String call_url = "";
			HttpClient httpclient = null;
			try
			{
				String url = params[0];
				
				// TYPE becomes androidtab or android from the flag set in onCreate, and TIMESTAMP
				// becomes the current milliseconds, so each request URL differs.
				String deviceType = (mSettingsManager.getSettings().isTablet()) ? "androidtab" : "android";
				call_url = url.replace(TIMESTAMP, String.valueOf(System.currentTimeMillis())).replace(TYPE, deviceType);
				mSettingsManager.getLogger().info("SplashWithInterstitialsActivity getTrackingPixel url = " + call_url);
				httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(call_url);
				// Only the status line is logged; the response body is never read.
				HttpResponse response = httpclient.execute(httpget);
				mSettingsManager.getLogger().debug("SplashWithInterstitialsActivity getTrackingPixel response = " + response.getStatusLine().toString() + " for url = " + call_url);
				
			}
			catch (Exception e)
			{
				mSettingsManager.getLogger().warning("SplashWithInterstitialsActivity getTrackingPixel exception = " + e.toString() + " for url = " + call_url);
			}
			finally
			{
				if (httpclient != null)
				{
					// Runs whether the request succeeded or threw, releasing the client's
					// connections.
					httpclient.getConnectionManager().shutdown();
				}
			}
			return null;
		}		
	}
}
