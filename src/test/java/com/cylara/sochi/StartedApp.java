package com.cylara.sochi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ActionMenuView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.Settings;
import renrovo.sports.whitelabel.SportsApplication;
import stubs.server.StubServer;

/**
 * The host's part of a run: the stand-in server with stubs/feeds, the app's own Application and launcher
 * activity, the activities the app starts (as the system would start them), and a user's steps on the
 * screen on top. Intents meant for other apps, toasts and notifications are printed.
 */
public class StartedApp {
	private static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";
	/**
	 * The tags the stand-ins in stubs/ log their calls under, which a run prints as logcat shows them.
	 */
	private static final List<String> STAND_IN_TAGS = Arrays.asList("AdView", "EmediateView", "Tracker", "ADMS_Measurement",
			"StreamSense", "comScore", "FlurryAgent", "Crittercism", "ShinobiChart", "UrlPagerAdapter");
	/**
	 * The registration id the messaging service gives the device when the app asks for one.
	 */
	public static final String DEVICE = "device-com.cylara.sochi";

	public final StubServer server;
	private final Application mApp;
	private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Intent> mForeignIntents = new ArrayList<Intent>();
	private int mToasts;
	private int mLogs;
	private Bitmap mFrame;
	private final Map<WebView, String> mPages = new WeakHashMap<WebView, String>();
	private ProxySelector mSystemProxies;

	/**
	 * Starts the server on the given port (0 for a free one), points the app's settings at it and
	 * launches the app as a phone or a tablet; returns once the main screen has settled.
	 */
	public static StartedApp start(boolean tablet, int port) throws IOException {
		return start(tablet, port, null);
	}

	/**
	 * As start(tablet, port), with the launch intent viewing this data, as a link to the app does.
	 */
	public static StartedApp start(boolean tablet, int port, String data) throws IOException {
		return start(tablet, port, data, false, new File("stubs/feeds"));
	}

	/**
	 * As start(tablet, port, data), with the server serving the feeds folder given, and its config feed
	 * inside its prime-time window when primeTime is set.
	 */
	public static StartedApp start(boolean tablet, int port, String data, boolean primeTime, File feeds) throws IOException {
		if (tablet)
			RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h752dp-xlarge-land-mdpi");
		StartedApp app = new StartedApp(port, data, primeTime, feeds);
		app.settle(8);
		return app;
	}

	/**
	 * Launches the app as a phone and returns at once, on its splash.
	 */
	public static StartedApp launch() throws IOException {
		return new StartedApp(0, null, false, new File("stubs/feeds"));
	}

