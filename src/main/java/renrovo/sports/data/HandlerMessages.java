/*
 * Integer codes that name message kinds, grouped as UI, feed and menu loading, entitlement and
 * statistics messages. All values are distinct, so a handler can switch on them without overlap.
 */
package renrovo.sports.data;

/**
 * It just contains a list of Handler Messages used inside the app
 */
public class HandlerMessages {
	
	// HMI Messages
	public final static int ADV_INIT = 200;
	/**
	 * Advertising codes run 200–202 in the order init, show, hide.
	 */
	public final static int ADV_SHOW = 201;
	public final static int ADV_HIDE = 202;
	/**
	 * The _CONFIG variants are separate codes from NO_CONNECTION and CORRUPTED_DATA, so a handler
	 * has to match each of them on its own.
	 */
	public final static int NO_CONNECTION = 0;
	public final static int CORRUPTED_DATA = 1;
	public final static int PROGRESS_DIALOG_SHOW = 2;
	public final static int PROGRESS_DIALOG_HIDE = 3;
	public final static int NO_CONNECTION_CONFIG = 4;
	public final static int CORRUPTED_DATA_CONFIG = 5;
	public final static int NO_CONNECTION_CONFIG_HIDE = 6;
	public final static int SET_RETRYCOUNTER_TO_ZERO = 666;
	public final static int FORCE_UPDATE = 333;
	public final static int GENERIC_DIALOG = 222;
	
	/**
	 * Sits at 30, between the menu codes in the 20s and the video code at 40.
	 */
	public final static int FILTER_NO_DATA_AVAILABLE = 30;
	
	// TopBehavior Messages
	//	- feed
	public final static int FEED_LOADING_ERROR = 10;
	/**
	 * Feed outcomes run 10–13 in the order error, empty, ok, no connection. The menu group repeats
	 * this order at 20–23, so code minus the group base gives the outcome, for example 22 - 20 = 2
	 * for ok.
	 */
	public final static int FEED_LOADING_EMPTY = 11;
	public final static int FEED_LOADING_OK = 12;
	public final static int FEED_LOADING_NOCONNECTION = 13;
	//	- menu
	public final static int MENU_LOADING_ERROR = 20;
	public final static int MENU_LOADING_EMPTY = 21;
	public final static int MENU_LOADING_OK = 22;
	public final static int MENU_LOADING_NOCONNECTION = 23;
	
	public final static int NO_CONNECTION_VIDEO = 40;


	// Entitlements Messages
	public final static int ENTITLEMENT_OPENLOGINDIALOG = 300;
	/**
	 * Entitlement codes are consecutive from 300 to 310.
	 */
	public final static int ENTITLEMENT_CLOSELOGINDIALOG = 301;
	public final static int ENTITLEMENT_CLOSELOGINERRORDIALOG = 302;
	public final static int ENTITLEMENT_PROCESSVIDEODATA = 303;
	public final static int ENTITLEMENT_PROCESSNEWLOGINDATA = 304;
	public final static int ENTITLEMENT_LOGINUNSUCCESSFUL = 305;
	public final static int ENTITLEMENT_LOGINSUCCESSFUL = 306;
	public final static int ENTITLEMENT_SERVERERROR = 307;
	public final static int ENTITLEMENT_NEW_PERSISTENT_COOKIE_NEEDED = 308;
	public final static int ENTITLEMENT_UNLOGGING_SUCCESSFUL = 309;
	public final static int ENTITLEMENT_NOT_VALID_PERSISTENT = 310;
	/**
	 * At 1000 this lies outside 300–310, so a range check on that block does not catch it.
	 */
	public final static int ENTITLEMENT_FAILED_WITH_ACTION = 1000;
	
	// Statistics Logging Message
	public final static int STATISTICS_LOGGING_INIT = 100;
	/**
	 * Statistics lifecycle codes run from 100 to 105 in call order: init, start, stop, track,
	 * track event, deinit.
	 */
	public final static int STATISTICS_LOGGING_START = 101;
	public final static int STATISTICS_LOGGING_STOP = 102;
	public final static int STATISTICS_LOGGING_TRACK = 103;
	public final static int STATISTICS_LOGGING_TRACKEVENT = 104;
	public final static int STATISTICS_LOGGING_DEINIT = 105;
	
	
}
