/*
 * Acts as the shared hub of app-wide services and configuration: constructors set up logging, a
 * ViewBinder, a feed message retriever with its extension parsers, fragment registry and factory,
 * position manager and default settings sections. The raw-resource constructors then replace those
 * sections with values read from a properties resource, applying each one's side effects (push
 * manager, retriever timeouts, shared preferences, log level) as it is loaded. After construction,
 * other components attach handlers, views and services through setters and read them back through
 * getters. Fonts are kept in a map keyed by lower-cased name. Share state (intent,
 * ShareActionProvider, action bar button, menu item) is coordinated so that the intent and icon
 * visibility stay in step; setParentActivity must run before showShareIcon or hideShareIcon when a
 * menu item is attached.
 */
package renrovo.sports.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.renrovo.common.ILogger;
import com.renrovo.common.IParser;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.interactive.ViewBinder;
import com.renrovo.sport.Match;
import com.renrovo.sport.MatchParser;
import com.renrovo.sport.MedalCount;
import com.renrovo.sport.MedalCountParser;
import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.AdvertisingParser;
import com.renrovo.tdmf.ExtendedTDMFMessageRetriever;
import com.renrovo.tdmf.IExtendedTDMFMessageRetriever;
import com.renrovo.tdmf.SsoExtension;
import com.renrovo.tdmf.SsoExtensionParser;
import com.renrovo.tdmf.TrackingExtension;
import com.renrovo.tdmf.TrackingParser;
import com.renrovo.tdmf.VersioningExtension;
import com.renrovo.tdmf.VersioningExtensionParser;
import com.renrovo.utils.PedanticLogger;

import renrovo.sports.PositionManager;
import renrovo.sports.PushNotificationManager;
import renrovo.sports.ValueConverters;
import renrovo.sports.advertising.NewAdvertisingHandler;
import renrovo.sports.analytics.TrackingHandler;
import renrovo.sports.data.CompetitorOlyItem;
import renrovo.sports.data.CompetitorOlyParser;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.Layout;
import renrovo.sports.data.LayoutParser;
import renrovo.sports.data.ProgressBar;
import renrovo.sports.data.ProgressBarParser;
import renrovo.sports.data.Result;
import renrovo.sports.data.ResultParser;
import renrovo.sports.data.Switch;
import renrovo.sports.data.SwitchParser;
import renrovo.sports.data.TimeDuration;
import renrovo.sports.data.TimeDurationParser;
import renrovo.sports.data.Video;
import renrovo.sports.data.VideoParser;
import renrovo.sports.services.FragmentFactory;
import renrovo.sports.services.FragmentRegistry;
import renrovo.sports.services.IAdvertisingService;
import renrovo.sports.services.IFragmentManager;
import renrovo.sports.services.IItemExecutor;
import renrovo.sports.services.INavigationDrawer;
import renrovo.sports.services.INavigationDrawerHandler;
import renrovo.sports.services.ISQLiteDataSource;
import renrovo.sports.services.IVisibilityManager;
import renrovo.sports.settings.data.AdvertisingSettings;
import renrovo.sports.settings.data.ConnectionSettings;
import renrovo.sports.settings.data.ContactSettings;
import renrovo.sports.settings.data.GeneralSettings;
import renrovo.sports.settings.data.LoggingSettings;
import renrovo.sports.settings.data.PushNotificationSettings;
import renrovo.sports.settings.data.SocialAndShareSettings;
import renrovo.sports.settings.data.SplashAndInterstitialSettings;
import renrovo.sports.settings.data.UrlAndFilenameSettings;

import java.util.HashMap;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * The lint suppression covers the locale-less toLowerCase calls used for font names in
 * registerFont and getFont.
 */
@SuppressLint("DefaultLocale")
public class SettingsManager {

	/**
	 * Cache timeout given to a retriever this class builds itself (300 seconds, five minutes); the
	 * resource-id constructors overwrite it with ConnectionSettings' feed cache timeout.
	 */
	private static final int DEFAULT_FEED_CACHE_TIMEOUT_IN_SECONDS = 300;
	
