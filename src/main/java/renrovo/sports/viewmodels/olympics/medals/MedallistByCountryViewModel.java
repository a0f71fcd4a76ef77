/*
 * Extends a double-navigation content view model with three additions. Pull-to-refresh ends once
 * content items finish loading. Clicks on navigation and web-page items go to the settings
 * manager's item executor. The first page item's title is exposed as a bindable discipline string.
 * The pull-to-refresh attacher is injected after construction through setPullToRefreshAttacher, so
 * it may still be null when the first content arrives.
 */
package renrovo.sports.viewmodels.olympics.medals;

import android.annotation.SuppressLint;
import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.DoubleNavContentAdvViewModel;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedallistByCountryViewModel extends DoubleNavContentAdvViewModel implements IHasPullToRefresh {
	
	private PullToRefreshAttacher mPullToRefreshAttacher;

	private SettingsManager mSettingsManager;
	
	private String pageDiscipline = "";
	
	public MedallistByCountryViewModel(SettingsManager settingsManager,
			String vIewModelBehavior, String tdmfServiceUrl, Context context) {
		super(settingsManager, vIewModelBehavior, tdmfServiceUrl, context);
		this.mSettingsManager = settingsManager;
        setLogger(settingsManager.getLogger());
        this.setRefreshable(true);
	}

	@Override
	public void setPullToRefreshAttacher(PullToRefreshAttacher pullToRefreshAttacher) {
		this.mPullToRefreshAttacher = pullToRefreshAttacher;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	//
	// content
	//
	
	@SuppressLint("DefaultLocale")
	@Override
	public void afterLoadingContentItems() {
		super.afterLoadingContentItems();
		getLogger().debug("MedallistByCountryViewModel afterLoadingContentItems");
		// The attacher is set only after construction, so a content load that finishes before then
		// skips ending the refresh animation instead of failing.
		if (this.mPullToRefreshAttacher != null) {
			this.mPullToRefreshAttacher.setRefreshComplete();
		}
	}
	
	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}
	
	public void doSelectItemInNavigation(ExtendedItem item) {
        // The first click flag is true here, while doGoToWebPage passes false for it; the second
        // flag is true in both.
        this.mSettingsManager.getItemExecutor().executeClick(item, true, true);
	}
	
	public boolean canGoToWebPage(ExtendedItem item) {
		return true;
	}

	public void doGoToWebPage(ExtendedItem item) {
		// The item is selected in the base menu before the click runs, so the menu already shows
		// it when the executor handles the item.
		selectItemInBaseMenu(item);
		
		this.mSettingsManager.getLogger().info("MedallistByCountryViewModel doGoToWebPage item = " + item.Title);
		this.mSettingsManager.getItemExecutor().executeClick(item, false, true);
	}

	//
	// page
	//
	
	@Override
	public void afterLoadingPageItems() {
		getLogger().debug("MedallistByCountryViewModel afterLoadingPageItems");

		// The discipline is derived again each time page items arrive, so it follows the latest
		// page content.
		setPageDiscipline();
	}
	
	/*
     * Reads the page content and stores the title of its first item as the discipline
     */
    protected void setPageDiscipline() {
        // When page content is unavailable, pageDiscipline keeps its previous value (initially "")
        // and no property change is raised.
        if (getPageModel() != null && getPageModel().isContentAvailable()) {
            ExtendedItem i = getPageItems().get(0);
            pageDiscipline = i.Title;
            logger.debug("MedallistByCountryViewModel setPageDiscipline: " + pageDiscipline);
            // The property name matches getPageDiscipline, which is what the page binding reads.
            raisePropertyChanged("PageDiscipline");
        }
    }

    /*
     * Property getter for binding on page
     */
    public String getPageDiscipline() {
    	logger.debug("MedallistByCountryViewModel getPageDiscipline: " + pageDiscipline);
        return pageDiscipline;
    }
    
}
