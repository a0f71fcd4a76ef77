/*
 * Shows a live schedule with the same day view model and layout as the day schedule, but as a
 * standalone SherlockFragment that keeps its own behavior, URL, model, view and binder. Callers
 * set the behavior and URL through setBehavior and setUrl, and these only take effect at the next
 * onCreateView, where a fresh model is built from them. Each view creation disposes the previous
 * model first, so at most one model is held, and onDestroy disposes the last one. Pulls come back
 * through onRefreshStarted and row clicks through receiveObject, both acting on the current model.
 */
package renrovo.sports.whitelabel.fragments.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.interactive.ViewBinder;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.athletics.schedule.ScheduleByDayViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ScheduleLiveFragment extends SherlockFragment implements IHasSelectionFragment, INavigationFragment, PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver, IBehaviorFragment
{
	private String mBehavior;
	/**
	 * Null until the first onCreateView; the refresh, click and deselect handlers use it without a
	 * check, so they rely on the view having been created.
	 */
	private ScheduleByDayViewModel mViewModel;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private String mUrl;
	private View mView;
	private ViewBinder	mViewBinder;
	
    public ScheduleLiveFragment() 
    {
        super();
        // Fetched at construction from the application's settings manager, which must already be
        // available then.
        mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
    }
 
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
    	mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
    	// A second onCreateView replaces the model, so the old one is disposed first rather than
    	// just dropped.
    	if (mViewModel != null)
    		mViewModel.dispose();
    	mViewModel = new ScheduleByDayViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.listview_byday);
    	// Inflating binds the layout to the new model; setView then gives the model that view, so
    	// the two steps must stay in this order.
    	mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_schedule_byday, null);
    	mViewModel.setView(mView);
    	mViewModel.setPullToRefreshAttacher(mPullToRefreshAttacher);
    	// Both setup methods register the same list with the attacher, with this fragment as the
    	// refresh listener.
    	if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
    		setupListForTablet(mView);
    	else
    		setupListForSmartphone(mView);
		// Runs on every view creation, so the most recently created view's fragment is the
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
	public void setUrl(String url) 
	{
		// Only stored; the value reaches a model when onCreateView next builds one, so a change
		// made after that does not affect the current view.
		mUrl = url;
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
			ScheduleByDayViewModel model = mViewModel;
			if (model.canSelectItem((ExtendedItem) obj))
				model.doSelectItem((ExtendedItem) obj);
		}			
	}
    
    @Override 
    public void onDestroyView()
    {
    	// Clears the bindings on this view and its children when the view is destroyed, before the
    	// base class call.
    	mViewBinder.clearBindingForViewAndChildren(mView);
        super.onDestroyView();
    }

	@Override
	public void deselectAll()
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info("ScheduleLiveFragment deselectAll");
    	// On phones deselection only logs; only tablets clear the base menu selection.
    	if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
    		mViewModel.deselectAllInBaseMenu();
	}
	
	@Override
	public void setBehavior(String beh)
	{
		// Like setUrl, this is read only when the next model is built in onCreateView.
		mBehavior = beh;
	}
	
	@Override
	public String getBehavior()
	{
		return mBehavior;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Disposal follows super.onDestroy, and the null check covers a fragment destroyed before
		// its view was ever created.
		if (mViewModel != null)
			mViewModel.dispose();
	}
	
}