	/**
	 * managerPreInit must run first because it assigns mLogger and mSettings, which everything
	 * below uses. shared_prefs_tag must be non-null since managerPreInit calls equalsIgnoreCase on
	 * it; an empty tag leaves mSharedPreferences unset.
	 */
	public SettingsManager(Application app, ILogger logger,
			String shared_prefs_tag, int logging_level,
			boolean viewbinderandtdmf_logging) {
		// default ctor, it doesn't read any settings directly from R.file.settings, it just reads the values passed as parameters
		// DON'T CALL THIS CTOR UNLESS YOU KNOW WHAT YOU'RE DOING
		managerPreInit(app, logger, shared_prefs_tag);
		
		// PedanticLogger.mLogLevel is static, so this level applies process-wide, not just to this
		// instance.
		PedanticLogger.mLogLevel = logging_level;
		mLogger.setLoggingLevel(logging_level);
		
		// The flag only picks which logger the binder and retriever write to: the given one, or
		// NullLogger, which discards output.
		if (viewbinderandtdmf_logging) {
			mViewBinder = new ViewBinder(UiThreadScheduler.instance, mLogger);
			mExtendedTDMFMessageRetriever = new ExtendedTDMFMessageRetriever(mLogger, DEFAULT_FEED_CACHE_TIMEOUT_IN_SECONDS);
		} else {
			mViewBinder = new ViewBinder(UiThreadScheduler.instance, NullLogger.instance);
			mExtendedTDMFMessageRetriever = new ExtendedTDMFMessageRetriever(NullLogger.instance, DEFAULT_FEED_CACHE_TIMEOUT_IN_SECONDS);
		}
		
		// Needs mLogger already assigned, because most of the parsers are built with it.
		registerExtensionParsers(mExtendedTDMFMessageRetriever);
		
		mFragmentRegistry = new FragmentRegistry();
		// The factory is handed this manager, so it can reach the services it holds.
		mFragmentFactory = new FragmentFactory(mFragmentRegistry, this);
		
		mPositionManager = new PositionManager(this);
		
		// Fresh default sections so getters never return a missing section before a settings file
		// is read. SplashAndInterstitialSettings is not set here; only the resource-id
		// constructors assign it.
		mSettings.setUrlAndFilenameSettings(new UrlAndFilenameSettings());
		mSettings.setSocialAndShareSettings(new SocialAndShareSettings());
		mSettings.setPushNotificationSettings(new PushNotificationSettings());
		mSettings.setContactSettings(new ContactSettings());
		mSettings.setConnectionSettings(new ConnectionSettings());
		mSettings.setGeneralSettings(new GeneralSettings());
		mSettings.setLoggingSettings(new LoggingSettings());
		mSettings.setAdvertisingSettings(new AdvertisingSettings());
		
		// patch for the loggingsettings, set also some inner value
		mSettings.getLoggingSettings().setAndroidLoggingLevel(logging_level);
	}
	
	/**
	 * Same setup as the constructor above, except the retriever is supplied by the caller. It must
	 * be non-null, since registerExtensionParsers calls it right away.
	 */
	public SettingsManager(Application app, ILogger logger,
			String shared_prefs_tag, int logging_level,
			boolean viewbinderandtdmf_logging,
			IExtendedTDMFMessageRetriever msgRetriever) {
		// default ctor, it doesn't read any settings directly from R.file.settings, it just reads the values passed as parameters
		// DON'T CALL THIS CTOR UNLESS YOU KNOW WHAT YOU'RE DOING
		managerPreInit(app, logger, shared_prefs_tag);
		
		PedanticLogger.mLogLevel = logging_level;
		mLogger.setLoggingLevel(logging_level);
		
		if (viewbinderandtdmf_logging) {
			mViewBinder = new ViewBinder(UiThreadScheduler.instance, mLogger);
		} else {
			mViewBinder = new ViewBinder(UiThreadScheduler.instance, NullLogger.instance);
		}
		// The injected retriever keeps whatever cache timeout it already had;
		// DEFAULT_FEED_CACHE_TIMEOUT_IN_SECONDS is not applied to it.
		mExtendedTDMFMessageRetriever = msgRetriever;
		
		// The parsers are registered on the caller's retriever, so it gains every extension
		// mapping used by this app.
		registerExtensionParsers(mExtendedTDMFMessageRetriever);
		
		mFragmentRegistry = new FragmentRegistry();
		mFragmentFactory = new FragmentFactory(mFragmentRegistry, this);
		
		mPositionManager = new PositionManager(this);
		
		mSettings.setUrlAndFilenameSettings(new UrlAndFilenameSettings());
		mSettings.setSocialAndShareSettings(new SocialAndShareSettings());
		mSettings.setPushNotificationSettings(new PushNotificationSettings());
		mSettings.setContactSettings(new ContactSettings());
		mSettings.setConnectionSettings(new ConnectionSettings());
		mSettings.setGeneralSettings(new GeneralSettings());
		mSettings.setLoggingSettings(new LoggingSettings());
		mSettings.setAdvertisingSettings(new AdvertisingSettings());
		
		// patch for the loggingsettings, set also some inner value
		mSettings.getLoggingSettings().setAndroidLoggingLevel(logging_level);
	}
	