	private StartedApp(int port, String data, boolean primeTime, File feeds) throws IOException {
		server = new StubServer(feeds, port);
		server.setPrimeTimeNow(primeTime);
		server.start();
		routeRunPortToServer();
		mApp = RuntimeEnvironment.getApplication();
		// The messaging service holds the permission the app's push receiver asks of its senders.
		shadowOf(mApp).grantPermissions("com.google.android.c2dm.permission.SEND");
		pointSettingsAt("http://127.0.0.1:" + server.getPort());
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		if (data != null)
			launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data));
		startActivity(launch);
	}

	/**
	 * The settings file names the server on its run port; a test's server may listen on another.
	 */
	private void pointSettingsAt(String base) {
		Settings settings = SportsApplication.getApplication().getSettingsManager().getSettings();
		try {
			for (Field sectionField : Settings.class.getDeclaredFields()) {
				sectionField.setAccessible(true);
				Object section = sectionField.get(settings);
				if (section == null || !section.getClass().getName().startsWith("renrovo.sports.settings.data"))
					continue;
				for (Field field : section.getClass().getFields()) {
					if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers()) && field.get(section) != null)
						field.set(section, ((String) field.get(section)).replace(StubServer.FEED_BASE, base));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The companion names its server, and the images of its cards, by R.string.hostname, the run port:
	 * connections there go to this server instead, as through a proxy.
	 */
	private void routeRunPortToServer() {
		final URI runBase = URI.create(StubServer.FEED_BASE);
		final Proxy toServer = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(runBase.getHost(), server.getPort()));
		mSystemProxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (runBase.getHost().equals(uri.getHost()) && uri.getPort() == runBase.getPort())
					return Collections.singletonList(toServer);
				return mSystemProxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	private void startActivity(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!mActivities.isEmpty())
				top().pause();
			mActivities.add(Robolectric.buildActivity(type, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private ActivityController<? extends Activity> top() {
		return mActivities.get(mActivities.size() - 1);
	}

	public Activity activity() {
		return top().get();
	}

	/**
	 * Whether the app's last activity has closed.
	 */
	public boolean isClosed() {
		return mActivities.isEmpty();
	}

	/**
	 * Lets the app work for a while: the main looper and its clock run, and the network and other
	 * threads have real time. Started activities are started, finished ones are closed.
	 */
	public void settle(double seconds) {
		long steps = Math.round(seconds * 20);
		for (long i = 0; i < steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawFrame();
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			hostStep();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Draws the screen as the display would, which moves animations that run while drawing, such as
	 * the drawer's.
	 */
	private void drawFrame() {
		if (mActivities.isEmpty())
			return;
		View decor = activity().getWindow().getDecorView();
		if (decor.getWidth() == 0 || decor.getHeight() == 0)
			return;
		if (mFrame == null || mFrame.getWidth() != decor.getWidth() || mFrame.getHeight() != decor.getHeight())
			mFrame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(mFrame));
	}

	private void hostStep() {
		Intent intent;
		while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(mApp.getPackageName())) {
				System.out.println("[host] starts " + intent.getComponent().getShortClassName());
				startActivity(intent);
			} else {
				forAnotherApp(intent);
			}
		}
		while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
			if (REGISTER.equals(intent.getAction()))
				register(DEVICE);
			else
				System.out.println("[host] service intent: " + describe(intent));
		}
		while (!mActivities.isEmpty() && top().get().isFinishing()) {
			System.out.println("[host] closes " + top().get().getClass().getSimpleName());
			top().pause().stop().destroy();
			mActivities.remove(mActivities.size() - 1);
			if (!mActivities.isEmpty())
				top().resume();
		}
		turnScreen();
		if (!mActivities.isEmpty()) {
			for (View window : windows())
				loadPages(window);
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (ShadowLog.LogItem log : logs.subList(Math.min(mLogs, logs.size()), logs.size())) {
			if (STAND_IN_TAGS.contains(log.tag))
				System.out.println("VDIWEA".charAt(log.type - Log.VERBOSE) + "/" + log.tag + ": " + log.msg);
		}
		mLogs = logs.size();
		if (ShadowToast.shownToastCount() > mToasts) {
			mToasts = ShadowToast.shownToastCount();
			System.out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * A WebView here renders nothing: for each new page a web view is given, its client hears that the
	 * page started and finished loading, as from a WebView that has loaded it.
	 */
	private void loadPages(View view) {
		List<WebView> webViews = new ArrayList<WebView>();
		collectWebViews(view, webViews);
		for (WebView web : webViews) {
			String url = shadowOf(web).getLastLoadedUrl();
			WebViewClient client = shadowOf(web).getWebViewClient();
			if (url != null && client != null && !url.equals(mPages.put(web, url))) {
				client.onPageStarted(web, url, null);
				client.onPageFinished(web, url);
			}
		}
	}

	private static void collectWebViews(View view, List<WebView> webViews) {
		if (view instanceof WebView)
			webViews.add((WebView) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectWebViews(((ViewGroup) view).getChildAt(i), webViews);
		}
	}

	/**
	 * The URLs the web views shown in the activity's window were last given, in the order of the views
	 * (null for a shown web view given none).
	 */
	public List<String> loadedPages() {
		List<WebView> webViews = new ArrayList<WebView>();
		collectWebViews(activity().getWindow().getDecorView(), webViews);
		List<String> urls = new ArrayList<String>();
		for (WebView web : webViews) {
			if (web.isShown())
				urls.add(shadowOf(web).getLastLoadedUrl());
		}
		return urls;
	}

	/**
	 * Turns the screen when the activity on top asks for landscape or portrait, as the system does:
	 * the activity is told of the new configuration, or made again unless its manifest entry says it
	 * handles the change itself.
	 */
	private void turnScreen() {
		if (mActivities.isEmpty())
			return;
		int requested = activity().getRequestedOrientation();
		int wanted = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE
				: requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT : 0;
		if (wanted == 0 || wanted == activity().getResources().getConfiguration().orientation)
			return;
		System.out.println("[host] turns the screen to " + (wanted == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
		RuntimeEnvironment.setQualifiers(wanted == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
		top().configurationChange().visible();
	}

	/**
	 * The messaging service's answer to a registration request: a registration broadcast with this id
	 * (DEVICE when the app asks). It is delivered as the app runs on, by settle.
	 */
	public void register(String id) {
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		registration.setPackage(mApp.getPackageName());
		registration.addCategory(mApp.getPackageName());
		registration.putExtra("registration_id", id);
		System.out.println("[host] registers the device as " + id);
		mApp.sendBroadcast(registration);
	}

	/**
	 * The messaging service delivers a message with this payload.
	 */
	public void push(String payload) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.setPackage(mApp.getPackageName());
		message.addCategory(mApp.getPackageName());
		message.putExtra("payload", payload);
		mApp.sendBroadcast(message);
		settle(1);
		NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications())
			System.out.println("[host] notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
					+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/**
	 * Turns the device's network off or on, as a user would: while it is off, the device has no
	 * connected network and reaches no server (the stand-in server is down).
	 */
	public void network(boolean on) {
		ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		server.setDown(!on);
		System.out.println("[host] network " + (on ? "on" : "off"));
		settle(1);
	}

	private void forAnotherApp(Intent intent) {
		mForeignIntents.add(intent);
		System.out.println("[host] intent for another app: " + describe(intent));
	}

	public List<Intent> foreignIntents() {
		return mForeignIntents;
	}

	private static String describe(Intent intent) {
		StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getData() != null)
			text.append(" ").append(intent.getData());
		if (intent.getType() != null)
			text.append(" type=").append(intent.getType());
		if (intent.getExtras() != null) {
			for (String key : intent.getExtras().keySet()) {
				Object value = intent.getExtras().get(key);
				text.append(" ").append(key).append("=").append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
						: value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
			}
		}
		return text.toString();
	}

	/**
	 * The windows on screen, the activity's first and dialogs over it.
	 */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		windows.add(activity().getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing())
				windows.add(dialog.getWindow().getDecorView());
		}
		return windows;
	}

	/**
	 * Where a tap looks: the windows on screen, but of the activity's window only the drawer while one
	 * is open over the content.
	 */
	private List<View> touchable() {
		List<View> windows = windows();
		View drawer = openDrawer(windows.get(0));
		if (drawer != null)
			windows.set(0, drawer);
		return windows;
	}

	private static View openDrawer(View view) {
		if (view instanceof DrawerLayout) {
			DrawerLayout layout = (DrawerLayout) view;
			for (int i = 0; i < layout.getChildCount(); i++) {
				View child = layout.getChildAt(i);
				if (((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY && layout.isDrawerOpen(child))
					return child;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View drawer = openDrawer(((ViewGroup) view).getChildAt(i));
				if (drawer != null)
					return drawer;
			}
		}
		return null;
	}

	/**
	 * The texts shown on screen, in the order of the views.
	 */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (View window : windows())
			collectTexts(window, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0)
				texts.add(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectTexts(group.getChildAt(i), texts);
		}
	}

	/**
	 * The view showing the text, or with it as its content description or its action bar item's title;
	 * when none is on screen, the lists are scrolled through to find it, as a user would. While a
	 * drawer is open, only the drawer is looked in.
	 */
	public View find(String text) {
		View found = findOnScreen(text);
		List<AbsListView> lists = new ArrayList<AbsListView>();
		for (View window : touchable())
			collectLists(window, lists);
		for (AbsListView list : lists) {
			for (int position = 0; found == null && list.getAdapter() != null && position < list.getAdapter().getCount(); position++) {
				list.setSelection(position);
				settle(0.1);
				found = findOnScreen(text);
			}
		}
		if (found == null)
			throw new AssertionError("No \"" + text + "\" on screen: " + texts());
		return found;
	}

	private View findOnScreen(String text) {
		List<View> windows = touchable();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View found = find(windows.get(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static void collectLists(View view, List<AbsListView> lists) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof AbsListView)
			lists.add((AbsListView) view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collectLists(group.getChildAt(i), lists);
		}
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (view instanceof TextView && ((TextView) view).getText() != null && ((TextView) view).getText().toString().trim().equals(text))
			return view;
		// An empty field shows its hint.
		if (view instanceof EditText && ((EditText) view).length() == 0 && ((EditText) view).getHint() != null
				&& ((EditText) view).getHint().toString().trim().equals(text))
			return view;
		if (view.getContentDescription() != null && view.getContentDescription().toString().equals(text))
			return view;
		// An action bar item shown as a view of its own, such as the share chooser, has only its title.
		if (view instanceof ActionMenuView) {
			Menu menu = ((ActionMenuView) view).getMenu();
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.isVisible() && text.equals(String.valueOf(item.getTitle())) && item.getActionView() != null && item.getActionView().isShown())
					return item.getActionView();
			}
		}
		if (view instanceof ViewGroup) {
			// The last child is drawn over the others, so it is looked at first.
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = find(group.getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Taps the view showing the text: the nearest view that takes clicks, or the row of a list.
	 */
	public void tap(String text) {
		touch(find(text), false);
		settle(3);
	}

	public void longPress(String text) {
		touch(find(text), true);
		settle(3);
	}

	private void touch(View view, boolean longPress) {
		if (!longPress && view.getClass().getName().equals("com.actionbarsherlock.widget.ActivityChooserView")) {
			share(view);
			return;
		}
		for (View current = view; current != null; current = current.getParent() instanceof View ? (View) current.getParent() : null) {
			// A child with its own listener, such as a cell of the schedule grid, takes the touch itself.
			if (current.getParent() instanceof AdapterView && !(longPress ? current.isLongClickable() : current.hasOnClickListeners())) {
				AdapterView<?> list = (AdapterView<?>) current.getParent();
				int position = list.getPositionForView(current);
				if (!longPress) {
					list.performItemClick(current, position, list.getItemIdAtPosition(position));
					return;
				}
				if (list.getOnItemLongClickListener() != null) {
					list.getOnItemLongClickListener().onItemLongClick(list, current, position, list.getItemIdAtPosition(position));
					return;
				}
			}
			if (longPress ? current.isLongClickable() : current.hasOnClickListeners() || current.isClickable()) {
				if (longPress)
					current.performLongClick();
				else if (current instanceof EditText)
					current.requestFocus();
				else
					current.performClick();
				return;
			}
		}
		throw new AssertionError("Nothing takes the " + (longPress ? "long press" : "tap") + " on " + view);
	}

	/**
	 * The share chooser of the action bar (ActionBarSherlock's ActivityChooserView) lists the apps
	 * that take its intent: the host answers a tap on it as it answers the system's chooser, with the
	 * intent printed for another app.
	 */
	private void share(View chooser) {
		try {
			Method getDataModel = chooser.getClass().getMethod("getDataModel");
			getDataModel.setAccessible(true);
			Object model = getDataModel.invoke(chooser);
			Method getIntent = model.getClass().getMethod("getIntent");
			getIntent.setAccessible(true);
			Intent intent = (Intent) getIntent.invoke(model);
			if (intent != null)
				forAnotherApp(intent);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A user's pull on the list on screen, the largest where a tap looks: a touch at its top dragged
	 * down.
	 */
	public void pull() {
		List<AbsListView> lists = new ArrayList<AbsListView>();
		for (View window : touchable())
			collectLists(window, lists);
		AbsListView list = null;
		for (AbsListView candidate : lists) {
			if (list == null || candidate.getWidth() * candidate.getHeight() > list.getWidth() * list.getHeight())
				list = candidate;
		}
		if (list == null)
			throw new AssertionError("No list on screen: " + texts());
		drag(list, list.getWidth() / 2, 10, list.getWidth() / 2, 250);
	}

	/**
	 * A user's touch at a point of the screen, in the pixels of its screenshot, on the window on top:
	 * the finger goes down there and up again.
	 */
	public void touch(int x, int y) {
		View window = windows().get(windows().size() - 1);
		int[] location = new int[2];
		window.getLocationOnScreen(location);
		drag(window, x - location[0], y - location[1], x - location[0], y - location[1]);
	}

	/**
	 * A user's swipe across the middle of the window on top, from one side towards the other: to the
	 * left, as to the next page, or to the right, as to the previous one.
	 */
	public void swipe(boolean left) {
		View window = windows().get(windows().size() - 1);
		int y = window.getHeight() / 2;
		drag(window, window.getWidth() * (left ? 4 : 1) / 5, y, window.getWidth() * (left ? 1 : 4) / 5, y);
	}

	/**
	 * A finger going down on the view at one point of it, moving to the other and going up there; then
	 * the app settles.
	 */
	private void drag(View view, int fromX, int fromY, int toX, int toY) {
		long time = SystemClock.uptimeMillis();
		int moves = fromX == toX && fromY == toY ? 0 : 10;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= moves; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / moves,
					fromY + (toY - fromY) * i / moves, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + moves * 10 + 50, MotionEvent.ACTION_UP, toX, toY, 0));
		settle(3);
	}

	/**
	 * Types into the focused field, then gives its editor action, as the keyboard's action key does.
	 */
	public void type(String text) {
		View focused = activity().getWindow().getDecorView().findFocus();
		if (!(focused instanceof EditText))
			throw new AssertionError("No text field has the focus");
		EditText field = (EditText) focused;
		field.setText(text);
		field.onEditorAction(field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
		settle(3);
	}

	/**
	 * The titles of the drawer menu's entries, in their order.
	 */
	public List<String> menuTitles() {
		ListAdapter menu = ((ListView) activity().findViewById(R.id.left_drawer_menu)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.getCount(); i++) {
			if (menu.getItem(i) instanceof ExtendedItem)
				titles.add(((ExtendedItem) menu.getItem(i)).Title);
		}
		return titles;
	}

	/**
	 * Opens the drawer entry: on a phone the drawer is opened first; on a tablet it is always shown.
	 */
	public void open(String entry) {
		if (!activity().getResources().getBoolean(R.bool.isTablet))
			menu();
		tap(entry);
	}

	/**
	 * Opens or closes the drawer, as the home button of the action bar does.
	 */
	public void menu() {
		activity().getWindow().getCallback().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		settle(1);
	}

	public void back() {
		activity().onBackPressed();
		settle(2);
	}

	/**
	 * Recreates the top activity from its saved state, as Android does when it brings back an app
	 * whose process it had ended.
	 */
	public void recreate() {
		top().recreate();
		settle(2);
	}

	/**
	 * Writes the screen, the activity's window and its dialogs, as a PNG.
	 */
	public void screenshot(File file) throws IOException {
		View decor = activity().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (View window : windows()) {
			int[] location = new int[2];
			window.getLocationOnScreen(location);
			canvas.save();
			canvas.translate(location[0], location[1]);
			window.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	public void stop() {
		for (int i = mActivities.size() - 1; i >= 0; i--)
			mActivities.get(i).pause().stop().destroy();
		server.stop();
		ProxySelector.setDefault(mSystemProxies);
	}
}
