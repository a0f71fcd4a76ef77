/*
 * Builds the app's shared state around the SettingsManager held by the application. onCreate
 * creates handlers and services and stores each in that manager, where fragments and helpers later
 * fetch them. Subclasses supply the content view, the fragment manager and the hook bodies. The
 * lifecycle drives the statistics logging handler with four messages: init in onCreate when
 * tracking is enabled, start in onStart, stop in onStop and deinit in onDestroy. Phones and
 * tablets differ in orientation, in which bar shows the title and in the frame positions
 * registered, and the options menu hands its share item back to the manager.
 */
package renrovo.sports.whitelabel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.renrovo.common.ILogger;
import com.renrovo.tdmf.Item;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.PositionManager;
import renrovo.sports.advertising.NewAdvertisingHandler;
import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.ExtendedSpacer;
import renrovo.sports.services.AdvertisingService;
import renrovo.sports.services.IFragmentManager;
import renrovo.sports.services.SaveForLaterDataSource;
import renrovo.sports.settings.Settings;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.handlers.ErrorHandler;
import renrovo.sports.whitelabel.handlers.TitleHandler;
import renrovo.sports.whitelabel.utils.Utils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

import java.util.HashMap;
import renrovo.sports.data.HandlerMessages;

/**
 * The main activity of a sports app. onCreate runs a fixed template: the app's set-up hook, then the
 * logging, advertising and other services, the content view with the navigation drawer, the fragment
 * manager, the view handlers, the positions of the default behaviours and the notifications, each step
 * followed by its hook; finally the menu is loaded, with the item of a deep link if one started the
 * activity.
 */
public abstract class SportsActivity extends SherlockFragmentActivity {

	/**
	 * The behaviours the app registers by default, with the position each opens in.
	 */
	private static final String[] BEHAVIOURS = { "isHome", "isPrimeTime", "isSettings", "isEmergency", "isHtml",
			"isNewsList", "isVideoList", "isPhotoList", "isDetails", "isDetailsNav", "isLiveblogging",
			"isEditorial", "isPhoto", "isVideo", "isFlashQuotes", "isEventListEditorial", "isEventListVideo",
			"isEventListSchedule", "isEventListMedals", "isEventListAthletes", "isEventList",
			"isScheduleByChannel", "isVideoByChannel", "isVideoByDay", "isScheduleByDay", "isScheduleLive",
			"isVideoBySport", "isVideoByTournament", "isScheduleBySport", "isScheduleByTournament",
			"isScheduleByCountry", "isAthleteByCountry", "isMedalByCountry", "isMedallistByCountry",
			"isMedallist", "isCountryList", "isMedalTable", "isMedalBySport", "isMedalByCountryBySport",
			"isAthleteBySport", "isAthleteCountryList", "isAthleteByCountryGender", "isAthletesSearch",
			"isAthletesByEvent", "isClientContent" };

	/**
	 * These names key both the frames registered with the PositionManager and the behaviour
	 * mappings below, so one string ties a behaviour to its frame.
	 */
	private static final String POSITION_LEFT = "left";
	private static final String POSITION_FULL = "full";
	private static final String POSITION_LIVEBLOGGING = "liveblogging";

	private SportsActivity mActivity;
	/**
	 * Assigned only in setSportsFragmentManager, together with the copy handed to the settings
	 * manager.
	 */
	private IFragmentManager mSportsFragmentManager;
	/**
	 * The title TextView of whichever bar the device uses, the tablet layout's bar or the phone
	 * action bar's custom view; it stays null until setupViewHandlersAndManagers runs, which
	 * onTitleChanged checks for.
	 */
	private TextView mTitleView;

	protected void setActivity(SportsActivity activity) {
		mActivity = activity;
	}

	/**
	 * Each getter asks the application singleton every time, so the values come from the
	 * application's manager rather than from fields of this activity.
	 */
	public SettingsManager getAppSettingsManager() {
		return SportsApplication.getApplication().getSettingsManager();
	}

	public Settings getAppSettings() {
		return getAppSettingsManager().getSettings();
	}

	public ILogger getLogger() {
		return getAppSettingsManager().getLogger();
	}