	public Settings getSettings() {
		return mSettings;
	}

	public ILogger getLogger() {
		return mLogger;
	}

	public ViewBinder getViewBinder() {
		return mViewBinder;
	}

	public FragmentRegistry getFragmentRegistry() {
		return mFragmentRegistry;
	}
	
	/**
	 * Null until setPushNotificationsEnabled(true) runs once; turning push off afterwards keeps
	 * the instance.
	 */
	public PushNotificationManager getPushNotificationManager() {
		return mPushNotificationManager;
	}
	
	public boolean isPushNotificationsEnabled() {
		return mPushNotificationsEnabled;
	}
	
	public IExtendedTDMFMessageRetriever getExtendedTDMFMessageRetriever() {
		return mExtendedTDMFMessageRetriever;
	}

	/**
	 * A retriever set here gets no parsers registered and none of the timeouts applied before;
	 * later calls to the timeout setters reach only this new one.
	 */
	public void setExtendedTDMFMessageRetriever(
			IExtendedTDMFMessageRetriever mExtendedTDMFMessageRetriever) {
		this.mExtendedTDMFMessageRetriever = mExtendedTDMFMessageRetriever;
	}


	public PositionManager getPositionManager() {
		return mPositionManager;
	}

	/**
	 * Stays null unless another component calls setTitleHandler.
	 */
	public Handler getTitleHandler() {
		return this.mTitleHandler;
	}

	public void setTitleHandler(Handler mTitleHandler) {
		this.mTitleHandler = mTitleHandler;
	}

	public NewAdvertisingHandler getAdvertisingHandler() {
		return this.mAdvertisingHandler;
	}

	public void setAdvertisingHandler(NewAdvertisingHandler mAdvertisingHandler) {
		this.mAdvertisingHandler = mAdvertisingHandler;
	}

	public Typeface getDefaultFont() {
		return this.mDefaultFont;
	}

	public void setDefaultFont(Typeface mDefaultFont) {
		this.mDefaultFont = mDefaultFont;
	}

	public Handler getErrorDialogHandler() {
		return this.mErrorDialogHandler;
	}

	public void setErrorDialogHandler(Handler mErrorDialogHandler) {
		this.mErrorDialogHandler = mErrorDialogHandler;
	}

	public TrackingHandler getStatLoggingHandler() {
		return this.mStatLoggingHandler;
	}

	public void setStatLoggingHandler(TrackingHandler mStatLoggingHandler) {
		this.mStatLoggingHandler = mStatLoggingHandler;
	}

	public Handler getEntitlementHandler() {
		return this.mEntitlementHandler;
	}

	public void setEntitlementHandler(Handler mEntitlementHandler) {
		this.mEntitlementHandler = mEntitlementHandler;
	}

	public IFragmentManager getFragmentManager() {
		return this.mFragmentManager;
	}

	public void setFragmentManager(IFragmentManager mFragmentManager) {
		this.mFragmentManager = mFragmentManager;
	}

	/**
	 * Null when the constructor got an empty tag and nothing has called setSharedPreferences
	 * since.
	 */
	public SharedPreferences getSharedPreferences() {
		return this.mSharedPreferences;
	}

	public void setSharedPreferences(SharedPreferences mSharedPreferences) {
		this.mSharedPreferences = mSharedPreferences;
	}

	public ISavedSettingsManager getSavedSettingsManager() {
		return this.mSavedSettingsManager;
	}

	public void setSavedSettingsManager(
			ISavedSettingsManager mSavedSettingsManager) {
		this.mSavedSettingsManager = mSavedSettingsManager;
	}

	public INavigationDrawer getNavigationDrawer() {
		return this.mNavigationDrawer;
	}

	public void setNavigationDrawer(INavigationDrawer mNavigationDrawer) {
		this.mNavigationDrawer = mNavigationDrawer;
	}

	public Application getParentApplication() {
		return mParentApplication;
	}

	public void setParentApplication(Application mParentApplication) {
		this.mParentApplication = mParentApplication;
	}

	/**
	 * Null until setParentActivity is called; showShareIcon and hideShareIcon call methods on it.
	 */
	public Activity getParentActivity() {
		return mParentActivity;
	}

	public IVisibilityManager getVisibilityManager() {
		return this.mVisibilityManager;
	}

	public void setVisibilityManager(IVisibilityManager mVisibilityManager) {
		this.mVisibilityManager = mVisibilityManager;
	}

	public IAdvertisingService getAdvertisingService() {
		return mAdvertisingService;
	}

	public void setAdvertisingService(IAdvertisingService mAdvertisingService) {
		this.mAdvertisingService = mAdvertisingService;
	}

