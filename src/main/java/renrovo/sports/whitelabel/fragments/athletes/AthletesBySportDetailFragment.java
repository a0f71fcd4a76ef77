/*
 * Shows one sport's athletes in a sectioned grid through AthletesBySportDetailsViewModel, with
 * pull to refresh and click-through to web pages. onCreateView chooses header and item templates
 * by device type and gives them to the view model before inflating the bound layout. It then
 * registers the grid with the shared pull-to-refresh attacher and registers this fragment as the
 * grid's item-event receiver. Refreshes and clicks are each gated by a view-model check.
 */
package renrovo.sports.whitelabel.fragments.athletes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.ui.BindableExtendedGridView;
import com.renrovo.ui.BindableExtendedGridViewItem;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.olympics.athletes.AthletesBySportDetailsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class AthletesBySportDetailFragment extends BaseFragment implements PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver {

	/**
	 * Taken from the application in the constructor so onCreateView can read the tablet setting.
	 */
	private SettingsManager mSettingsManager;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	public AthletesBySportDetailFragment() {
		super();
    	mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewModel = new AthletesBySportDetailsViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		        
        // define listview styles depending on context        
        Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> headersAndItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
		// The map holds one entry pairing the ExtendedCategory header template (third argument 1)
		// with the ExtendedItem flag template, whose third argument is 5 on tablets and 2
		// otherwise.
		if ( mSettingsManager.getSettings().isTablet() ) {
			headersAndItems.put(
                	new BindableExtendedGridViewItem(ExtendedCategory.class, R.layout.renrovo_fragment_athletes_byevent_item_category, 1), 
                	new BindableExtendedGridViewItem(ExtendedItem.class, R.layout.renrovo_fragment_athletes_byevent_item_athlete_with_flag, 5)
                );
		} else {
			headersAndItems.put(
                		new BindableExtendedGridViewItem(ExtendedCategory.class, R.layout.renrovo_fragment_athletes_byevent_item_category, 1), 
                		new BindableExtendedGridViewItem(ExtendedItem.class, R.layout.renrovo_fragment_athletes_byevent_item_athlete_with_flag, 2)
                	);
		}
		
		((AthletesBySportDetailsViewModel) mViewModel).setHeadersAndItems(headersAndItems);
		// The headers-and-items map is set before inflation, and setView hands the inflated view
		// back to the view model afterwards.
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_athletes_bysport_detail, null);
		mViewModel.setView(mView);
		
		// Now setup Pull to refresh
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		// The view model must implement IHasPullToRefresh, or the cast on the next line throws
		// ClassCastException.
		mPullToRefreshAttacher.addRefreshableView(mView.findViewById(R.id.grid_athletes_bysport_detail), this);
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		
		// Both branches register this fragment identically, so grid item events reach
		// receiveObject on phones and tablets alike.
		if ( mSettingsManager.getSettings().isTablet() ) {
			BindableExtendedGridView list = (BindableExtendedGridView)mView.findViewById(R.id.grid_athletes_bysport_detail);
			list.registerBindableGridViewItemReceiver(this);
		} else {
			BindableExtendedGridView list = (BindableExtendedGridView)mView.findViewById(R.id.grid_athletes_bysport_detail);
			list.registerBindableGridViewItemReceiver(this);
		}
        
        
        return mView;
	}
	
    @Override
    public void onRefreshStarted(View view) {
		// A pull gesture triggers doRefresh only while canRefresh is true; otherwise it is
		// ignored.
		if ( mViewModel.canRefresh() ) {
			mViewModel.doRefresh();
		}
    }
	
	@Override
	public void receiveObject(Object obj, EVENT_TYPE eventType) {
		// Only CLICK events are acted on, and a click opens a web page only when canGoToWebPage
		// accepts the clicked object; other event types are ignored.
		if ( eventType.equals(EVENT_TYPE.CLICK) ) {
			if ( ((AthletesBySportDetailsViewModel)mViewModel).canGoToWebPage(obj) ) {
				((AthletesBySportDetailsViewModel)mViewModel).doGoToWebPage(obj);
			}
		}
	}
	
}
