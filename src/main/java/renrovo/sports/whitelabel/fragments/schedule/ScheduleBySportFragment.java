/*
 * Shows a schedule grouped by sport in an extended list whose row layouts are chosen per data
 * class. The behavior string picks both the page layout and the item row: schedule layouts for the
 * two schedule behaviors, and video layouts for any other non-null behavior. onCreate builds the
 * ScheduleBySportViewModel. onCreateView inflates and binds the layout, gives the model its view
 * and the shared pull-to-refresh attacher, and registers the list, so pulls come back through
 * onRefreshStarted.
 */
package renrovo.sports.whitelabel.fragments.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.viewmodels.olympics.schedule.ScheduleBySportViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ScheduleBySportFragment 	extends BaseFragment 
										implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener
{
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public ScheduleBySportFragment()
	{
		super();
		// Fetched at construction from the application's settings manager, which must already be
		// available then.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

    @Override
	public void onCreate(Bundle savedInstanceState) 
    {   
    	super.onCreate(savedInstanceState);
    	mViewModel = new ScheduleBySportViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	SportsApplication.getApplication().getSettingsManager().getLogger().debug("ScheduleBySportFragment onCreateView");
    	SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
    	mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
        // Maps each data class to the row layout the list uses for it; categories always get the
        // sport day row, and items get a row chosen below.
        HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
        templatesForObjects.put(ExtendedCategory.class, R.layout.renrovo_fragment_schedule_bysport_day);
    	// The comparison is case-sensitive: "isScheduleBySport" takes the schedule layout, while
    	// "isschedulebysport" falls through to the video layout.
    	if (mBehavior != null && (mBehavior.equals("isScheduleBySport") || mBehavior.equals("isScheduleByTournament")))
    	{
    		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_schedule_bysport, null);
            templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_schedule_byday_item);
    	}
    	else 
    		if (mBehavior != null)
    	{
    		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_video_bysport, null);
            templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_video_byday_item);
    	}
    	// setView comes after inflate, because inflating is what binds the layout to the model.
    	mViewModel.setView(mView);
    	((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
    	// Both layouts are looked up by listview_bysport and cast to BindableExtendedListView, the
    	// type that accepts the template map.
    	BindableExtendedListView ext_list = (BindableExtendedListView) mView.findViewById(R.id.listview_bysport);
    	ext_list.setTemplatesForObjects(templatesForObjects);
    	mPullToRefreshAttacher.addRefreshableView(ext_list, this);
    	return mView;
    }

	@Override
	public void onRefreshStarted(View view) 
	{
		// A pull starts no refresh while the model reports that it cannot refresh.
		if (mViewModel.canRefresh())                    
			mViewModel.doRefresh();		
	}

	@Override
	public void deselectAll()
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info("ScheduleBySportFragment deselectAll");
    	// On phones deselection only logs; only tablets clear the selection in the base menu.
    	if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
    		mViewModel.deselectAllInBaseMenu();
    	
	}

}