	public PullToRefreshAttacher getPullToRefreshAttacher() {
		return mPullToRefreshAttacher;
	}

	public void setPullToRefreshAttacher(PullToRefreshAttacher mPullToRefreshAttacher) {
		this.mPullToRefreshAttacher = mPullToRefreshAttacher;
	}

	public INavigationDrawerHandler getNavigationDrawerHandler() {
		return mNavigationDrawerHandler;
	}

	public void setNavigationDrawerHandler(
			INavigationDrawerHandler mNavigationDrawerHandler) {
		this.mNavigationDrawerHandler = mNavigationDrawerHandler;
	}

	public ISQLiteDataSource getSaveForLaterDataSource() {
		return mSaveForLaterDataSource;
	}

	public void setSaveForLaterDataSource(
			ISQLiteDataSource mSaveForLaterDataSource) {
		this.mSaveForLaterDataSource = mSaveForLaterDataSource;
	}

	public IItemExecutor getItemExecutor() {
		return mItemExecutor;
	}

	public void setItemExecutor(IItemExecutor mItemExecutor) {
		this.mItemExecutor = mItemExecutor;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String mAppName) {
		this.mAppName = mAppName;
	}

	/**
	 * Delegates with an empty tag, so no preferences are opened early; they are opened below with
	 * the tag from GeneralSettings. Each section is pulled and stored in turn, so if one pull
	 * throws, the ones already stored stay and the rest keep the defaults from the delegated
	 * constructor.
	 */
	public SettingsManager(Application app, ILogger logger,
			int raw_resource_id, int logging_level,
			boolean viewbinderandtdmf_logging) {
		this(app, logger, "", logging_level, viewbinderandtdmf_logging);
		
		mLogger = logger;
		try {
			// Reads the raw resource with this id; failure to load falls into the catch below like
			// any pull failure.
			final ISettingsProvider settings = SettingsProvider.loadFromProperties(app, raw_resource_id, logger);

			final UrlAndFilenameSettings urlSettings = settings.pull(UrlAndFilenameSettings.class);
			mSettings.setUrlAndFilenameSettings(urlSettings);

			final SplashAndInterstitialSettings splashSettings = settings.pull(SplashAndInterstitialSettings.class);
			mSettings.setSplashAndInterstitialSettings(splashSettings);

			final SocialAndShareSettings socialSettings = settings.pull(SocialAndShareSettings.class);
			mSettings.setSocialAndShareSettings(socialSettings);

			final PushNotificationSettings pnSettings = settings.pull(PushNotificationSettings.class);
			mSettings.setPushNotificationSettings(pnSettings);
			// Creates PushNotificationManager at once when enabled, handing it this manager before
			// GeneralSettings, shared preferences and LoggingSettings from the file are in place.
			setPushNotificationsEnabled(pnSettings.isPushNotificationsEnabled());
			
			final ContactSettings contactSettings = settings.pull(ContactSettings.class);
			mSettings.setContactSettings(contactSettings);

			final ConnectionSettings connectionSettings = settings.pull(ConnectionSettings.class);
			mSettings.setConnectionSettings(connectionSettings);
			// The file's value replaces the 300-second default on the retriever built by the
			// delegated constructor.
			setTDMFRetrieverCacheTimeout(connectionSettings.getFeedCacheTimeoutInSeconds());
			// ConnectionSettings is already stored, so the compare in setTDMFRetrieverTimeout
			// finds equal values and only the retriever changes.
			setTDMFRetrieverTimeout(connectionSettings.getTDMFRetrieverConnectionTimeoutInSeconds());
			logger.verbose("SettingsManager ConnectionSettings TDMFRetrieverTimeout = "
					+ connectionSettings.getTDMFRetrieverConnectionTimeoutInSeconds());
			
			final GeneralSettings generalSettings = settings.pull(GeneralSettings.class);
			mSettings.setGeneralSettings(generalSettings);
			// Opens the preferences named by GeneralSettings in MODE_PRIVATE, replacing any set
			// earlier; this relies on managerPreInit having stored mParentApplication.
			setSharedPreferences(mParentApplication.getApplicationContext().getSharedPreferences(mSettings.getGeneralSettings().getSharedPreferencesTag(), Context.MODE_PRIVATE)); 
			
			final LoggingSettings mLoggingSettings = settings.pull(LoggingSettings.class);
			mSettings.setLoggingSettings(mLoggingSettings);
			// The file's level replaces the constructor's logging_level for both the static and
			// the instance logger; logging_level survives only if loading fails before this point.
			PedanticLogger.mLogLevel =  mSettings.getLoggingSettings().getAndroidLoggingLevel();
			mLogger.setLoggingLevel(mSettings.getLoggingSettings().getAndroidLoggingLevel());
			
			final AdvertisingSettings mAdvertisingSettings = settings.pull(AdvertisingSettings.class);
			mSettings.setAdvertisingSettings(mAdvertisingSettings);
		
		} catch (Exception e) {
			// Failures are logged and not rethrown, so the object is still usable with partly
			// default settings.
			mLogger.error("SettingsManager failed loading settings, Exception = " + e.getMessage());
		}
	}
	
