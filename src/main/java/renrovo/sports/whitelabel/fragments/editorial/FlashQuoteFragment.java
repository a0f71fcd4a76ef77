/*
 * Shows a list of flash quotes bound to a FlashQuotesViewModel, as a GridView on tablets and as a
 * templated BindableExtendedListView otherwise. setUrl and setBehavior only store values.
 * onCreateView passes them into a new view model, so they take effect only if set before the view
 * is built. onCreateView inflates the bound layout, hooks the list into the shared pull-to-refresh
 * attacher with this fragment as listener, and registers the fragment for selection callbacks.
 * onDestroyView clears the bindings and onDestroy disposes the view model.
 */
package renrovo.sports.whitelabel.fragments.editorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.ViewBinder;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.editorial.FlashQuotesViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import java.util.HashMap;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class FlashQuoteFragment extends SherlockFragment implements IHasSelectionFragment, INavigationFragment, PullToRefreshAttacher.OnRefreshListener, IBehaviorFragment 
{
	private ViewBinder mViewBinder = null;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private String mUrl; 
	private String mBehavior;
	private View mView;
	
	FlashQuotesViewModel mViewModel;

	public FlashQuoteFragment()
	{
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
    	
    	// A view can be created more than once for the same fragment, so a model left from an
    	// earlier pass is disposed before it is replaced.
    	if (mViewModel != null)
    		mViewModel.dispose();
    	mViewModel = new FlashQuotesViewModel(SportsApplication.getApplication().getSettingsManager(),
    										  mBehavior,mUrl, getActivity(), R.id.list1);
    	
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_flashquotes, null);
		
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();	 
		// getListView reads mView, so this call must come after the inflate above. Pull gestures
		// on the returned list are delivered to onRefreshStarted.
		mPullToRefreshAttacher.addRefreshableView(getListView(R.id.list1), this);
		
		mViewModel.setView(mView);
		mViewModel.setPullToRefreshAttacher(mPullToRefreshAttacher);
		
        SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
		
        return mView;
    }

	@Override
	public void setUrl(String url) {
		mUrl = url;
	}

	private View getListView(int res_id)
	{
		View ext_list; 
		
		// The tablet branch only casts and sets no templates, so the tablet layout's list1 must be
		// a GridView. The phone layout's list1 must be a BindableExtendedListView, or the cast
		// throws.
		if (SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
		{
			ext_list = (GridView) mView.findViewById(res_id);
		}
		else		
		{
			ext_list = (BindableExtendedListView) mView.findViewById(res_id);
			
			// Rows are chosen by model class: ExtendedCategory objects get the black section
			// header and ExtendedItem objects get the schedule-by-day row.
			HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
			templatesForObjects.put(ExtendedCategory.class, R.layout.renrovo_list_section_black);
			templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_schedule_byday_item);
			
			// passo al componente BindableExtendedListView il template dell'item da utilizzare
			((BindableExtendedListView) ext_list).setTemplatesForObjects(templatesForObjects);
		}
		
		return ext_list;
	} 
	
	@Override
	public void onRefreshStarted(View view) 
	{
		// A pull whose refresh the model reports it cannot perform does nothing.
		if (mViewModel.canRefresh())
			mViewModel.doRefresh();			
	}

	@Override
	public void onDestroyView()
	{
		// Bindings are cleared when the view is destroyed, before the superclass call.
		mViewBinder.clearBindingForViewAndChildren(mView);
		
	    super.onDestroyView();
	}

	@Override
	public void deselectAll() 
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info("FlashQuoteFragment deselectAll");
	
		// On phones the call only logs, and the menu selection is cleared on tablets alone.
		if ( SportsApplication.getApplication().getSettingsManager().getSettings().isTablet() )
		   mViewModel.deselectAllInBaseMenu();
	}

	@Override
	public void setBehavior(String beh) {
		mBehavior = beh;
	}

	@Override
	public String getBehavior() {
		return mBehavior;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		if (mViewModel != null)
			mViewModel.dispose();
	}
}
