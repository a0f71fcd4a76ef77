/*
 * Drives an event list shown in a base menu of extended list view type, refilling that menu after
 * each content load and handing selected items to the shared item executor.
 */
package renrovo.sports.viewmodels;

import android.content.Context;

import com.renrovo.common.ILogger;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.ArrayList;

public class EventListViewModel extends NavContentAdvViewModel {
	private SettingsManager mSettingsManager;
	private ILogger mLogger;
	boolean popFromBackstack;

	public EventListViewModel(SettingsManager settings_manager, String vm_behavior, String description, Context ctx, int baseMenuLayoutId) {
		super(settings_manager, vm_behavior, description, ctx);
		mSettingsManager = settings_manager;
		setRefreshable(true);
		mLogger = mSettingsManager.getLogger();
		popFromBackstack = !mSettingsManager.getSettings().isTablet(); // in case of tablet with this navigation item level have no pop from the current frame, so no pop from back stack
		setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.EXTENDEDLISTVIEW, baseMenuLayoutId, "Selected", "InlineGroupedContentItems");
	}
	
	
	/**
	 * Both selection checks accept every item, so neither action is ever blocked here.
	 */
	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		mSettingsManager.getItemExecutor().executeClick(item, popFromBackstack, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
	
    
	public boolean canSelectEvent(ExtendedItem item) {
		return true;
	}

	/**
	 * Unlike doSelectItemInNavigation, this first marks the item as selected in the base menu
	 * before running it. The log line reads Behaviors[0], so the item needs at least one behavior.
	 */
	public void doSelectEvent(ExtendedItem item) {
		mLogger.debug("EventListViewModel doSelectItem item = " + item.Title + ", behavior = " + item.Behaviors[0]);
		selectItemInBaseMenu(item);
		mSettingsManager.getItemExecutor().executeClick(item, popFromBackstack, true);
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
    
    @Override
	public void afterLoadingContentItems() {
		// The grouped items are copied into a new list before being handed to the menu.
		updateBaseMenu(new ArrayList<Object>(getInlineGroupedContentItems()));
	}  	
	
}