	/**
	 * Same loading as the constructor above, but the caller supplies the retriever; the cache and
	 * connection timeouts from the file are applied to that injected instance.
	 */
	public SettingsManager(Application app, ILogger logger,
			int raw_resource_id, int logging_level,
			boolean viewbinderandtdmf_logging,
			IExtendedTDMFMessageRetriever msgRetriever) {
		this(app, logger, "", logging_level, viewbinderandtdmf_logging, msgRetriever);
		
		mLogger = logger;
		try {
			final ISettingsProvider settings = SettingsProvider.loadFromProperties(app, raw_resource_id, logger);

			final UrlAndFilenameSettings urlSettings = settings.pull(UrlAndFilenameSettings.class);
			mSettings.setUrlAndFilenameSettings(urlSettings);

			final SplashAndInterstitialSettings splashSettings = settings.pull(SplashAndInterstitialSettings.class);
			mSettings.setSplashAndInterstitialSettings(splashSettings);

			final SocialAndShareSettings socialSettings = settings.pull(SocialAndShareSettings.class);
			mSettings.setSocialAndShareSettings(socialSettings);

			final PushNotificationSettings pnSettings = settings.pull(PushNotificationSettings.class);
			mSettings.setPushNotificationSettings(pnSettings);
			setPushNotificationsEnabled(pnSettings.isPushNotificationsEnabled());
			
			final ContactSettings contactSettings = settings.pull(ContactSettings.class);
			mSettings.setContactSettings(contactSettings);

			final ConnectionSettings connectionSettings = settings.pull(ConnectionSettings.class);
			mSettings.setConnectionSettings(connectionSettings);
			setTDMFRetrieverCacheTimeout(connectionSettings.getFeedCacheTimeoutInSeconds());
			setTDMFRetrieverTimeout(connectionSettings.getTDMFRetrieverConnectionTimeoutInSeconds());
			logger.verbose("SettingsManager ConnectionSettings TDMFRetrieverTimeout = "
					+ connectionSettings.getTDMFRetrieverConnectionTimeoutInSeconds());
			
			final GeneralSettings generalSettings = settings.pull(GeneralSettings.class);
			mSettings.setGeneralSettings(generalSettings);
			setSharedPreferences(mParentApplication.getApplicationContext().getSharedPreferences(mSettings.getGeneralSettings().getSharedPreferencesTag(), Context.MODE_PRIVATE)); 
			
			final LoggingSettings mLoggingSettings = settings.pull(LoggingSettings.class);
			mSettings.setLoggingSettings(mLoggingSettings);
			PedanticLogger.mLogLevel =  mSettings.getLoggingSettings().getAndroidLoggingLevel();
			mLogger.setLoggingLevel(mSettings.getLoggingSettings().getAndroidLoggingLevel());
			
			final AdvertisingSettings mAdvertisingSettings = settings.pull(AdvertisingSettings.class);
			mSettings.setAdvertisingSettings(mAdvertisingSettings);
		
		} catch (Exception e) {
			mLogger.error("SettingsManager failed loading settings, Exception = " + e.getMessage());
		}
	}

	/**
	 * Convenience form: logging on for binder and retriever, a retriever built here with the
	 * 300-second cache, and no settings file read.
	 */
	public SettingsManager(Application app, ILogger logger,
			String shared_prefs_tag, int logging_level) {
		this(app, logger, shared_prefs_tag, logging_level, true);	// default ViewBinderAndTDMF logging to true
	}

	public Handler getAdvHandler() {
		return null;
	}

	/**
	 * ValueConverters is created on the first call only; later calls point the existing instance
	 * at the new activity so it is reused rather than rebuilt.
	 */
	public void setParentActivity(Activity act) {
		this.mParentActivity = act;
		
		if (mDefaultValueConverters == null) {
			mDefaultValueConverters = new ValueConverters(act, this);
		}
		else {
			mDefaultValueConverters.setParentActivity(act);
		}
	}

	/*
	 * PRIVATE STUFF
	 */

