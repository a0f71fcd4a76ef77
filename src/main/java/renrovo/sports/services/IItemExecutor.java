package renrovo.sports.services;

import com.renrovo.tdmf.Item;

/**
 * Carries out what a tap or a long tap on an item, or on a link, means.
 */
public interface IItemExecutor {
	void executeClick(String url);

	void executeClick(String url, boolean popFromBackStack, boolean addToBackStack);

	void executeClick(Item item);

	void executeClick(Item item, String viewModelBehavior);

	void executeClick(Item item, boolean popFromBackStack, boolean addToBackStack);

	void executeLongClick(Item item);

	void executeLongClick(Item item, boolean popFromBackStack, boolean addToBackStack);

	void executeForBehavior(Item item, String behavior);

	void executeForBehavior(Item item, String behavior, boolean popFromBackStack, boolean addToBackStack);
}