	/**
	 * The fragment manager is also handed to the settings manager, through which the rest of the app
	 * opens fragments.
	 */
	protected void setSportsFragmentManager(IFragmentManager fragmentManager) {
		mSportsFragmentManager = fragmentManager;
		getAppSettingsManager().setFragmentManager(fragmentManager);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingsManager mgr = getAppSettingsManager();

		// setupSportsActivity runs before anything is read from the settings. setupDevice must run
		// before setContentView, because Android only accepts requestWindowFeature before content
		// is added.
		setupSportsActivity();
		setupDevice();
		// The first page and deep links are opened by the fragment factory, which finds fragments
		// registered under this activity's class.
		mgr.setContextClass(getClass());
		new SportsValueConverters(this, mgr);

		setupLoggingServices();
		afterSettingLoggingServices();

		// These services are stored in the manager before the content view is built, so nothing
		// here depends on views.
		mgr.setAdvertisingHandler(new NewAdvertisingHandler(mgr));
		mgr.setAdvertisingService(new AdvertisingService(this, getAppSettings()));
		afterSettingAdvertisingServices();

		mgr.setTitleHandler(new TitleHandler(this));
		mgr.setErrorDialogHandler(new ErrorHandler(this, mgr));
		mgr.setSaveForLaterDataSource(new SaveForLaterDataSource(mgr));
		afterSettingOtherHandlersAndServices();

		// The subclass builds the layout, and the same root view is then passed to the fragment
		// manager set-up and the view handlers, which look up frames in it by resource ID.
		View contentView = setupContentViewWithNewNavigationDrawer();
		setContentView(contentView);
		setupSportsFragmentManager(contentView);
		setupViewHandlersAndManagers(contentView);
		afterSettingViewHandlersAndManagers(contentView);

		registerPositionsForDefaultBehaviours(contentView);
		afterRegisteringPositionsForDefaultBehaviours(mgr.getPositionManager());

		// Registration for push runs only when it is enabled, but the following hook runs in
		// either case.
		if (mgr.isPushNotificationsEnabled())
			Utils.registerDevice(this);
		afterCheckingAndResubscribingToNotifications();

		// The intent's data string is null for an ordinary launch. The reference comparison with
		// Item.empty takes the deep-link branch only when getItemFromUrl returns some other
		// object.
		Item deepLinkItem = Utils.getItemFromUrl(getIntent().getDataString());
		if (deepLinkItem != Item.empty)
			mgr.getNavigationDrawer().reloadMenu(deepLinkItem);
		else
			mgr.getNavigationDrawer().reloadMenu();

		afterOnCreate();
	}

	/**
	 * The device type and orientation, which the splash sets only when it runs, and the progress
	 * indicator of the action bar.
	 */
	private void setupDevice() {
		// The flag comes from resources, so it follows the device's resource qualifiers.
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		getAppSettings().setIsTablet(isTablet);
		// Tablets get landscape and phones portrait, and the choice is stored in the application
		// either way. It is applied only when that device type's lock flag is set; for example, a
		// tablet with the lock off stores landscape but can still rotate.
		SportsApplication.setAppOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (isTablet ? SportsApplication.getApplication().isLockTabletOrientation() : SportsApplication.getApplication().isLockSmartphoneOrientation())
			setRequestedOrientation(SportsApplication.getAppOrientation());
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// A missing package info only logs a warning, and the app version is left unchanged.
		try {
			getAppSettings().setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			getLogger().warning("SportsActivity setupDevice no package info = " + e.getMessage());
		}
	}

