/*
 * Shows a news list bound to a NewsListViewModel, created once in onCreate from the behavior and
 * URL set before it. onCreateView inflates the bound layout and passes the view, the shared
 * pull-to-refresh attacher and the save-for-later text to the model. It then sets up list1 by
 * device: a header/item grid on tablets and a class-to-template list on phones. On tablets the
 * fragment registers as grid item receiver, so receiveObject turns clicks into detail navigation
 * and long clicks into save-for-later. Pull gestures on either list go to onRefreshStarted.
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
import renrovo.sports.data.NewsListItem;
import renrovo.sports.data.SponsorItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.viewmodels.editorial.NewsListViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class NewsListFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver
{
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public NewsListFragment()
	{
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    { 
		SportsApplication.getApplication().getSettingsManager().getLogger().debug(getClass().getSimpleName() + " onCreate");
		
        super.onCreate(savedInstanceState);
    	
    	// Because the model is built here, mBehavior and mUrl must hold their values before
    	// onCreate; values set later do not reach it.
    	mViewModel = new NewsListViewModel(SportsApplication.getApplication().getSettingsManager(),
				  					       mBehavior,mUrl, getActivity(), R.id.list1);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	SportsApplication.getApplication().getSettingsManager().getLogger().debug(getClass().getSimpleName() + " onCreateView");
    	
    	SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

    	mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();		
    	
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_newslist, null);		
		mViewModel.setView(mView);
		
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
			        
        String renrovo_save_item = getActivity().getResources().getString(R.string.renrovo_save_item);
		mViewModel.setSaveForLaterAddMsg(renrovo_save_item);
        
        // The tablet branch does not check the view type, so the tablet layout's list1 must be a
        // BindableExtendedGridView for the cast in getTabletListView to succeed.
        if ( SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
          mPullToRefreshAttacher.addRefreshableView(getTabletListView(), this);
        else
          mPullToRefreshAttacher.addRefreshableView(getSmartphoneListView(), this);
        
        return mView;
    }
    
    private View getTabletListView()
    {    	
    	BindableExtendedGridView ext_list = (BindableExtendedGridView) mView.findViewById(R.id.list1);
    	
    	Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> headersAndItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>(); 

		   BindableExtendedGridViewItem header = new BindableExtendedGridViewItem( 
																				 SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem, 1);
		   BindableExtendedGridViewItem item = new BindableExtendedGridViewItem( 
				                                                                 ExtendedItem.class, R.layout.renrovo_fragment_news_item, 2);
		   
		   headersAndItems.put(header, item);
		   
		   ext_list.setHeaderAndItems(headersAndItems);
		            
		   ext_list.registerBindableGridViewItemReceiver(this);
		   
    	return ext_list;
    }    
	
	private View getSmartphoneListView()
	{
		// NewsListItem objects get the container layout, while SponsorItem and ExtendedItem use
		// the same layouts as the tablet grid.
		HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
		templatesForObjects.put(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem);
		templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_news_item);
		templatesForObjects.put(NewsListItem.class, R.layout.renrovo_fragment_newslist_container);
		
		BindableExtendedListView ext_list = (BindableExtendedListView) mView.findViewById(R.id.list1); 
		ext_list.setTemplatesForObjects(templatesForObjects);
		
		return ext_list;
	}
	
	@Override
	public void onRefreshStarted(View view) 
	{
		if (mViewModel.canRefresh())
			mViewModel.doRefresh();			
	}
	

	@Override
	public void receiveObject(Object obj, EVENT_TYPE ev_type) {
		
		// Every event type is logged before dispatch. Only CLICK and LONGCLICK act, and a click
		// treats obj as an ExtendedItem.
		SportsApplication.getApplication().getSettingsManager().getLogger().info("NewsListFragment receiveObject type = " + ev_type);
		
		if ( ev_type.equals(EVENT_TYPE.CLICK) )
		{
			if ( ((NewsListViewModel)mViewModel).canGoToDetail((ExtendedItem)obj) )
			   ((NewsListViewModel)mViewModel).doGoToDetail((ExtendedItem)obj);
		}
    	else if ( ev_type.equals(EVENT_TYPE.LONGCLICK) )
    	{
    		if ( mViewModel.canSaveForLater(obj) )
    			mViewModel.doSaveForLater(obj);	    					    
    	}
	}
}
