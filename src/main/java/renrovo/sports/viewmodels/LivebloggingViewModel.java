/*
 * Shows a live blog in a web view fragment, loading the first content item's Url after each
 * content load or switching the fragment to its error state when there is none. Items picked in
 * its navigation run under this view model's own behavior, and on tablets it skips the base class
 * share handling.
 */
package renrovo.sports.viewmodels;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;

public class LivebloggingViewModel extends NavContentAdvViewModel {

	private IWebViewFragment mWebViewFragment;
	private SettingsManager mSettingsManager;
	
	public LivebloggingViewModel(SettingsManager settings_manager, String vm_behavior, String description, Context ctx, IWebViewFragment web_frag) {
		super(settings_manager, vm_behavior, description, ctx);
		mSettingsManager = settings_manager;
		mWebViewFragment = web_frag;
		setBaseVisibilityModel(getContentModel());
		setRefreshable(true);
	}

	@Override
	public void afterLoadingContentItems() {
		try
		{
			mSettingsManager.getLogger().info("LivebloggingViewModel afterLoadingContentItems getContentAvailable() = " + getContentAvailable());
		
			// With content, only the web view Url is set and the progress bar is left as it is;
			// with no content, and in the catch below when something throws, the spinner and web
			// view are hidden and the error view is shown.
			if (getContentAvailable()) {
				ExtendedItem item = getContentItems().get(0);
				mSettingsManager.getLogger().info("LivebloggingViewModel afterLoadingContentItems item.Url = " + item.Url);
				mWebViewFragment.setWebViewUrl(item.Url);
			}
			else {
				mWebViewFragment.setProgressBarVisibility(false);
				mWebViewFragment.setWebViewVisibility(false);
				mWebViewFragment.setErrorVisibility(true);
			}
		}
		catch (Exception e)
		{
			// on failure hide the spinner and the web view, show the error message
			mWebViewFragment.setProgressBarVisibility(false);
			mWebViewFragment.setWebViewVisibility(false);
			mWebViewFragment.setErrorVisibility(true);
		}
		// Both visibility updates run after either branch, including after a caught failure.
		updateBaseContentVisibility();
		updateNavigationVisibility();
	}
	
	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		getLogger().info("LivebloggingViewModel doSelectItemInNavigation item = " + item.Title + ", url = " + item.Url);
		// Runs the item under this view model's behavior rather than as a click, passing false for
		// both flags.
		mSettingsManager.getItemExecutor().executeForBehavior(item, getViewModelBehavior(), false, false);
    }

	@Override
	public void afterLoadingShare() {
		if (!mSettingsManager.getSettings().isTablet())
			super.afterLoadingShare();
	}

	/**
	 * On tablets the live blog is a panel beside the page, so it leaves the page's title as it is.
	 */
	@Override
	public void setTitleFromBaseModel() {
		if (!mSettingsManager.getSettings().isTablet())
			super.setTitleFromBaseModel();
	}
	
}
