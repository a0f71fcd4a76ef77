/*
 * Builds the medals by country by sport screen around a MyCountryViewModel. onCreate creates the
 * view model. onCreateView inflates the bound layout, registers the grid on tablets or the list on
 * phones for pull-to-refresh, and passes the shared attacher to the view model. Pull gestures
 * reach onRefreshStarted, which refreshes only when the view model allows it, and deselectAll
 * clears the base menu selection only on tablets.
 */
package renrovo.sports.whitelabel.fragments.medals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.athletics.countries.MyCountryViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedalsByCountryBySportFragment extends BaseFragment implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener {
	
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	/**
	 * Kept so onCreateView can check the tablet setting without going through the application
	 * again.
	 */
	private SettingsManager mSettingsManager;

	public MedalsByCountryBySportFragment() {
		super();
		this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		this.mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created after super.onCreate; onCreateView assumes it already exists.
		this.mViewModel = new MyCountryViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		// Inflated with no parent and stored in the view model before any ids are looked up.
		this.mView = this.mViewBinder.inflate(getActivity(), this.mViewModel, R.layout.renrovo_fragment_medals_bycountry_bysport, null);
		this.mViewModel.setView(this.mView);
		
		this.mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		
		// Which id exists depends on the layout loaded for the device, so tablets register the
		// grid and phones the list.
		if (mSettingsManager.getSettings().isTablet())
			this.mPullToRefreshAttacher.addRefreshableView(this.mView.findViewById(R.id.grid_medals_bycountry_bysport), this);
		else 
			this.mPullToRefreshAttacher.addRefreshableView(this.mView.findViewById(R.id.list_medals_bycountry_bysport), this);
		
		
		((IHasPullToRefresh) this.mViewModel).setPullToRefreshAttacher(this.mPullToRefreshAttacher);
		
		return this.mView;
	}

	@Override
	public void onRefreshStarted(View view) {
		if(mViewModel.canRefresh())
			 mViewModel.doRefresh();
	}

	@Override
	public void deselectAll() {
		SportsApplication.getApplication().getSettingsManager().getLogger().info("MedallistFragment deselectAll");
		
		// On phones deselectAll only writes the log line.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
			mViewModel.deselectAllInBaseMenu();
	}

	

}
