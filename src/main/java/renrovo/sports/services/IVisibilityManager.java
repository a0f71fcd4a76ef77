package renrovo.sports.services;

/**
 * Shows and hides the parts of the main activity around the content.
 */
public interface IVisibilityManager {
	void showProgress();

	void hideProgress();

	void showActionBar();

	void hideActionBar();

	void showLeftMenu();

	void hideLeftMenu();

	void showAds();

	void hideAds();

	/** Sets the background of the content layout to the colour resource. */
	void setLayoutContentBackground(int colorResId);

	void showRightFrame();

	void hideRightFrame();
}
