/*
 * Shows a single content item's page in a web view fragment once content has loaded, and ends a
 * pull-to-refresh gesture when that load finishes.
 */
package renrovo.sports.viewmodels;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.ContentAdvViewModel;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class DetailsViewModel extends ContentAdvViewModel implements IHasPullToRefresh {

	private IWebViewFragment mWebViewFragment;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	boolean popFromBackstack;
	private SettingsManager mSettingsManager;
	
	public DetailsViewModel(SettingsManager settings_manager, String vm_behavior, String description, Context ctx, IWebViewFragment web_frag) {
		super(settings_manager, vm_behavior, description, ctx);
		mSettingsManager = settings_manager;
		mWebViewFragment = web_frag;
	}
	
	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher attacher) {
		mPullToRefreshAttacher = attacher;
	}

	@Override
	public void afterLoadingContentItems() {
		try
		{
			mSettingsManager.getLogger().info("DetailsViewModel afterLoadingContentItems getContentAvailable() = " + getContentAvailable());
		
			// Only the first content item is used; its Url goes to the web view and the progress
			// bar is turned on. Without content, or if anything here throws, such as reading from
			// an empty item list, the progress bar is hidden instead.
			if (getContentAvailable()) {
				ExtendedItem item = getContentItems().get(0);
				mSettingsManager.getLogger().info("DetailsViewModel afterLoadingContentItems item.Url = " + item.Url);
				mWebViewFragment.setWebViewUrl(item.Url);
				mWebViewFragment.setProgressBarVisibility(true);
			}
			else {
				mWebViewFragment.setProgressBarVisibility(false);
			}
		}
		catch (Exception e)
		{
			// on failure hide the spinner
			mWebViewFragment.setProgressBarVisibility(false);
		}
		updateBaseContentVisibility();
		
		// The attacher stays null until setPullToRefreshAttacher is called, so refresh completion
		// is skipped before then.
		if (mPullToRefreshAttacher != null) 
			mPullToRefreshAttacher.setRefreshComplete();
	}
}
