/*
 * Adds a medal list to a navigation-and-content view model. An ItemsBaseModel reads the medal key
 * from the inherited TDMF observable. Every emission is delivered on the UI thread and raises the
 * MedalItems property change, so bindings re-read getMedalItems. The constructor requests a
 * refresh for this behaviour after that subscription exists. The second navigation item supplies
 * the medals title, and selections are passed to the item executor.
 */
package renrovo.sports.viewmodels.athletics.medals;

import android.content.Context;

import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.Observables;
import com.renrovo.reactive.Observers;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.models.generic.ItemsBaseModel;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.NavContentAdvViewModel;
import renrovo.sports.viewmodels.generic.SelectableMenuWithExtendedItems;

import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedalsByCountryViewModel extends NavContentAdvViewModel implements IHasPullToRefresh {

	private String titleMedals;
    private SettingsManager mSettingsManager;
    private int mMenuResId;
	private ItemsBaseModel mMedalsModel;
	private IDisposable mMedalsSubscription;
    private Context mContext;

    
    public MedalsByCountryViewModel(SettingsManager mgr, String behavior, String url, Context context, int medals_menu_res_id) {
        super(mgr, behavior, url, context);

        mContext = context;
        mSettingsManager = mgr;
        mMenuResId = medals_menu_res_id;
		// mTdmfObservable comes from the superclass, so the medal model reads the same stream as
		// the parent.
		mMedalsModel = new ItemsBaseModel(mTdmfObservable, "medal", getLogger());
        mMedalsSubscription = Observables.from(mMedalsModel.getObservable())
    	            .observeOn(UiThreadScheduler.instance)
    	            .subscribe(Observers.fromAction(new Action<Void>() {
                		@Override
                		public void invoke(Void obj) {
        		            getLogger().info(MedalsByCountryViewModel.class.getSimpleName() + " mNavigationSubscription invoke!");
                			setMedalItems();
                		}
                	}));

        setupBaseMenu(SelectableMenuWithExtendedItems.MENU_TYPE.LISTVIEW, mMenuResId, "Selected", "ContentItems"); // displayed content : Medal list

        // Requested after the medal subscription is in place, so the refreshed medal content
        // reaches setMedalItems.
        mSettingsManager.getExtendedTDMFMessageRetriever().refreshForBehaviour(getViewModelBehavior());

    }

    @Override
    public void dispose() {
    	super.dispose();
    	
		// The field is nulled after disposal and not checked beforehand, so dispose must run at
		// most once.
		mMedalsSubscription.dispose();
		mMedalsSubscription=null;		    		
    }

	@Override
    public void setNavigationItems() {
    	super.setNavigationItems();
        
    	// Needs at least two navigation items, because index 1 supplies the medals title.
    	setTitleMedals(getNavigationItems().get(1).Title);
    }


  
    public String getTitleMedals() {
    	return titleMedals;
    }
    
    public void setTitleMedals(String titleMedals) {
    	this.titleMedals = titleMedals;
    	raisePropertyChanged("TitleMedals");
    }
 
	@Override
	public void afterLoadingContentItems(){
		super.afterLoadingContentItems();

        if ( mPullToRefreshAttacher!= null) mPullToRefreshAttacher.setRefreshComplete();
	}

	public boolean canSelectItemInNavigation(ExtendedItem item) {
		return true;
	}

	public void doSelectItemInNavigation(ExtendedItem item) {
		boolean popFromBackstack = !mSettingsManager.getSettings().isTablet();
		// Passes the whole item, not just its URL as doSelectItem does, and pops the back stack
		// only on phones.
		mSettingsManager.getItemExecutor().executeClick(item, popFromBackstack, true);
		
		mSettingsManager.getNavigationDrawer().setSearchAvailable();
	}
	
	public boolean canSelectItem(ExtendedItem item) {
		return true;
	}

	public void doSelectItem(ExtendedItem item) {
    	mSettingsManager.getItemExecutor().executeClick(item.Url, false, true); 	
	}

	public List<ExtendedItem> getMedalItems() {
		return mMedalsModel.getContent();
	}

	public void setMedalItems() {
		// Carries no data itself; listeners read the list again through getMedalItems, which asks
		// the medal model each time.
		raisePropertyChanged("MedalItems");
	}
	
    private PullToRefreshAttacher mPullToRefreshAttacher;
    @Override
    public void setPullToRefreshAttacher(PullToRefreshAttacher attacher) {
        mPullToRefreshAttacher = attacher;
    }


}
