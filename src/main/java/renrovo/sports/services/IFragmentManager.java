package renrovo.sports.services;

import android.support.v4.app.Fragment;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;

import java.util.ArrayList;

/**
 * Opens fragments in the activity's content positions, from items, behaviors or ready fragments.
 * popFromBackStack clears the back stack first; addToBackStack lets Back return to the screen before.
 */
public interface IFragmentManager {
	void openFragmentForItem(Item item, boolean popFromBackStack, boolean addToBackStack);

	void openFragmentForItem(ExtendedItem item, boolean popFromBackStack, boolean addToBackStack);

	void openFragmentForBehavior(String behavior, String url, boolean popFromBackStack, boolean addToBackStack);

	void openFragment(Fragment fragment, boolean popFromBackStack, boolean addToBackStack, String position);

	void openFragmentWebView(String url, boolean popFromBackStack, boolean addToBackStack, String position);

	void openFragmentPhotoGallery(ExtendedItem item, ArrayList<ExtendedItem> contentModelItems,
			ArrayList<ExtendedItem> navigationModelItems, boolean popFromBackStack, boolean addToBackStack, String position);

	void openFragmentPhotoGallery(ExtendedItem item, boolean popFromBackStack, boolean addToBackStack, String position);

	void openVideoPlayer(String videoUrl);

	void openVideoPlayer(String videoUrl, ExtendedItem extendedItem);
}
