/*
 * Configures the application at startup: it builds the SettingsManager from a raw configuration
 * resource, selects production mode and fonts, and registers itself, its splash and main activity
 * classes and that manager with SportsApplication. It also maps behaviours to the fragments
 * MainActivity shows, adds Omniture and tracking-pixel plugins to the statistics handler, and
 * supplies the companion timeline requirements created in onCreate.
 */
package com.cylara.sochi;

import android.graphics.Typeface;

import com.comscore.analytics.comScore;
import com.renrovo.common.AndroidLogger;
import com.cylara.sochi.companiontest.CompanionIntegrationRequirements;
import com.cylara.sochi.fragments.RenrovoFullFragment;
import com.cylara.sochi.fragments.HomeFragment;
import com.quatelin.sochicompanion.integration.SochiTimelineRequirements;

import renrovo.sports.analytics.TrackingPixelTracker;
import renrovo.sports.services.FragmentRegistry;
import renrovo.sports.settings.Settings;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.SettingsFragment;

public class NBCOlympics2014Application extends SportsApplication implements SochiTimelineRequirements.Provider {

	private SettingsManager mSettingsManager;
	private static final boolean VIEWBINDERANDTDMF_LOGGING_ENABLED = true;

	@Override
	public void onCreate() {
		
		super.onCreate();
				
		// settings manager -- used by the android sdk to handle application configuration as well as global resources
		mSettingsManager = new SettingsManager(this, new AndroidLogger("ExampleApp"), R.raw.nbc_google, AndroidLogger.LogLevel.VERBOSE, VIEWBINDERANDTDMF_LOGGING_ENABLED);
		mSettingsManager.getSettings().setConfigType(Settings.CONFIG_TYPE.PRODUCTION);
		// The book face is the default; the bold and light faces are registered under "regular"
		// and "thin".
		mSettingsManager.setDefaultFont(Typeface.createFromAsset(getAssets(), "fonts/gothamssm_book.otf"));
		mSettingsManager.registerFont("regular", Typeface.createFromAsset(getAssets(), "fonts/gothamssm_bold.otf"));
		mSettingsManager.registerFont("thin", Typeface.createFromAsset(getAssets(), "fonts/gothamssm_light.otf"));
		
		SportsApplication.setInstance(this);
		SportsApplication.getApplication().setLockTabletOrientation(true);
		SportsApplication.getApplication().setLockSmartphoneOrientation(true);
		SportsApplication.getApplication().setSplashActivityClass(SplashWithInterstitialsActivity.class);
		SportsApplication.getApplication().setMainActivityClass(MainActivity.class);
		SportsApplication.getApplication().setSettingsManager(mSettingsManager);
		// Until onCreate runs, getSochiTimelineRequirements returns null.
		sochiTimelineRequirements = new CompanionIntegrationRequirements(this);
		
		// comScore receives the application context once here; MainActivity reports foreground
		// changes later.
		comScore.setAppContext(this.getApplicationContext());
	}		
	
	@Override
	public void afterRegisteringDefaultFragments(FragmentRegistry fragmentRegistry) {
		// the following lines register an Android Fragment class to a given behaviour:
		// any time a positionManager detects the behaviour, the registered Fragment
		// will replace the previous active fragment hosted by the MainActivity class

		fragmentRegistry.registerFragment("isHome", MainActivity.class, HomeFragment.class);
		fragmentRegistry.registerFragment(BEHAVIOUR_ISPRIMETIME, MainActivity.class, RenrovoFullFragment.class);
		fragmentRegistry.registerFragment("isSettings", MainActivity.class, SettingsFragment.class);		
	}
	
	@Override
	protected void setupLoggingServices() {
		// The base plugins are set up first; the Omniture tracker is then built from the JSON file
		// name together with the production report-suite id and tracking server read from string
		// resources.
		super.setupLoggingServices();
	
		String mTrackingRSID = mSettingsManager.getParentApplication().getString(R.string.omniture_tracking_rsid_production);
		String mTrackingServer = mSettingsManager.getParentApplication().getString(R.string.omniture_tracking_server);
		this.getSettingsManager().getStatLoggingHandler().registerPlugin(new NBCOmniture3Tracker("omniture3_events_config.json", mTrackingRSID, mTrackingServer));
		// we include Tracking Pixel for events tracking
		this.getSettingsManager().getStatLoggingHandler().registerPlugin(new TrackingPixelTracker("android", "androidtab"));
	}

	@Override
	public SochiTimelineRequirements getSochiTimelineRequirements() {
		return sochiTimelineRequirements;
	}


	/**
	 * This behaviour name is used both for fragment registration here and for position
	 * registration in MainActivity.
	 */
	public static final String BEHAVIOUR_ISPRIMETIME = "isPrimeTime";

	public static final String BEHAVIOUR_ISEXTERNAL = "isExternal";

	public static final String EXTERNAL_APP_PACKAGE_NAME = "air.com.nbcuni.com.quatelin.liveextra";
	private SochiTimelineRequirements sochiTimelineRequirements;
}
