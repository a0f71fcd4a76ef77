/*
 * Application subclass that acts as a process-wide holder for app configuration and wires shared
 * services once a settings manager is supplied. setSettingsManager installs the item executor,
 * push helper, image and feed caches and the image loader into CommonSettings, then sets up crash
 * logging and stat tracking. The static instance must be set through setInstance before
 * setSettingsManager, because that instance is passed as the context to the image cache and the
 * image loader configuration. Default fragment registration needs both the settings manager's
 * registry and the main activity class, so it runs from whichever of setSettingsManager or
 * setMainActivityClass is called while the other is already set.
 */
package renrovo.sports.whitelabel;

import android.app.Application;
import android.graphics.Bitmap;

import com.crittercism.app.Crittercism;
import com.renrovo.tdmf.Cache;
import com.renrovo.tdmf.CacheImage;
import com.renrovo.tdmf.ICache;
import com.renrovo.utils.CommonSettings;
import com.google.ads.AdSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import renrovo.sports.analytics.FlurryTracker;
import renrovo.sports.analytics.TrackingHandler;
import renrovo.sports.services.FragmentRegistry;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.fragments.athletes.AthletesByCountryDetailFragment;
import renrovo.sports.whitelabel.fragments.athletes.AthletesByCountryFragment;
import renrovo.sports.whitelabel.fragments.athletes.AthletesByEventDetailsFragment;
import renrovo.sports.whitelabel.fragments.athletes.AthletesBySportDetailFragment;
import renrovo.sports.whitelabel.fragments.athletes.AthletesSearchFragment;
import renrovo.sports.whitelabel.fragments.countries.AllCountriesFragment;
import renrovo.sports.whitelabel.fragments.countries.MyCountryFragment;
import renrovo.sports.whitelabel.fragments.editorial.FlashQuoteFragment;
import renrovo.sports.whitelabel.fragments.editorial.NewsFragment;
import renrovo.sports.whitelabel.fragments.editorial.NewsListFragment;
import renrovo.sports.whitelabel.fragments.editorial.PhotoListFragment;
import renrovo.sports.whitelabel.fragments.editorial.SavedForLaterFragment;
import renrovo.sports.whitelabel.fragments.editorial.VideoListFragment;
import renrovo.sports.whitelabel.fragments.generic.DetailsFragment;
import renrovo.sports.whitelabel.fragments.generic.DetailsFullFragment;
import renrovo.sports.whitelabel.fragments.generic.EventListFragment;
import renrovo.sports.whitelabel.fragments.generic.EventListWithoutNavigationFragment;
import renrovo.sports.whitelabel.fragments.generic.LivebloggingFragment;
import renrovo.sports.whitelabel.fragments.generic.NavDetailsVideoFragment;
import renrovo.sports.whitelabel.fragments.generic.WebViewFragment;
import renrovo.sports.whitelabel.fragments.medals.MedallistByCountryFragment;
import renrovo.sports.whitelabel.fragments.medals.MedallistFragment;
import renrovo.sports.whitelabel.fragments.medals.MedalsByCountryBySportFragment;
import renrovo.sports.whitelabel.fragments.medals.MedalsBySportDetailFragment;
import renrovo.sports.whitelabel.fragments.medals.MedalsTableFragment;
import renrovo.sports.whitelabel.fragments.schedule.ScheduleBySportFragment;
import renrovo.sports.whitelabel.fragments.schedule.ScheduleLiveFragment;
import renrovo.sports.whitelabel.fragments.video.VideoAndScheduleByDayFragment;
import renrovo.sports.whitelabel.fragments.video.VideoByChannelFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsApplication extends Application {

	/**
	 * Ad sizes offered to ad views; the array holds only the smart banner size.
	 */
	public static final AdSize[] GOOGLE_DEFAULT_AD_SIZES= { AdSize.SMART_BANNER } ;
	
	/**
	 * Static, so one orientation value is shared by all code in the process; the setter stores any
	 * int without checking it.
	 */
	private static int                  mAppOrientation;
	
	public static int      getAppOrientation() {
		return mAppOrientation;
	}
	public static void     setAppOrientation(int value) {
		mAppOrientation = value;
	}

	private Class<?> mSplashActivityClass;
	public Class<?>         getSplashActivityClass() {
		return mSplashActivityClass;
	}
    public void             setSplashActivityClass(Class<?> value) {
        mSplashActivityClass = value;
    }

	private Class<?> mMainActivityClass;
	public Class<?>         getMainActivityClass() {
		return mMainActivityClass;
	}
	
	/**
	 * Both lock flags default to false and are only stored here; callers read them to decide
	 * whether to fix the orientation.
	 */
	private boolean mLockTabletOrientation;
	public boolean isLockTabletOrientation() {
		return mLockTabletOrientation;
	}
	public void setLockTabletOrientation(boolean mLockTabletOrientation) {
		this.mLockTabletOrientation = mLockTabletOrientation;
	}
	
	private boolean mLockSmartphoneOrientation;
	public boolean isLockSmartphoneOrientation() {
		return mLockSmartphoneOrientation;
	}
	public void setLockSmartphoneOrientation(boolean mLockSmartphoneOrientation) {
		this.mLockSmartphoneOrientation = mLockSmartphoneOrientation;
	}
	
	/**
	 * Defaults to true, so share stays visible unless a caller turns it off.
	 */
	private boolean mShareVisible = true;
	public boolean isShareVisible() {
		return mShareVisible;
	}
	public void setShareVisible(boolean mShareVisible) {
		this.mShareVisible = mShareVisible;
	}
	
	/**
	 * Any helper set through the setter before setSettingsManager is replaced there by an
	 * OlympicsPushNotificationsHelper.
	 */
	private IPushNotificationsHelper mPushNotificationsHelper;
    public IPushNotificationsHelper getPushNotificationsHelper() {
		return mPushNotificationsHelper;
	}
	public void setPushNotificationsHelper(IPushNotificationsHelper mPushNotificationsHelper) {
		this.mPushNotificationsHelper = mPushNotificationsHelper;
	}

	
	/**
	 * Does nothing beyond the base class, and does not call setInstance, so getApplication returns
	 * null until setInstance is called.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public static SportsApplication getApplication() {
		return mInstance;
	}
	public static void setInstance(SportsApplication app) {
		mInstance = app;
	}
	private static SportsApplication mInstance;
	

	private SettingsManager mSettingsManager;
	public SettingsManager  getSettingsManager() {
		return mSettingsManager;
	}
	/**
	 * The manager must be non-null, since it is dereferenced at once, and mInstance must already
	 * be set, because it is the context for CacheImage and the image loader. Each call rebuilds
	 * the caches and the push helper.
	 */
	public void			setSettingsManager(SettingsManager mgr) {
		mSettingsManager = mgr;
		// The executor is built around this same manager, so replacing the manager later needs a
		// new executor, which this setter supplies.
		mSettingsManager.setItemExecutor(new OlympicsItemExecutor(mSettingsManager));
		mPushNotificationsHelper = new OlympicsPushNotificationsHelper();
		mSettingsManager.setAppName(getResources().getString(R.string.olympics_app_name));
		ICache cacheImage = new CacheImage(mInstance, mSettingsManager.getLogger());
		// The image cache is installed globally only when its disk cache could be created;
		// otherwise CommonSettings.CacheImage.cache keeps whatever value it held before.
		if (((CacheImage)cacheImage).getDiskLruCache() != null) {
			CommonSettings.CacheImage.cache = cacheImage;
		}
		
		// The feed cache is sized by the image cache timeout from the connection settings, read in
		// seconds.
		ICache cacheFeeds = new Cache(mSettingsManager.getSettings().getConnectionSettings().getImageCacheTimeoutInSeconds());
		CommonSettings.Cache.cache = cacheFeeds;
		CommonSettings.Images.isAnimated = true;

		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so a 100x100 image takes
		// 20,000 bytes rather than 40,000, at the cost of alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mInstance).defaultDisplayImageOptions(options).build();
		// The loader singleton is stored in CommonSettings so other code can reach it without
		// calling ImageLoader.getInstance itself.
		CommonSettings.UniversalImageLoader.sImageLoader = ImageLoader.getInstance();
		CommonSettings.UniversalImageLoader.sImageLoader.init(config);
		// If the main activity class is not known yet, registration is left to
		// setMainActivityClass, which repeats this check.
		if (mSettingsManager.getFragmentRegistry() != null && getMainActivityClass() != null) {
			registerDefaultFragments(mSettingsManager.getFragmentRegistry());
		}
		// Runs last because it reads logging settings and the logger from the manager set above.
		setupLoggingServices();
	}

	/**
	 * Each call with a non-null class while a registry exists registers the defaults again, this
	 * time against the new class.
	 */
	public void setMainActivityClass(Class<?> cls) {
		mMainActivityClass = cls;
		if (mSettingsManager != null && mSettingsManager.getFragmentRegistry() != null && getMainActivityClass() != null) {
			registerDefaultFragments(mSettingsManager.getFragmentRegistry());
		}
	}
	
	/**
	 * Behaviors are first marked as not to be reloaded, then each behavior key is mapped to a
	 * fragment hosted in the main activity. Several keys share a fragment: isEditorial, isPhoto
	 * and isVideo all map to NewsFragment, and isScheduleByCountry, isAthleteByCountry and
	 * isMedalByCountry all map to MyCountryFragment.
	 */
	private void registerDefaultFragments(FragmentRegistry fragmentRegistry) {
		fragmentRegistry.registerBehaviorNotToBeReloaded("isDetailsFull");
		fragmentRegistry.registerBehaviorNotToBeReloaded("isVideo");
		fragmentRegistry.registerBehaviorNotToBeReloaded("hasVideo");
		fragmentRegistry.registerBehaviorNotToBeReloaded("isEmergency");
		
		// Emergency and plain HTML content both render in the web view fragment.
		fragmentRegistry.registerFragment("isEmergency"             , 	getMainActivityClass() , WebViewFragment.class);
		fragmentRegistry.registerFragment("isHtml"             , 	getMainActivityClass() , WebViewFragment.class);
		fragmentRegistry.registerFragment("isNewsList"             , 	getMainActivityClass() , NewsListFragment.class);
		fragmentRegistry.registerFragment("isVideoList"             , 	getMainActivityClass() , VideoListFragment.class);
		fragmentRegistry.registerFragment("isPhotoList"             , 	getMainActivityClass() , PhotoListFragment.class);
		fragmentRegistry.registerFragment("isDetails"          , 	getMainActivityClass() , DetailsFragment.class);
		fragmentRegistry.registerFragment("isDetailsFull"       , 	getMainActivityClass() , DetailsFullFragment.class);
		fragmentRegistry.registerFragment("isDetailsNav"       , 	getMainActivityClass() , NavDetailsVideoFragment.class);
		fragmentRegistry.registerFragment("isLiveblogging"     , 	getMainActivityClass() , LivebloggingFragment.class);
		fragmentRegistry.registerFragment("isFlashQuotes"      , 	getMainActivityClass() , FlashQuoteFragment.class);
		fragmentRegistry.registerFragment("isEventListEditorial",   getMainActivityClass() ,  EventListWithoutNavigationFragment.class);
		fragmentRegistry.registerFragment("isEditorial"         , 	getMainActivityClass() , NewsFragment.class);
		fragmentRegistry.registerFragment("isPhoto"             , 	getMainActivityClass() , NewsFragment.class);
		fragmentRegistry.registerFragment("isVideo"             , 	getMainActivityClass() , NewsFragment.class);
		// Schedule and video views by channel, day and sport share the same fragments; only the
		// key differs.
		fragmentRegistry.registerFragment("isScheduleByChannel" ,   getMainActivityClass() , VideoByChannelFragment.class);
		fragmentRegistry.registerFragment("isVideoByChannel"    ,   getMainActivityClass() , VideoByChannelFragment.class);
		fragmentRegistry.registerFragment("isVideoByDay"        , 	getMainActivityClass() , VideoAndScheduleByDayFragment.class);
		fragmentRegistry.registerFragment("isEventListVideo"    ,   getMainActivityClass() ,  EventListWithoutNavigationFragment.class);
		fragmentRegistry.registerFragment("isVideoBySport"      ,   getMainActivityClass() , ScheduleBySportFragment.class);
		fragmentRegistry.registerFragment("isVideoByTournament"  ,  getMainActivityClass() , ScheduleBySportFragment.class);
		fragmentRegistry.registerFragment("isScheduleByDay"     , 	getMainActivityClass() , VideoAndScheduleByDayFragment.class);
		fragmentRegistry.registerFragment("isEventListSchedule" ,  	getMainActivityClass() ,  EventListWithoutNavigationFragment.class);
		fragmentRegistry.registerFragment("isScheduleBySport"   ,  	getMainActivityClass() , ScheduleBySportFragment.class);
		fragmentRegistry.registerFragment("isScheduleByTournament",	getMainActivityClass() , ScheduleBySportFragment.class);
		fragmentRegistry.registerFragment("isScheduleLive"      ,  	getMainActivityClass() , ScheduleLiveFragment.class);
		fragmentRegistry.registerFragment("isScheduleByCountry",    getMainActivityClass() , MyCountryFragment.class);
        fragmentRegistry.registerFragment("isAthleteByCountry"  ,  	getMainActivityClass() , MyCountryFragment.class);
		fragmentRegistry.registerFragment("isMedalByCountry"  ,  	getMainActivityClass() , MyCountryFragment.class);
		fragmentRegistry.registerFragment("isMedallistByCountry"  ,  	getMainActivityClass() , MedallistByCountryFragment.class);
		fragmentRegistry.registerFragment("isMedallist"  ,  		getMainActivityClass() , MedallistFragment.class);
        fragmentRegistry.registerFragment("isCountryList"  ,  		getMainActivityClass() , AllCountriesFragment.class);
        fragmentRegistry.registerFragment("isMedalTable"  ,  		getMainActivityClass() , MedalsTableFragment.class);
		// Each event list key, for editorial, video, schedule, medals and athletes, uses the
		// fragment without navigation, while plain isEventList uses EventListFragment.
		fragmentRegistry.registerFragment("isEventListMedals"  ,  	getMainActivityClass() ,  EventListWithoutNavigationFragment.class);
        fragmentRegistry.registerFragment("isMedalBySport"  ,  		getMainActivityClass() , MedalsBySportDetailFragment.class);
        fragmentRegistry.registerFragment("isMedalByCountryBySport"  , getMainActivityClass() , MedalsByCountryBySportFragment.class);
        fragmentRegistry.registerFragment("isEventListAthletes"  ,  getMainActivityClass() , EventListWithoutNavigationFragment.class);
        fragmentRegistry.registerFragment("isEventList"  ,  		getMainActivityClass() , EventListFragment.class);
 		fragmentRegistry.registerFragment("isAthleteBySport"  ,  	getMainActivityClass() , AthletesBySportDetailFragment.class);
        fragmentRegistry.registerFragment("isAthleteCountryList"  , getMainActivityClass() , AthletesByCountryFragment.class);
		fragmentRegistry.registerFragment("isAthleteByCountryGender"  , getMainActivityClass() , AthletesByCountryDetailFragment.class);
		fragmentRegistry.registerFragment("isAthletesSearch"  , 	getMainActivityClass() , AthletesSearchFragment.class);
		fragmentRegistry.registerFragment("isAthletesByEvent"  , 	getMainActivityClass() , AthletesByEventDetailsFragment.class);
		fragmentRegistry.registerFragment("isClientContent"  , getMainActivityClass() , SavedForLaterFragment.class);
		// Called only after every default is registered, so a subclass can add its own keys on top
		// of the defaults.
		afterRegisteringDefaultFragments(fragmentRegistry);
	}

	/**
	 * Empty hook; subclasses override it to register extra fragments, and it runs every time the
	 * defaults are registered.
	 */
	public void afterRegisteringDefaultFragments(FragmentRegistry fragmentRegistry) {
	}

	/**
	 * Needs the settings manager to be set, as every step reads from it.
	 */
	protected void setupLoggingServices() {
		if (getSettingsManager().getSettings().getLoggingSettings().isCrashLoggingServiceEnabled()) {
			// select the logging service and init
			getSettingsManager().getLogger().verbose("SportsActivity setupLoggingServices() setting crash logging service, type = " +
					getSettingsManager().getSettings().getLoggingSettings().getCrashLoggingServiceType());

			// The service type is compared ignoring case, so "Crittercism" also matches; any other
			// type gets only the verbose log line and no crash service.
			if (getSettingsManager().getSettings().getLoggingSettings().getCrashLoggingServiceType().equalsIgnoreCase("crittercism")) {
				JSONObject crittercismConfig = new JSONObject();
				// If adding the logcat flag fails, the error is logged and Crittercism is still
				// started, with a config that lacks the flag.
				try {
					crittercismConfig.put("shouldCollectLogcat", true);
				} catch (JSONException e) {
					getSettingsManager().getLogger().error("SportsActivity Crittercism JSON error");
				}
				// Uses the application context and the API key from the logging settings.
				Crittercism.init(getApplicationContext(), getSettingsManager().getSettings().getLoggingSettings().getCrashLoggingServiceAPIKey(), crittercismConfig);
			}
		}
		// setup the tracking handler
		getSettingsManager().setStatLoggingHandler(new TrackingHandler(getSettingsManager()));
		// The handler and the Flurry plugin are installed even when tracking is disabled. The
		// activity initialises the trackers once it exists, if tracking is enabled.
		getSettingsManager().getStatLoggingHandler().registerPlugin(new FlurryTracker());
	}

	
}