	private void managerPreInit(Application app, ILogger logger, String shared_prefs_tag) {
		// Shared first step of every constructor: stores the application, a new Settings container
		// and font map, and the logger.
		mParentApplication = app;
		
		mSettings = new Settings();
		
		mRegisteredFonts = new HashMap<String, Typeface>();
		
		mLogger = logger;
		
		// Only the exact empty string is skipped; any other tag opens private preferences under
		// that name.
		if (!shared_prefs_tag.equalsIgnoreCase("")) {
			mSharedPreferences = mParentApplication.getApplicationContext().getSharedPreferences(shared_prefs_tag, Context.MODE_PRIVATE);
		}
	}

	/**
	 * Maps each extension name to the parser for that kind of content; for example the key "Match"
	 * routes to a MatchParser. Thirteen mappings are made, and calling this again on the same
	 * retriever registers them again.
	 */
	private void registerExtensionParsers(
			IExtendedTDMFMessageRetriever retriever) {
		IParser<Match> menuEntryParser = new MatchParser(mLogger);
		retriever.registerExtensionParser("Match", menuEntryParser);
		
		IParser<Video> videoParser = new VideoParser(mLogger);
		retriever.registerExtensionParser("Video", videoParser);
		
		IParser<MedalCount> medalCountParser = new MedalCountParser(mLogger);
		retriever.registerExtensionParser("MedalCount", medalCountParser);
		
		IParser<TimeDuration> timeDurationParser = new TimeDurationParser(mLogger);
		retriever.registerExtensionParser("TimeDuration", timeDurationParser);
		
		IParser<Layout> layoutParser = new LayoutParser(mLogger);
		retriever.registerExtensionParser("Layout", layoutParser);
		
		// Tracking, SSO, Advertising and Versioning parsers yield lists and are built without the
		// logger.
		IParser<List<TrackingExtension>> trackingExtensionIParser = new TrackingParser();
		retriever.registerExtensionParser("Tracking", trackingExtensionIParser);
		
		IParser<List<SsoExtension>> ssoConfigSectionIParser = new SsoExtensionParser();
		retriever.registerExtensionParser("SSO", ssoConfigSectionIParser);
	
		IParser<List<AdvertisingExtension>> advertisingParser = new AdvertisingParser();
		retriever.registerExtensionParser("Advertising", advertisingParser);
	
		IParser<List<VersioningExtension>> versioningParser = new VersioningExtensionParser();
		retriever.registerExtensionParser("Versioning", versioningParser);
	
		// CompetitorOly content is parsed into an array rather than a single object or list.
		IParser<CompetitorOlyItem[]> competitorOlyParser = new CompetitorOlyParser(mLogger);
		retriever.registerExtensionParser("CompetitorOly", competitorOlyParser);
		
		IParser<ProgressBar> progressBarParser = new ProgressBarParser(mLogger);
		retriever.registerExtensionParser("ProgressBar", progressBarParser);
		
		IParser<Result> resultParser = new ResultParser(mLogger);
		retriever.registerExtensionParser("Result", resultParser);
		
		IParser<Switch> switchParser = new SwitchParser(mLogger);
		retriever.registerExtensionParser("Switch", switchParser);
	}

	/**
	 * Names are lower-cased, so "Title" and "TITLE" share one slot and the later call wins. A null
	 * name throws NullPointerException.
	 */
	public void registerFont(String name, Typeface font) {
		mRegisteredFonts.put(name.toLowerCase(), font);
	}

	/**
	 * Null, empty or unregistered names fall back to mDefaultFont, which is null until
	 * setDefaultFont. Example: after registerFont("Title", tf), getFont("TITLE") returns tf and
	 * getFont("Body") returns the default.
	 */
	public Typeface getFont(String name) {
		if (name == null || name.equalsIgnoreCase("")
				|| !mRegisteredFonts.containsKey(name.toLowerCase()))
			return mDefaultFont;
		else
			return mRegisteredFonts.get(name.toLowerCase());
	}

	/**
	 * Rebuilds the factory from the current registry if the field is null; otherwise returns the
	 * one made in the constructor.
	 */
	public FragmentFactory getFragmentFactory() {
		if (mFragmentFactory == null) {
			mFragmentFactory = new FragmentFactory(mFragmentRegistry, this);
		}
		return mFragmentFactory;
	}

	/**
	 * Goes through getFragmentFactory so a factory exists before it is configured.
	 */
	public void setContextClass(Class<?> contextClass) {
		getFragmentFactory().setContextClass(contextClass);
	}

	/**
	 * Changes only the current retriever; unlike the connection timeout, the value is not written
	 * back into ConnectionSettings.
	 */
	public void setTDMFRetrieverCacheTimeout(int time) {
		mExtendedTDMFMessageRetriever.setCacheTimeout(time);
	}

