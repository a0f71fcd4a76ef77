/*
 * Shows the day schedule. onCreate builds a ScheduleByDayViewModel from the inherited behavior and
 * URL. onCreateView inflates the day layout bound to that model, hands the model its view and the
 * shared pull-to-refresh attacher, and registers the list for refresh. A pull calls back into
 * onRefreshStarted, which refreshes through the model, and a click on a bound row arrives at
 * receiveObject and becomes a selection in the model. The model must exist before onCreateView
 * uses it, so onCreate has to run first, as the fragment lifecycle orders it.
 */
package renrovo.sports.whitelabel.fragments.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrovo.interactive.IBindableGridViewItemReceiver;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.viewmodels.athletics.schedule.ScheduleByDayViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Day schedule screen. R.id.listview_byday is a ListView on phones and on tablets, as the live
 * and the video schedules find it in the same layout. Item clicks arrive through receiveObject.
 */
public class ScheduleByDayFragment 	extends BaseFragment 
									implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver 
{
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public ScheduleByDayFragment()
	{
		super();
		// The binder is taken when the fragment is constructed, so the application's settings
		// manager must already be available then; the same binder later inflates the layout and
		// binds it to the model.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

    @Override
	public void onCreate(Bundle savedInstanceState) 
    {   
    	super.onCreate(savedInstanceState);
    	// The list id is passed so the model can locate the day list inside the view it receives
    	// in onCreateView.
    	mViewModel = new ScheduleByDayViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.listview_byday);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
    	mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
    	// Inflating with the model binds the layout to it; the model only receives the resulting
    	// view on the next line, so setView must follow inflate.
    	mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_schedule_byday, null);
    	mViewModel.setView(mView);
    	((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
    	// The two setup methods do the same thing here: each finds the list and registers it with
    	// the attacher, with this fragment as the refresh listener.
    	if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
    		setupListForTablet(mView);
    	else
    		setupListForSmartphone(mView);
		// Runs on every view creation, so the fragment whose view was created last is the
		// factory's selection reference.
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
    	return mView;
    }

	private void setupListForSmartphone(View view) 
	{
		ListView mList = (ListView)view.findViewById(R.id.listview_byday);
		mPullToRefreshAttacher.addRefreshableView(mList, this);
	}
	
	private void setupListForTablet(View view) 
	{
		ListView mList = (ListView)view.findViewById(R.id.listview_byday);
		mPullToRefreshAttacher.addRefreshableView(mList, this);
	}

	@Override
	public void onRefreshStarted(View view) 
	{
		// A pull starts no refresh while the model reports that it cannot refresh.
		if (mViewModel.canRefresh())                    
			mViewModel.doRefresh();		
	}

	@Override
	public void receiveObject(Object obj, EVENT_TYPE ev_type) 
	{
		// Only clicks are handled; the object is cast to ExtendedItem, so a click carrying any
		// other type throws ClassCastException.
		if (ev_type.equals(IBindableGridViewItemReceiver.EVENT_TYPE.CLICK))
		{
			ScheduleByDayViewModel model = (ScheduleByDayViewModel)mViewModel;
			if (model.canSelectItem((ExtendedItem) obj))
				model.doSelectItem((ExtendedItem) obj);
		}			
	}

	@Override
	public void deselectAll()
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info("ScheduleByDayFragment deselectAll");
    	// On phones deselection does nothing beyond the log line; only tablets clear the selection
    	// in the base menu.
    	if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
    		mViewModel.deselectAllInBaseMenu();
	}

}
