/*
 * Builds one of three country screens chosen by mBehavior: schedules, athletes or medals. Each
 * branch inflates its layout through the view binder with a MyCountryViewModel and hands the view
 * to the view model. It then registers a list or grid with the shared PullToRefreshAttacher and
 * passes the attacher to the view model. A null or unmatched behavior inflates nothing, so
 * onCreateView returns mView as it already was. Every path registers the fragment as the selection
 * reference, and deselectAll and receiveObject then route selection clears and click events to the
 * view model.
 */
package renrovo.sports.whitelabel.fragments.countries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.ui.BindableExtendedGridView;
import com.renrovo.ui.BindableExtendedGridViewItem;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.athletics.countries.MyCountryViewModel;
import renrovo.sports.viewmodels.athletics.countries.MyFavouriteCountryViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MyCountryFragment extends BaseFragment implements IHasSelectionFragment, IBindableGridViewItemReceiver, PullToRefreshAttacher.OnRefreshListener {
	
	/**
	 * Consulted only by deselectAll, and only when mViewModel is null.
	 */
	private MyFavouriteCountryViewModel mMyFavouriteCountry;

	private SettingsManager       mSettingsManager;
        private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public MyCountryFragment() {
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		// Cached for the orientation and tablet checks; other calls still go through
		// SportsApplication.
		mSettingsManager  = SportsApplication.getApplication().getSettingsManager();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mViewModel = new MyCountryViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("MyCountryFragment onCreateView");
		
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
				
		// The null check comes first so equals is never called on null; a value matching none of
		// the three strings leaves mView unchanged.
		if(mBehavior != null && mBehavior.equals("isScheduleByCountry")) {
			mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_schedules, null);
		
			mViewModel.setView(mView);
			             
                        mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
			mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.list_my_country_schedules), this);
			((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
                        
			if(mSettingsManager.getSettings().isTablet()) {				
				// On tablets only, maps data types to row layouts: ExtendedCategory rows use the
				// competitor header template and ExtendedItem rows use the item template. Phones
				// keep the list's own templates.
				BindableExtendedListView ext_list = (BindableExtendedListView)mView.findViewById(R.id.list_my_country_schedules);
		       	
		       	HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
		       	templatesForObjects.put(ExtendedCategory.class, R.layout.renrovo_fragment_schedule_byday_competitor);
		       	templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_schedule_byday_item);
		       	
		       	ext_list.setTemplatesForObjects(templatesForObjects);
	       	}
		}
		else if(mBehavior != null && mBehavior.equals("isAthleteByCountry")) {
			// The single entry maps a header spec for ExtendedCategory to an item spec for
			// ExtendedItem; only the item's third argument differs by device, 5 on tablets and 2
			// on phones.
			Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> headersAndItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
			
			if(mSettingsManager.getSettings().isTablet()) {
				headersAndItems.put(new BindableExtendedGridViewItem(ExtendedCategory.class, R.layout.renrovo_fragment_athletes_byevent_item_category, 1), 
						new BindableExtendedGridViewItem(ExtendedItem.class, R.layout.renrovo_fragment_athletes_byevent_item_athlete_with_pictogram, 5));
			}
			else {
				headersAndItems.put(new BindableExtendedGridViewItem(ExtendedCategory.class, R.layout.renrovo_fragment_athletes_byevent_item_category, 1), 
						new BindableExtendedGridViewItem(ExtendedItem.class, R.layout.renrovo_fragment_athletes_byevent_item_athlete_with_pictogram, 2));
			}
			
			((MyCountryViewModel)mViewModel).setHeadersAndItems(headersAndItems);
			
			// headersAndItems is set on the view model before this inflation binds it.
			mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_athletes, null);
			
			mViewModel.setView(mView);
			
			// Both branches register this fragment for grid item events in the same way, so
			// receiveObject gets clicks on any device.
			if(mSettingsManager.getSettings().isTablet()) {
				BindableExtendedGridView list = (BindableExtendedGridView)mView.findViewById(R.id.grid_my_country_athletes);
	        	list.registerBindableGridViewItemReceiver(this);				
			}
	        else {
	        	BindableExtendedGridView list = (BindableExtendedGridView)mView.findViewById(R.id.grid_my_country_athletes);
	        	list.registerBindableGridViewItemReceiver(this);
	        }
                
                mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
	        // The athletes grid is what responds to pull-to-refresh in this mode.
	        mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_my_country_athletes), this);
	    	((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		}
		else if(mBehavior != null && mBehavior.equals("isMedalByCountry")) {
			mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_medals, null);
		        
			mViewModel.setView(mView);

			mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
			// Tablets register the medals grid, while phones register the medals list and also
			// give it an ExtendedItem row template.
			if(mSettingsManager.getSettings().isTablet()) {				
				mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_my_country_medals), this);
			}
			else {
				mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.list_my_country_medals), this);				
				
				BindableExtendedListView ext_list = (BindableExtendedListView)mView.findViewById(R.id.list_my_country_medals);
		       	
		       	HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
		       	templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_my_country_medal_item);
		       	ext_list.setTemplatesForObjects(templatesForObjects);
			}

		    ((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		}
		
		// Runs for every behavior value, including unmatched ones.
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
				
		return mView;
	}

    @Override
    public void onRefreshStarted(View view) {
        // When canRefresh is false, the pull is ignored.
        if (mViewModel.canRefresh()) {
   		    mViewModel.doRefresh();
        }
    }        
        
	@Override
	public void deselectAll() {
		SportsApplication.getApplication().getSettingsManager().getLogger().info("MyCountryFragment deselectAll");		
		
		// On phones the method only logs. On tablets, mViewModel is tried first and the
		// favourite-country model only as a fallback.
		if(SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			if(mViewModel != null) {
				mViewModel.deselectAllInBaseMenu();
			}
			else if(mMyFavouriteCountry != null) {
				mMyFavouriteCountry.deselectAllInBaseMenu();
			}
		}
	}

	@Override
	public void receiveObject(Object obj, EVENT_TYPE ev_type) {
		// Only CLICK events act; canGoToWebPage must accept the object before doGoToWebPage is
		// called. Both casts need mViewModel to be the MyCountryViewModel created in onCreate.
		if(ev_type.equals(EVENT_TYPE.CLICK)) {
			if(((MyCountryViewModel)mViewModel).canGoToWebPage(obj)) {
				((MyCountryViewModel)mViewModel).doGoToWebPage(obj);				
			}
		}
	}
}