	/**
	 * Disabling only clears the flag; the manager instance is kept and reused when push is enabled
	 * again.
	 */
	public void setPushNotificationsEnabled(boolean enabled) {
		if (enabled) {
			mPushNotificationsEnabled = true;
			if (mPushNotificationManager == null) {
				mPushNotificationManager = new PushNotificationManager(this);
			}
		} else {
			mPushNotificationsEnabled = false;
		}
	}

	/**
	 * Applies the timeout to the retriever, then copies it into ConnectionSettings when it
	 * differs, so getSettings reports the live value. Example: settings hold 30 and this is called
	 * with 10, so both the retriever and the settings end at 10.
	 */
	public void setTDMFRetrieverTimeout(int mTDMFRetrieverTimeout) {
		mExtendedTDMFMessageRetriever.setConnectionTimeout(mTDMFRetrieverTimeout);
		if (mTDMFRetrieverTimeout != mSettings.getConnectionSettings().getTDMFRetrieverConnectionTimeoutInSeconds()) {
			mSettings.getConnectionSettings().setTDMFRetrieverConnectionTimeoutInSeconds(mTDMFRetrieverTimeout);
		}
	}

	private ILogger mLogger;
	/**
	 * Container for every settings section; constructors replace sections in place rather than
	 * swapping the container.
	 */
	private Settings mSettings;
	private ViewBinder mViewBinder;
	/**
	 * Keys are always lower-case, set by registerFont.
	 */
	private HashMap<String, Typeface> mRegisteredFonts;
	private IExtendedTDMFMessageRetriever mExtendedTDMFMessageRetriever;
	private PushNotificationManager mPushNotificationManager;
	private boolean mPushNotificationsEnabled;
	private FragmentFactory mFragmentFactory;
	private FragmentRegistry mFragmentRegistry;
	private PositionManager mPositionManager;
	/**
	 * Handlers and services below stay null until their setters are called; callers must handle
	 * null.
	 */
	private Handler mTitleHandler = null;
	private NewAdvertisingHandler mAdvertisingHandler = null;
	private Typeface mDefaultFont;
	private Handler mErrorDialogHandler = null;
	private TrackingHandler mStatLoggingHandler = null;
	private Handler mEntitlementHandler = null;
	private IFragmentManager mFragmentManager;
	private SharedPreferences mSharedPreferences;
	private ISavedSettingsManager mSavedSettingsManager;
	private INavigationDrawer mNavigationDrawer;
	private Application mParentApplication;
	private Activity mParentActivity;
	private IVisibilityManager mVisibilityManager = null;
	private IAdvertisingService mAdvertisingService;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private INavigationDrawerHandler mNavigationDrawerHandler;
	private ISQLiteDataSource mSaveForLaterDataSource;
	private IItemExecutor mItemExecutor;
	private String mAppName;
	
	/**
	 * Created by the first setParentActivity call and kept for later calls.
	 */
	private ValueConverters mDefaultValueConverters;
	
	
	/**
	 * Reflects the last show or hide call and starts true; setShareVisible changes only the flag,
	 * not the views.
	 */
	private boolean shareVisible = true;
	public void setShareVisible(boolean value) {
		shareVisible = value;
	}
	public boolean isShareVisible() {
		return shareVisible;
	}
	
	/**
	 * Last intent built or set; setShareActionProvider applies it to a provider attached later.
	 */
	private Intent shareIntent = null;
    
