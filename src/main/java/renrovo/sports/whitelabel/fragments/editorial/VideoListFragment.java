/*
 * Shows a video list: onCreate builds a VideoListViewModel from the inherited behavior and URL.
 * onCreateView then inflates the video layout bound to that model, hands it the shared
 * pull-to-refresh attacher, and configures list1 as a template grid on tablets or a template list
 * on phones. Pull gestures and item events come back through onRefreshStarted and receiveObject,
 * which consult the model before acting.
 */
package renrovo.sports.whitelabel.fragments.editorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.ui.BindableExtendedGridView;
import com.renrovo.ui.BindableExtendedGridViewItem;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.SponsorItem;
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.editorial.VideoListViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class VideoListFragment extends BaseFragment implements IHasSelectionFragment, IBehaviorFragment, INavigationFragment, PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver {
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public VideoListFragment() {
		super();
		// The binder is fetched at construction from the application singleton and stored in the
		// inherited mViewBinder for onCreateView.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
		// mBehavior and mUrl must be set before onCreate, because they are passed to the model
		// created here, which every later method uses.
		mViewModel = new VideoListViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity(), R.id.list1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		
		mView = mViewBinder.inflate(getActivity(), mViewModel,R.layout.renrovo_fragment_video, null);
		// The model gets the inflated view, and the cast on the next line requires it to implement
		// IHasPullToRefresh.
		mViewModel.setView(mView);
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		String save_item_msg = getActivity().getResources().getString(R.string.renrovo_save_item);
		mViewModel.setSaveForLaterAddMsg(save_item_msg);

		// The same list1 id is cast to a grid on tablets and to a list on phones; the returned
		// view is registered with this fragment as its refresh listener.
		if(SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			mPullToRefreshAttacher.addRefreshableView(getTabletListView(), this);
        } else {
        	mPullToRefreshAttacher.addRefreshableView(getSmartphoneListView(), this);
        }
		
		return mView;
    }

	private View getTabletListView() {
		BindableExtendedGridView ext_list = (BindableExtendedGridView )mView.findViewById(R.id.list1);
		// One entry maps the sponsor header template to the video item template, and registering
		// this fragment routes grid item events to receiveObject.
		Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> 	headersAndItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
		headersAndItems.put(new BindableExtendedGridViewItem(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem, 1), 
							new BindableExtendedGridViewItem(ExtendedItem.class,R.layout.renrovo_fragment_video_item, 2));
		ext_list.setHeaderAndItems(headersAndItems);
		ext_list.registerBindableGridViewItemReceiver(this);
		return ext_list;
	}
	
	private View getSmartphoneListView() {
		BindableExtendedListView ext_list = (BindableExtendedListView )mView.findViewById(R.id.list1);
		// Each row class gets its own layout: sponsor rows reuse the news sponsor layout, and
		// ExtendedItem rows use the video item layout.
		HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
		templatesForObjects.put(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem);
		templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_video_item);
		ext_list.setTemplatesForObjects(templatesForObjects);
		return ext_list;
	}
	
	@Override
    public void onRefreshStarted(View view) {
          // A pull reloads only when the model's canRefresh allows it.
          if(mViewModel.canRefresh()) mViewModel.doRefresh();
    }
	
	/** deselectAll will unselect any item in the menu in front-end (tablet only).
	 */
	@Override
	public void deselectAll() {
		SportsApplication.getApplication().getSettingsManager().getLogger().info("VideoFragment deselectAll");
		if(SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
			mViewModel.deselectAllInBaseMenu();
	}
	
	@Override
	public void receiveObject(Object obj, EVENT_TYPE ev_type) {
		// Clicks open the video and long clicks save the item for later, each only if the model
		// agrees; the ExtendedItem casts are reached only on the click path.
		if (ev_type.equals(EVENT_TYPE.CLICK) && ((VideoListViewModel)mViewModel).canOpenVideo((ExtendedItem)obj)) {
			((VideoListViewModel)mViewModel).doOpenVideo((ExtendedItem)obj);
		}
		else if(ev_type.equals(EVENT_TYPE.LONGCLICK) && mViewModel.canSaveForLater(obj)){
            mViewModel.doSaveForLater(obj);

        }
	}

}
