package renrovo.sports.services;

/**
 * Opens and closes the navigation drawer.
 */
public interface INavigationDrawerHandler {
	void closeDrawer();

	void openDrawer();

	boolean isDrawerOpen();
}
