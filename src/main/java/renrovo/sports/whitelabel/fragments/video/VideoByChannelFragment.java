/*
 * Lists videos grouped by channel. onCreate builds a VideoByChannelViewModel from the behavior and
 * URL. onCreateView inflates the channel layout bound to it, gives the model its view and the
 * shared pull-to-refresh attacher, and registers the channel list for refresh, adding row
 * templates and a duration provider on tablets. Pulls return through onRefreshStarted and row
 * clicks through receiveObject. Unlike the day fragment, this one uses a single layout for every
 * behavior.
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
import renrovo.sports.whitelabel.viewmodels.VideoByChannelViewModel;

import java.util.HashMap;

import org.joda.time.DateTime;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VideoByChannelFragment 	extends BaseFragment 
										implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver 
{
	private PullToRefreshAttacher mPullToRefreshAttacher;

	public VideoByChannelFragment()
	{
		super();
		// Fetched at construction from the application's settings manager, which must already be
		// available then.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

    @Override
	public void onCreate(Bundle savedInstanceState) 
    {   
    	SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
    	super.onCreate(savedInstanceState);
    	// The behavior and URL in effect at onCreate are the ones the model is built with; the
    	// model must exist before onCreateView inflates against it.
    	mViewModel = new VideoByChannelViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
    	SportsApplication.getApplication().getSettingsManager().getSettings().isTablet();
    	mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
    	// Inflation binds the layout to the model before setView hands the model the view, so
    	// these two steps must keep their order.
    	mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_video_bychannel, null);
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
		// On phones the channel list is used as a plain ListView with no templates and no duration
		// provider.
		ListView listview_byday = (ListView)view.findViewById(R.id.listview_bychannel);
		mPullToRefreshAttacher.addRefreshableView(listview_byday, this);
	}

	private void setupListForTablet(View view) 
	{
		// On tablets listview_bychannel must resolve to a BindableExtendedListView, because only
		// that type accepts the template map.
		BindableExtendedListView mListView = (BindableExtendedListView) view.findViewById(R.id.listview_bychannel);
        HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
        // Channel headers get their own category row, while items reuse the video day row.
        templatesForObjects.put(ExtendedCategory.class, R.layout.renrovo_fragment_video_bychannel_category);
        templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_video_byday_item);
		mListView.setTemplatesForObjects(templatesForObjects);
		((VideoByChannelViewModel)mViewModel).setDurationProvider(durationProviderForResultsAndSchedule);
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
			VideoByChannelViewModel model = (VideoByChannelViewModel)mViewModel;
			if (model.canSelectItem((ExtendedItem) obj))
				model.doSelectItem((ExtendedItem) obj);
		}			
	}

	@Override
	public void deselectAll()
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info("VideoByChannelFragment deselectAll");
    	// On phones deselection only logs; only tablets clear the base menu selection.
    	if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
    		mViewModel.deselectAllInBaseMenu();
	}

	/**
	 * Turns an item into a (start, end) pair read from its "TimeDuration" extension, for example
	 * StartTime 18:00 and EndTime 19:45 give Pair(18:00, 19:45); an extension of another type
	 * makes the cast throw ClassCastException.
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
	 * Reads the pair from the "Video" extension's StartTime and EndTime instead, for items that
	 * carry a Video; the cast throws if that extension holds another type.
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
