/*
 * Builds the medal table screen around a MedalsTableViewModel. onCreate logs and then creates the
 * view model. onCreateView inflates the bound layout and, on tablets, tells the view model the ids
 * of the infographic web view and the medal list. It then registers the medal list with the shared
 * pull-to-refresh attacher and hands the attacher to the view model. onRefreshStarted forwards a
 * refresh only when the view model allows it.
 */
package renrovo.sports.whitelabel.fragments.medals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.viewmodels.athletics.medals.MedalsTableViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedalsTableFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener {
	
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public MedalsTableFragment() {
		super();
		this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Logged before super.onCreate, using the runtime class name so a subclass logs its own
		// name.
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
		
		super.onCreate(savedInstanceState);
		this.mViewModel = new MedalsTableViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		this.mView = this.mViewBinder.inflate(getActivity(), this.mViewModel, R.layout.renrovo_fragment_medal_table, null);
		this.mViewModel.setView(this.mView);
		
		// Only tablets pass these ids; on phones the view model is not given them.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			((MedalsTableViewModel)this.mViewModel).setInfographicResourceId(R.id.infographic_webview);
			((MedalsTableViewModel)this.mViewModel).setList_medal_tableResourceId(R.id.list_medal_table);
		}
		
		this.mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher(); 
		// Unlike the other medal screens, the same list id is registered on both tablets and
		// phones.
		this.mPullToRefreshAttacher.addRefreshableView(this.mView.findViewById(R.id.list_medal_table), this);
		
		((IHasPullToRefresh) this.mViewModel).setPullToRefreshAttacher(this.mPullToRefreshAttacher);

		
		return this.mView;
	}

	

	@Override
	public void onRefreshStarted(View view) {
		// Refresh requests are ignored while canRefresh returns false.
		if(mViewModel.canRefresh())
			 mViewModel.doRefresh();
	}
}
