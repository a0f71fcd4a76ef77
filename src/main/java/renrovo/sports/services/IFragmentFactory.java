package renrovo.sports.services;

import android.support.v4.app.Fragment;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.Section;

import renrovo.sports.data.ExtendedItem;

/**
 * Creates the fragment registered for an item's behaviors, or for a behavior, under the context
 * class, and remembers what it created last.
 */
public interface IFragmentFactory {
	void setContextClass(Class<?> contextClass);

	/** The fragment for the first of the item's behaviors that has one, or null. */
	Fragment getFragmentForItem(Item item);

	Fragment getFragmentForItem(Item item, Section section);

	Fragment getFragmentForItem(ExtendedItem item);

	Fragment getFragmentForItem(ExtendedItem item, Section section);

	Fragment getFragmentForBehavior(String behavior, String url);

	Fragment getLastFragmentLoaded();

	/** Stores the item as the last one loaded; true if it was saved. */
	boolean setLastItemLoaded(ExtendedItem item);

	ExtendedItem getLastItemLoaded();

	String getLastBehaviourLoaded();

	void setSelectionReferenceFragment(IHasSelectionFragment fragment);

	IHasSelectionFragment getSelectionReferenceFragment();
}
