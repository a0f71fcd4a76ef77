package renrovo.sports.services;

import com.renrovo.tdmf.Item;

/**
 * The menu of the navigation drawer.
 */
public interface INavigationDrawer {
	/** Loads the menu again. */
	void reloadMenu();

	/** Loads the menu again and then opens the item, as a deep link does. */
	void reloadMenu(Item item);

	/** Offers the search field if the fragment now shown can search. */
	void setSearchAvailable();
}
