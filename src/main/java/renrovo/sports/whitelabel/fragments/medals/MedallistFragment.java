/*
 * Builds the medallist list screen. onCreate creates a MedalListViewModel that is told the id of
 * the list. onCreateView inflates the bound layout, gives the list a single row template for
 * ExtendedItem objects, and registers it for pull-to-refresh. The fragment also registers itself
 * with the fragment factory as the selection reference, so deselectAll can be called on it; that
 * call clears the base menu selection only on tablets.
 */
package renrovo.sports.whitelabel.fragments.medals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.viewmodels.athletics.medals.MedalListViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedallistFragment extends BaseFragment implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener {
	
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public MedallistFragment() {
		super();
		this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// R.id.list4 is the same id onCreateView looks up, so the view model and the fragment
		// address the same list.
		this.mViewModel = new MedalListViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.list4);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		// Inflated detached from container, then given to the view model before the list is looked
		// up.
		this.mView = this.mViewBinder.inflate(getActivity(), this.mViewModel, R.layout.renrovo_fragment_medallist, null);
		this.mViewModel.setView(this.mView);

		
		BindableExtendedListView ext_list = (BindableExtendedListView) this.mView.findViewById(R.id.list4);
		
		//Real data template
		HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
		// Only ExtendedItem has a template here; its rows use the my-country medal item layout.
		templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_my_country_medal_item);
		ext_list.setTemplatesForObjects(templatesForObjects);
		
		this.mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher(); 
		// The same attacher is told about the list and is also handed to the view model, so
		// gestures reach onRefreshStarted and the view model can work with the attacher.
		this.mPullToRefreshAttacher.addRefreshableView(ext_list, this);
		
		((IHasPullToRefresh) this.mViewModel).setPullToRefreshAttacher(this.mPullToRefreshAttacher);
		
		// Runs on each view creation and makes this fragment the one the factory uses as its
		// selection reference.
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
		
		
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
