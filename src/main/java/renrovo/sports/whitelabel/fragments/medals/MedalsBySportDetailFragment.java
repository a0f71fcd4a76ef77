/*
 * Builds the per-sport medal detail screen around a MedalsBySportDetailViewModel. onCreate creates
 * the view model. onCreateView inflates the bound layout, registers the grid on tablets or the
 * list on phones with the shared pull-to-refresh attacher, and passes the attacher to the view
 * model. onRefreshStarted forwards a refresh only when the view model allows it, and deselectAll
 * clears the base menu selection on tablets only.
 */
package renrovo.sports.whitelabel.fragments.medals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.viewmodels.olympics.medals.MedalsBySportDetailViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedalsBySportDetailFragment extends BaseFragment implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener {
	
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public MedalsBySportDetailFragment() {
		super();
		this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mBehavior and mUrl are read after super.onCreate, and the view model must exist before
		// onCreateView binds the layout to it.
		this.mViewModel = new MedalsBySportDetailViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reapplies the app orientation to the parent activity each time the view is built.
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		this.mView = this.mViewBinder.inflate(getActivity(), this.mViewModel, R.layout.renrovo_fragment_medals_by_sport_detail, null);
		this.mViewModel.setView(this.mView);

		this.mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher(); 
		// Tablet layouts carry the grid id and phone layouts the list id, so this check picks the
		// view the inflated layout holds.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
			this.mPullToRefreshAttacher.addRefreshableView(this.mView.findViewById(R.id.grid_medals_by_sport_detail), this);
		else
			this.mPullToRefreshAttacher.addRefreshableView(this.mView.findViewById(R.id.list_medals_by_sport_detail), this);
		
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
		
		// Phones skip the deselect, so only the log line runs.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
			mViewModel.deselectAllInBaseMenu();
	}

	

}
