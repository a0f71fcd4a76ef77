/*
 * Gathers into one place the layout and view resource IDs that the main activity screens need: the
 * main layout, advertising slots, a custom action bar title, a tablet action bar, a navigation
 * drawer and the content frames. The fields are public, static and not final, so other code can
 * read them or assign different IDs at run time.
 */
package renrovo.sports.whitelabel;

public class SportsActivityResourceIDs {
	public static int MAIN_ACTIVITY_LAYOUT = R.layout.renrovo_activity_main_layout;
	public static int ADVERTISEMENT_LAYOUT_RESID = R.id.ADV;
	public static int ADVERTISEMENT_TOP_LAYOUT_RESID = R.id.ADV_TOP;
	
	/**
	 * The first entry is a layout to inflate; the other two are views inside that layout.
	 */
	public static int ACTIONBAR_TITLE_LAYOUT_RESID = R.layout.renrovo_activity_main_layout_actionbar_title;
	public static int ACTIONBAR_TITLE_TEXTVIEW_RESID = R.id.custom_action_bar_title;
	public static int ACTIONBAR_TITLE_LOGO_RESID = R.id.custom_action_bar_title_logo;
	
	/**
	 * Views of the layout_content bar that tablets use, with progress, share, search and
	 * live-blogging controls.
	 */
	public static int TABLET_ACTIONBAR_LAYOUT_RESID = R.id.fake_action_bar;
	public static int TABLET_ACTIONBAR_PROGRESS_RESID = R.id.actionbar_progress;
	public static int TABLET_ACTIONBAR_SHARE_RESID = R.id.actionbar_share;
	public static int TABLET_ACTIONBAR_SEARCH_RESID = R.id.search_edit;
	public static int TABLET_ACTIONBAR_LAYOUT_LIVEBLOGGING = R.id.layout_liveblogging;
	public static int TABLET_ACTIONBAR_BUTTON_LIVEBLOGGING = R.id.button_liveblogging;
	public static int TABLET_CONTENT_LAYOUT_RESID = R.id.layout_content;
	
	/**
	 * The drawer container and its menu list, plus three row layouts for items, section headers
	 * and spacers.
	 */
	public static int NAVIGATION_DRAWER_LAYOUT_RESID = R.id.iaaf_drawer_layout;
	public static int NAVIGATION_DRAWER_MENU_RESID = R.id.left_drawer_menu;
	public static int NAVIGATION_DRAWER_MENU_ITEM_RESID = R.layout.renrovo_navigationdrawer_list_item;
	public static int NAVIGATION_DRAWER_MENU_SECTION_RESID = R.layout.renrovo_navigationdrawer_list_section;
	public static int NAVIGATION_DRAWER_MENU_SPACER_RESID = R.layout.renrovo_navigationdrawer_list_spacer;
	
	/**
	 * Fragment containers: one full-width frame, left and right frames, and a frame for live
	 * blogging.
	 */
	public static int CONTENT_FRAME_FULL = R.id.content_frame_full;
	public static int CONTENT_FRAME_LEFT = R.id.content_frame_left;
	public static int CONTENT_FRAME_RIGHT = R.id.content_frame_right;
	public static int CONTENT_FRAME_LIVEBLOGGING = R.id.content_frame_liveblogging;
}
