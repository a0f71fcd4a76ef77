/*
 * Shows a grid of events bound to an EventListWithoutNavigationViewModel, with pull-to-refresh
 * attached to the grid only. Each time its view is built it registers itself with the fragment
 * factory as the selection reference fragment. The details and liveblogging fragments fetch that
 * reference in onDestroy and call deselectAll. That call clears the model's base menu selection on
 * tablets and only logs on phones.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.ui.BindableGridView;

import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.EventListWithoutNavigationViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class EventListWithoutNavigationFragment extends BaseFragment implements IHasSelectionFragment, INavigationFragment, PullToRefreshAttacher.OnRefreshListener, IBehaviorFragment{
	
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public EventListWithoutNavigationFragment() {
        // Only the binder is kept; the settings manager is fetched from the application each time
        // it is needed.
        this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");

        super.onCreate(savedInstanceState);
        // Built from mUrl and mBehavior, so both must be set before onCreate.
        mViewModel = new EventListWithoutNavigationViewModel(SportsApplication.getApplication().getSettingsManager(),mBehavior,mUrl, getActivity());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SportsApplication.getApplication().getSettingsManager().getLogger().debug("EventListWithoutNavigationFragment onCreateView");

		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_medals_all_sports,null);
		// The model gets its view before the attacher on the next line. That cast requires the
		// model to implement IHasPullToRefresh.
		mViewModel.setView(mView);
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		
		// Re-registered on every view creation, so the factory hands out this instance to
		// fragments that later clear its selection.
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
		
		BindableGridView gridview = (BindableGridView)mView.findViewById(R.id.gridview);
		
		// Only the grid is refreshable here, whereas DetailsFragment registers its whole view.
		mPullToRefreshAttacher.addRefreshableView(gridview, this);
		
		return mView;
		
	}

	@Override
	public void deselectAll() {
        SportsApplication.getApplication().getSettingsManager().getLogger().info("EventListWithoutNavigationFragment deselectAll");
		
			// On phones nothing is deselected; the call is only logged.
			if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {				
				((EventListWithoutNavigationViewModel)mViewModel).deselectAllInBaseMenu();
			}
	}
	
	@Override
	public void onRefreshStarted(View view) {
		// Refreshes only when the model allows it, the same check used on resume.
		if (this.mViewModel.canRefresh()) {
			this.mViewModel.doRefresh();
		}		
	}
	
}
