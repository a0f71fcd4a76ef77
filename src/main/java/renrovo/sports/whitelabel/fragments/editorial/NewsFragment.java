/*
 * Shows the news feed bound to a NewsViewModel, which is built once in onCreate from the behavior
 * and URL set beforehand. onCreateView inflates the bound layout and hands the view, the shared
 * pull-to-refresh attacher and the save-for-later text to the model. It then sets up list1 either
 * as a header/item grid, on tablets whose list1 is a BindableExtendedGridView, or as a
 * class-to-template list. In the grid case the fragment also receives item events through
 * receiveObject, which routes clicks to the detail view and long clicks to save-for-later.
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
import renrovo.sports.data.ExtendedItemPair;
import renrovo.sports.data.SponsorItem;
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.editorial.NewsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class NewsFragment extends BaseFragment implements IHasSelectionFragment, INavigationFragment, PullToRefreshAttacher.OnRefreshListener, IBehaviorFragment, IBindableGridViewItemReceiver
{
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public NewsFragment()
	{
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    { 
		SportsApplication.getApplication().getSettingsManager().getLogger().debug(getClass().getSimpleName() + " onCreate");
		
        super.onCreate(savedInstanceState);
    	
    	// The model is created here rather than in onCreateView, so mBehavior and mUrl must hold
    	// their values before onCreate, and one model serves every view recreated for this
    	// fragment.
    	mViewModel = new NewsViewModel(SportsApplication.getApplication().getSettingsManager(),
				  					   mBehavior,mUrl, getActivity(), R.id.list1);
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	SportsApplication.getApplication().getSettingsManager().getLogger().debug(getClass().getSimpleName() + " onCreateView");
    	
    	SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

    	mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();		
    	
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_news, null);
		mViewModel.setView(mView);
		
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		
        SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
        
        String renrovo_save_item = getActivity().getResources().getString(R.string.renrovo_save_item);
        mViewModel.setSaveForLaterAddMsg(renrovo_save_item);
        
        View checkView =  mView.findViewById(R.id.list1);
        // The setup follows list1's actual type. A tablet with a BindableExtendedGridView gets
        // getTabletListView, while a tablet with any other view gets getSmartphoneListView, which
        // casts it to BindableExtendedListView. Phones always take the list setup.
        if ( SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
        {
        	if (checkView instanceof BindableExtendedGridView)
        	  mPullToRefreshAttacher.addRefreshableView(getTabletListView(), this);
        	else
        	  mPullToRefreshAttacher.addRefreshableView(getSmartphoneListView(), this);
        }
        else
        	mPullToRefreshAttacher.addRefreshableView(getSmartphoneListView(), this);
        
        return mView;
    }
    
    private View getTabletListView()
    {    	
    	BindableExtendedGridView ext_list = (BindableExtendedGridView) mView.findViewById(R.id.list1);
    	
    	// Holds a single header/item pair: SponsorItem objects use the sponsor layout and
    	// ExtendedItem objects the news item layout, each with the numeric argument shown.
    	Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> headersAndItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>(); 

		   BindableExtendedGridViewItem header = new BindableExtendedGridViewItem( 
																				 SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem, 1);
		   BindableExtendedGridViewItem item = new BindableExtendedGridViewItem( 
				                                                                 ExtendedItem.class, R.layout.renrovo_fragment_news_item, 2);
		   
		   headersAndItems.put(header, item);
		   
		   ext_list.setHeaderAndItems(headersAndItems);
		            
		   // This is the only place the fragment registers as receiver, so receiveObject is
		   // reached from the grid and not from the phone list.
		   ext_list.registerBindableGridViewItemReceiver(this);
		   
    	return ext_list;
    }    
	
	private View getSmartphoneListView()
	{
		BindableExtendedListView ext_list = (BindableExtendedListView) mView.findViewById(R.id.list1); 
		
		// Phone rows are chosen by model class. ExtendedItemPair gets its own paired layout, which
		// the grid setup has no entry for.
		HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
		templatesForObjects.put(SponsorItem.class, R.layout.renrovo_fragment_news_sponsoritem);
		templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_news_item);
		templatesForObjects.put(ExtendedItemPair.class, R.layout.renrovo_fragment_news_item_pair);
		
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
	public void deselectAll() 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info("NewsFragment deselectAll");
	
		if ( SportsApplication.getApplication().getSettingsManager().getSettings().isTablet() )
		   mViewModel.deselectAllInBaseMenu();
	}
	

	@Override
	public void receiveObject(Object obj, EVENT_TYPE ev_type) {
		
		// A click treats obj as an ExtendedItem and opens its detail only when the model allows
		// it. A long click passes the raw object to save-for-later behind a similar check. Any
		// other event type is ignored.
		if ( ev_type.equals(EVENT_TYPE.CLICK) )
		{
			if ( ((NewsViewModel)mViewModel).canGoToDetail((ExtendedItem)obj) )
			   ((NewsViewModel)mViewModel).doGoToDetail((ExtendedItem)obj);
		}
    	else if ( ev_type.equals(EVENT_TYPE.LONGCLICK) )
    	{
    		if ( mViewModel.canSaveForLater(obj) )
    			mViewModel.doSaveForLater(obj);	    					    
    	}
	}

}