	/**
	 * The body is message text, store URL and package name joined with no separator, so any
	 * spacing or URL delimiter must already be in the configured strings. The subject comes from
	 * SocialAndShareSettings.
	 */
	public Intent getDefaultShareIntent() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, mSettings.getSocialAndShareSettings().getSocialShareSubjectText());
		intent.putExtra(Intent.EXTRA_TEXT, mSettings.getSocialAndShareSettings().getSocialShareMessageText()
				+ mSettings.getSocialAndShareSettings().getAppStoreUrl() + getParentApplication().getPackageName());
		return intent;
	}

	public Intent getShareIntent() {
		return shareIntent;
	}
	
	public void setShareIntent(Intent value) {
		shareIntent = value;
	}
	
	/**
	 * Builds a new intent whose text is the item's title and URL with one space between, and whose
	 * subject is the app name, which is null unless setAppName was called. If no provider is
	 * attached yet, the intent is kept for setShareActionProvider to apply. A null item hides the
	 * icon but leaves the previous shareIntent in place.
	 */
	public void setShareIntent(ExtendedItem extendedItem) {
		if (extendedItem != null) {
    		mLogger.debug("SettingsManager setShareIntent extendedItem: " + extendedItem.Url);
            
    		// Empty subject and text are only placeholders; both are overwritten by the next
    		// putExtra calls.
    		shareIntent = getShareIntent("", "");
    		String share_string = extendedItem.Title + " " + extendedItem.Url;
    		shareIntent.putExtra(Intent.EXTRA_TEXT, share_string);
    		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getAppName());
    		
    		if (shareActionProvider != null) shareActionProvider.setShareIntent(shareIntent);
    		else {
    			mLogger.debug("SettingsManager setShareIntent shareActionProvider null");
    		}
    		
    		showShareIcon();
    	} else {
    		mLogger.debug("SettingsManager setShareIntent extendedItem null");
    		
    		hideShareIcon();
    	}
	}
        
    /**
     * Builds a plain-text ACTION_SEND intent; the caller decides the subject and text.
     */
    public Intent getShareIntent(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        return intent;
    }
    
    /**
     * Updates the flag and both share views independently; either view may be absent. The menu
     * must be invalidated so the new visibility shows: the platform call on 3.0 and up,
     * ActionBarSherlock's support call below that, and no redraw below 3.0 if the activity is
     * neither Sherlock type.
     */
    @SuppressLint("NewApi")
    public void hideShareIcon() {
    	shareVisible = false;
    
    	mLogger.debug("SettingsManager hideShareIcon actionBarShare: " + actionBarShare);
    	if (actionBarShare != null) {
    		actionBarShare.setVisibility(View.GONE);
    	}
    	
    	mLogger.debug("SettingsManager hideShareIcon menuItemShare: " + menuItemShare);
    	if (menuItemShare != null) {
    		menuItemShare.setVisible(false);
    		// With a menu item attached, mParentActivity must already be set, or this call throws
    		// NullPointerException.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)				/// 3.0 and above
    			mParentActivity.invalidateOptionsMenu();
    		else {	// < 3.0
    			if (mParentActivity instanceof SherlockActivity) ((SherlockActivity)mParentActivity).supportInvalidateOptionsMenu();
    			else if (mParentActivity instanceof SherlockFragmentActivity) ((SherlockFragmentActivity)mParentActivity).supportInvalidateOptionsMenu();
    		}
    	}
    }
    
    /**
     * Mirror of hideShareIcon, setting the flag and both views to visible and redrawing the menu
     * the same way.
     */
    @SuppressLint("NewApi")
    public void showShareIcon() {
    	shareVisible = true;
    	
    	mLogger.debug("SettingsManager showShareIcon actionBarShare: " + actionBarShare);
    	if (actionBarShare != null) {
    		actionBarShare.setVisibility(View.VISIBLE);
    	}
    	
    	mLogger.debug("SettingsManager showShareIcon menuItemShare: " + menuItemShare);
    	if (menuItemShare != null) {
    		menuItemShare.setVisible(true);
    		// Same requirement as in hideShareIcon: setParentActivity must have run before a menu
    		// item is shown.
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)				/// 3.0 and above
    			mParentActivity.invalidateOptionsMenu();
    		else {	// < 3.0
    			if (mParentActivity instanceof SherlockActivity) ((SherlockActivity)mParentActivity).supportInvalidateOptionsMenu();
    			else if (mParentActivity instanceof SherlockFragmentActivity) ((SherlockFragmentActivity)mParentActivity).supportInvalidateOptionsMenu();
    		}
    	}
    }

    /**
     * Share views are registered by the UI; each is skipped while null.
     */
    private ShareActionProvider shareActionProvider = null;
    private ImageButton actionBarShare = null;
	private MenuItem menuItemShare = null;
    
	/**
	 * If an intent was built before the provider existed, it is applied now and the icon shown.
	 * Passing null just detaches the provider.
	 */
	public void setShareActionProvider(ShareActionProvider shareActionProvider) {
		this.shareActionProvider = shareActionProvider;
		
		if (shareActionProvider != null) {
			mLogger.debug("SettingsManager setShareActionProvider shareIntent: " + shareIntent);
			if (shareIntent != null) {
				shareActionProvider.setShareIntent(shareIntent);
				showShareIcon();
			}
		}
	}
	public ShareActionProvider getShareActionProvider() {
		return shareActionProvider;
	}
	/**
	 * Registering the button does not apply the current shareVisible; it takes effect at the next
	 * show or hide.
	 */
	public void setActionBarShare(ImageButton actionBarShare) {
		this.actionBarShare = actionBarShare;
	}
	/**
	 * As with the button, the stored visibility is not applied until the next show or hide call.
	 */
	public void setMenuItemShare(MenuItem menuItemShare) {
		this.menuItemShare = menuItemShare;
	}
}
