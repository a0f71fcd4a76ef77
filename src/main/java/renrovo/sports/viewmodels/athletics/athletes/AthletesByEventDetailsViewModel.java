/*
 * Handles navigation and web-page picks by passing the item to the item executor with the same
 * flags, false and true, and without selecting it in any menu. It also holds a search-result list
 * that raises "ContentItemsSearch" when it is replaced.
 */
package renrovo.sports.viewmodels.athletics.athletes;

import android.content.Context;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;

import java.util.ArrayList;
import java.util.List;

public class AthletesByEventDetailsViewModel extends NavContentAdvViewModel {
	
	private SettingsManager mSettingsManager;
	
	public AthletesByEventDetailsViewModel(SettingsManager parentSettingsManager, String behaviour, String spuuid, Context context) {
		super(parentSettingsManager, behaviour, spuuid, context);
		mSettingsManager =  parentSettingsManager;
	}
	
	public boolean canSelectItemInNavigation(ExtendedItem source) {
		return true;
	}
	
	public void doSelectItemInNavigation(ExtendedItem source) {
		mSettingsManager.getItemExecutor().executeClick(source, false, true);
	}		


	public boolean canGoToWebPage(ExtendedItem source) {
		return true;
	}

	public void doGoToWebPage(ExtendedItem source) {
		mSettingsManager.getItemExecutor().executeClick(source, false, true);
	}

	/**
	 * Starts as an empty list, so the getter returns null only after a caller sets null.
	 */
	private List<ExtendedItem> mContentItemsSearch = new ArrayList<ExtendedItem>();
	public List<ExtendedItem> getContentItemsSearch() {
		return mContentItemsSearch;
	}
	public void setContentItemsSearch(List<ExtendedItem> contentItemsSearch) {
		// The check compares references, so passing the same list again, even with changed
		// contents, raises no notification.
		if (mContentItemsSearch != contentItemsSearch) {
			mContentItemsSearch = contentItemsSearch;
			this.raisePropertyChanged("ContentItemsSearch");
		}
	}
}
