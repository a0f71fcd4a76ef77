/*
 * Shows the all-countries grid through AllCountriesViewModel and lets the user pull to refresh it.
 * The constructor takes the view binder, and onCreate builds the view model. onCreateView inflates
 * the layout bound to that view model and registers the grid with the app-wide pull-to-refresh
 * attacher, which is also handed to the view model.
 */
package renrovo.sports.whitelabel.fragments.athletes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;
import renrovo.sports.whitelabel.viewmodels.AllCountriesViewModel;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class AthleteByCountryFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener {

	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public AthleteByCountryFragment() {
		super();
    	mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mView is read here at onCreate, which the lifecycle runs before onCreateView assigns the
		// inflated view.
		mViewModel = new AllCountriesViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), mView, R.id.grid_athletes_bysport_detail);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		 		
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_all_countries, null);
	
		// Now setup Pull to refresh
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		// Pulls on the all-countries grid call onRefreshStarted here; the view model must
		// implement IHasPullToRefresh or the next cast throws ClassCastException.
		mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_all_countries), this);
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
        return mView;
	}
	
    @Override
    public void onRefreshStarted(View view) {
		// A pull is ignored while canRefresh is false.
		if ( mViewModel.canRefresh() ) {
			mViewModel.doRefresh();
		}
    }
	
}
