/*
 * Serves either a day schedule or a day of videos from one VideoAndScheduleByDayViewModel, chosen
 * by the behavior string. onCreate builds the model. onCreateView inflates the schedule or video
 * day layout against it, gives the model its view and the shared pull-to-refresh attacher, then
 * sets up the list for the device. On tablets the list is an extended list with per-class row
 * templates and a duration provider that gives the model each item's start and end time. Pulls
 * return through onRefreshStarted and row clicks through receiveObject; the two static duration
 * providers are stateless functions.
 */
package renrovo.sports.whitelabel.fragments.video;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.reactive.Func;
import com.renrovo.tdmf.Item;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.TimeDuration;
import renrovo.sports.data.Video;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;
import renrovo.sports.whitelabel.viewmodels.VideoAndScheduleByDayViewModel;

import java.util.HashMap;

import org.joda.time.DateTime;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VideoAndScheduleByDayFragment extends BaseFragment implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver 
{
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public VideoAndScheduleByDayFragment()
	{
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

    @Override
	public void onCreate(Bundle savedInstanceState) 
    {   
    	SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
    	super.onCreate(savedInstanceState);
    	// The behavior and URL in effect at onCreate are the ones the model is built with.
    	mViewModel = new VideoAndScheduleByDayViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
    	// Behaviors compare ignoring case, so "ISSCHEDULEBYDAY" also picks the schedule layout;
    	// any other value, or null, inflates nothing here and leaves mView as it was.
    	if (getBehavior() != null && getBehavior().equalsIgnoreCase("isScheduleByDay"))
    	{
    		SportsApplication.getApplication().getSettingsManager().getLogger().info("VideoAndScheduleByDayFragment using SCHEDULE layout");
    		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_schedule_byday, null);
    	}
    	else if (getBehavior() != null && getBehavior().equalsIgnoreCase("isVideoByDay"))
    	{
    		SportsApplication.getApplication().getSettingsManager().getLogger().info("VideoAndScheduleByDayFragment using VIDEO layout");
    		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_video_byday, null);
    	}
    	// setView follows inflate, because inflating is what binds the layout to the model.
    	mViewModel.setView(mView);
    	((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
    	if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
    		setupListForTablet(mView);
    	else
    		setupListForSmartphone(mView);
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
        return mView;
    }

	private void setupListForSmartphone(View view) 
	{
		// On phones the list is used as a plain ListView and gets no templates and no duration
		// provider.
		ListView listview_byday = (ListView)view.findViewById(R.id.listview_byday);
		mPullToRefreshAttacher.addRefreshableView(listview_byday, this);
	}
	
	private void setupListForTablet(View view) 
	{
		// On tablets the same id must resolve to a BindableExtendedListView, since only that type
		// accepts the template map.
		BindableExtendedListView mListView = (BindableExtendedListView) view.findViewById(R.id.listview_byday);
        HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
        // Category rows always use the schedule day category layout; the item row follows the
        // behavior, and for any other behavior no item template is mapped.
        templatesForObjects.put(ExtendedCategory.class, R.layout.renrovo_fragment_schedule_byday_category);
        if (getBehavior() != null && getBehavior().equalsIgnoreCase("isScheduleByDay"))
        	templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_schedule_byday_item);
        else if (getBehavior() != null && getBehavior().equalsIgnoreCase("isVideoByDay"))
        	templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_video_byday_item);
		mListView.setTemplatesForObjects(templatesForObjects);
		((VideoAndScheduleByDayViewModel)mViewModel).setDurationProvider(durationProviderForResultsAndSchedule);
		mPullToRefreshAttacher.addRefreshableView(mListView, this);
		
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
			VideoAndScheduleByDayViewModel model = (VideoAndScheduleByDayViewModel)mViewModel;
			if (model.canSelectItem((ExtendedItem) obj))
				model.doSelectItem((ExtendedItem) obj);
		}			
	}

	@Override
	public void deselectAll()
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info("VideoAndScheduleByDayFragment deselectAll");
    	// On phones deselection only logs; only tablets clear the base menu selection.
    	if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
    		mViewModel.deselectAllInBaseMenu();
	}
	
	/**
	 * Turns an item into a (start, end) pair read from the extension stored under "TimeDuration".
	 * An extension of another type makes the cast throw ClassCastException. For example, an item
	 * whose TimeDuration has StartTime 10:00 and EndTime 11:30 yields Pair(10:00, 11:30).
	 */
	public static final Func<Item, Pair<DateTime, DateTime>> durationProviderForResultsAndSchedule = new Func<Item, Pair<DateTime, DateTime>>() 
	{
		@Override
		public Pair<DateTime, DateTime> invoke(Item item) 
		{
			TimeDuration timeDuration = (TimeDuration) item.getExtension("TimeDuration");
			DateTime startTime = timeDuration.StartTime;
			DateTime endTime = timeDuration.EndTime;
			return new Pair<DateTime, DateTime>(startTime, endTime);
		}
	};

	/**
	 * Has the same shape as the provider above but reads StartTime and EndTime from the "Video"
	 * extension, so it fits items that carry a Video rather than a TimeDuration.
	 */
	public static final Func<Item, Pair<DateTime, DateTime>> durationProviderForVideoSchedule = new Func<Item, Pair<DateTime, DateTime>>() 
	{
		@Override
		public Pair<DateTime, DateTime> invoke(Item item) 
		{
			Video video = (Video) item.getExtension("Video");
			DateTime startTime = video.StartTime;
			DateTime endTime = video.EndTime;
			return new Pair<DateTime, DateTime>(startTime, endTime);
		}
	};


}