	/**
	 * The trackers are initialised here, once the parent activity they report from exists.
	 */
	private void setupLoggingServices() {
		// INIT is sent only when tracking is enabled, while START, STOP and DEINIT in the
		// lifecycle methods are sent regardless.
		if (getAppSettings().getLoggingSettings().isTrackingServiceEnabled())
			getAppSettingsManager().getStatLoggingHandler().sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_INIT);
	}

	private void setupViewHandlersAndManagers(View contentView) {
		final SettingsManager mgr = getAppSettingsManager();
		// One SportsVisibilityManager serves as both the visibility manager and the drawer
		// handler, so both roles act on the same object.
		SportsVisibilityManager visibilityManager = new SportsVisibilityManager(mgr, this, false,
				SportsActivityResourceIDs.TABLET_CONTENT_LAYOUT_RESID, SportsActivityResourceIDs.NAVIGATION_DRAWER_LAYOUT_RESID,
				SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_RESID, SportsActivityResourceIDs.TABLET_ACTIONBAR_LAYOUT_RESID,
				SportsActivityResourceIDs.TABLET_ACTIONBAR_PROGRESS_RESID, SportsActivityResourceIDs.CONTENT_FRAME_RIGHT);
		mgr.setVisibilityManager(visibilityManager);
		mgr.setNavigationDrawerHandler(visibilityManager);
		mgr.setPullToRefreshAttacher(PullToRefreshAttacher.get(this));

		// Maps each data class placed in the drawer's list to the layout of its row: items,
		// category headers and spacers.
		HashMap<Class<?>, Integer> templates = new HashMap<Class<?>, Integer>();
		templates.put(ExtendedItem.class, SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_ITEM_RESID);
		templates.put(ExtendedCategory.class, SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_SECTION_RESID);
		templates.put(ExtendedSpacer.class, SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_SPACER_RESID);
		((BindableExtendedListView) contentView.findViewById(SportsActivityResourceIDs.NAVIGATION_DRAWER_MENU_RESID)).setTemplatesForObjects(templates);

		if (getAppSettings().isTablet()) {
			// Tablets show the bar of the layout instead of the action bar.
			getSupportActionBar().hide();
			mTitleView = (TextView) contentView.findViewById(SportsActivityResourceIDs.TABLET_ACTIONBAR_LAYOUT_RESID)
					.findViewById(SportsActivityResourceIDs.ACTIONBAR_TITLE_TEXTVIEW_RESID);

			// On tablets the layout's own share button stands in for the action bar provider.
			ImageButton share = (ImageButton) contentView.findViewById(SportsActivityResourceIDs.TABLET_ACTIONBAR_SHARE_RESID);
			mgr.setActionBarShare(share);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A share event is tracked only when social share is enabled. The chooser then
					// offers the page's share intent, or the default one when none is set.
					if (getAppSettings().getSocialAndShareSettings().isSocialShareEnabled())
						sendTrackEventForShare();
					Intent intent = mgr.getShareIntent() != null ? mgr.getShareIntent() : mgr.getDefaultShareIntent();
					startActivity(Intent.createChooser(intent, getString(R.string.renrovo_share)));
				}
			});

			View liveblogging = contentView.findViewById(SportsActivityResourceIDs.TABLET_ACTIONBAR_LAYOUT_LIVEBLOGGING);
			// The liveblog toggle appears only when live blogging is enabled. Checking it shows
			// the right frame and unchecking hides it.
			liveblogging.setVisibility(getAppSettings().getUrlAndFilenameSettings().isLiveBloggingEnabled() ? View.VISIBLE : View.GONE);
			((CompoundButton) contentView.findViewById(SportsActivityResourceIDs.TABLET_ACTIONBAR_BUTTON_LIVEBLOGGING))
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton button, boolean checked) {
							if (checked)
								mgr.getVisibilityManager().showRightFrame();
							else
								mgr.getVisibilityManager().hideRightFrame();
						}
					});
		} else {
			// Phones keep the action bar but replace its title with a custom layout, whose text
			// view becomes mTitleView. Home-as-up shows the button that onOptionsItemSelected uses
			// for the drawer.
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setCustomView(SportsActivityResourceIDs.ACTIONBAR_TITLE_LAYOUT_RESID);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mTitleView = (TextView) getSupportActionBar().getCustomView().findViewById(SportsActivityResourceIDs.ACTIONBAR_TITLE_TEXTVIEW_RESID);
		}
	}

	/**
	 * Pages open in the left frame, full-screen pages in the full frame over it, and on tablets the
	 * live blog in its panel. On phones a page in the left frame hides a full-screen one.
	 */
	private void registerPositionsForDefaultBehaviours(View contentView) {
		PositionManager pm = getAppSettingsManager().getPositionManager();
		boolean isTablet = getAppSettings().isTablet();

		registerPosition(pm, contentView, POSITION_LEFT, SportsActivityResourceIDs.CONTENT_FRAME_LEFT,
				isTablet ? PositionManager.VISIBILITY_SETTING.NORMAL : PositionManager.VISIBILITY_SETTING.EXCLUSIVE);
		registerPosition(pm, contentView, POSITION_FULL, SportsActivityResourceIDs.CONTENT_FRAME_FULL, PositionManager.VISIBILITY_SETTING.NORMAL);
		registerPosition(pm, contentView, POSITION_LIVEBLOGGING, SportsActivityResourceIDs.CONTENT_FRAME_LIVEBLOGGING, PositionManager.VISIBILITY_SETTING.NORMAL);

		// Every default behaviour goes to the left position on both device types. isDetailsFull is
		// then mapped to the full position, and isLiveblogging, already given left by the loop, is
		// registered again for tablets with the liveblogging position.
		for (String behaviour : BEHAVIOURS) {
			pm.registerPositionSmartphoneForBehaviour(behaviour, POSITION_LEFT);
			pm.registerPositionTabletForBehaviour(behaviour, POSITION_LEFT);
		}
		pm.registerPositionSmartphoneForBehaviour("isDetailsFull", POSITION_FULL);
		pm.registerPositionTabletForBehaviour("isDetailsFull", POSITION_FULL);
		pm.registerPositionTabletForBehaviour("isLiveblogging", POSITION_LIVEBLOGGING);
	}

	/**
	 * Registers the frame view and its ID under the position name, then that position's visibility
	 * setting. findViewById gives null when the layout lacks the ID.
	 */
	private void registerPosition(PositionManager pm, View contentView, String position, int frameId, PositionManager.VISIBILITY_SETTING setting) {
		pm.registerPosition(position, contentView.findViewById(frameId), frameId);
		pm.registerPositionVisibilitySetting(position, setting);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getAppSettingsManager().getStatLoggingHandler().sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_START);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getAppSettingsManager().getStatLoggingHandler().sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_STOP);
	}

	@Override
	protected void onDestroy() {
		// DEINIT is sent before super.onDestroy, while the activity is still alive.
		getAppSettingsManager().getStatLoggingHandler().sendEmptyMessage(HandlerMessages.STATISTICS_LOGGING_DEINIT);
		super.onDestroy();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// A title change that comes before the view handlers have set mTitleView gets only the
		// default handling.
		if (mTitleView != null)
			mTitleView.setText(title);
	}

	/**
	 * The share item of the action bar is shown only while sharing is visible for the page.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SettingsManager mgr = getAppSettingsManager();
		getSupportMenuInflater().inflate(R.menu.renrovo_main, menu);
		MenuItem share = menu.findItem(R.id.renrovo_share);
		// The provider and item are handed to the manager each time the menu is built, so later
		// share updates reach the current menu. The item is visible only when both the application
		// and the manager allow sharing.
		mgr.setShareActionProvider((ShareActionProvider) share.getActionProvider());
		share.setVisible(SportsApplication.getApplication().isShareVisible() && mgr.isShareVisible());
		mgr.setMenuItemShare(share);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The home button opens and closes the drawer.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (getAppSettingsManager().getNavigationDrawerHandler().isDrawerOpen())
				getAppSettingsManager().getNavigationDrawerHandler().closeDrawer();
			else
				getAppSettingsManager().getNavigationDrawerHandler().openDrawer();
			// Returning true consumes the home press, so the base class does not handle it as
			// well.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called first in onCreate, before the device set-up and before any service is stored in the
	 * manager.
	 */
	protected abstract void setupSportsActivity();

	protected abstract void afterOnCreate();

	protected abstract void afterSettingLoggingServices();

	protected abstract void afterSettingAdvertisingServices();

	protected abstract void afterSettingOtherHandlersAndServices();

	/**
	 * The returned root becomes the content view and must hold the frame, drawer and bar IDs
	 * looked up later.
	 */
	protected abstract View setupContentViewWithNewNavigationDrawer();

	/**
	 * Runs right after setContentView with the same root view, before the view handlers exist.
	 * setSportsFragmentManager stores a manager both here and in the settings manager.
	 */
	protected abstract void setupSportsFragmentManager(View contentView);

	protected abstract void afterSettingViewHandlersAndManagers(View contentView);

	protected abstract void afterRegisteringPositionsForDefaultBehaviours(PositionManager positionManager);

	protected abstract void afterCheckingAndResubscribingToNotifications();

	/**
	 * Called from the tablet share button, only when social share is enabled, before the chooser
	 * opens.
	 */
	protected abstract void sendTrackEventForShare();
}
