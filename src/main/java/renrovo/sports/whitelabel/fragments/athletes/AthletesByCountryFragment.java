/*
 * Shows the athletes-by-country screen through AthletesByCountryViewModel, with pull to refresh.
 * onCreate builds the view model with the list1 id. onCreateView inflates the layout bound to it
 * and passes the view back through setView. It also registers the grid_all_countries view with the
 * app-wide pull-to-refresh attacher, which the view model also receives.
 */
package renrovo.sports.whitelabel.fragments.athletes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.viewmodels.athletics.athletes.AthletesByCountryViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class AthletesByCountryFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener {

	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public AthletesByCountryFragment() {
		super();
    	mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewModel = new AthletesByCountryViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.list1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each time the view is created, the parent activity's requested orientation is reset to
		// the application's configured value.
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		 		
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_athletes_bycountry, null);
		mViewModel.setView(mView);
		
		// Now setup Pull to refresh
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		// The view model must implement IHasPullToRefresh, or the next line's cast throws
		// ClassCastException.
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
