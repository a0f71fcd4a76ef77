/*
 * Shows the list of all countries with pull-to-refresh. onCreate builds the view model, and
 * onCreateView inflates and binds the layout through the view binder. It then registers the
 * grid_all_countries view with the shared PullToRefreshAttacher and gives the attacher to the view
 * model, which must implement IHasPullToRefresh or the cast fails. A pull gesture calls
 * onRefreshStarted, which refreshes only when the view model allows it.
 */
package renrovo.sports.whitelabel.fragments.countries;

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

public class AllCountriesFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener {
	
        private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public AllCountriesFragment() {
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
		
		super.onCreate(savedInstanceState);

		// The view model receives mView as it stands before onCreateView runs, because this class
		// assigns mView only in onCreateView; R.id.list1 is passed as its list id.
		mViewModel = new AllCountriesViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), mView, R.id.list1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("AllCountriesFragment onCreateView");
		
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_my_country_all_countries, null);
                
                // The attacher comes from the settings manager and is shared, not created per
                // fragment.
                mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
                
		// Registers the grid with this fragment as the refresh listener; the view model gets the
		// same attacher on the next line.
		mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_all_countries), this);
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
                
		return mView;
	}

    @Override
    public void onRefreshStarted(View view) {
        // When canRefresh is false, the pull is ignored and no refresh is started.
        if (mViewModel.canRefresh()) {
   		    mViewModel.doRefresh();
        }
    }        
}
