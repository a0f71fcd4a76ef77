/*
 * Builds the country medallist screen. onCreate creates a MedallistByCountryViewModel, and
 * onCreateView inflates the layout bound to it. It then wires either a grid on tablets or a list
 * on phones, each with templates for ExtendedCategory headers and ExtendedItem rows. Both branches
 * register the chosen view with the shared pull-to-refresh attacher and hand that attacher to the
 * view model. Pull gestures come back through onRefreshStarted, and grid item clicks come back
 * through receiveObject, which opens a web page for the clicked item when the view model allows
 * it.
 */
package renrovo.sports.whitelabel.fragments.medals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.ui.BindableExtendedGridView;
import com.renrovo.ui.BindableExtendedGridViewItem;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.olympics.medals.MedallistByCountryViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.fragments.generic.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class MedallistByCountryFragment extends BaseFragment implements
		IBindableGridViewItemReceiver, PullToRefreshAttacher.OnRefreshListener {
	
	/**
	 * Set from the settings manager in onCreateView; it is null until then.
	 */
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	private SettingsManager mSettingsManager;

	public MedallistByCountryFragment() {
		super();
		// Both fields come from the application-wide settings manager, so they are set as soon as
		// the fragment is constructed, before any lifecycle callback.
		this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		this.mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built after super.onCreate, using mBehavior and mUrl as they stand at that point;
		// onCreateView relies on this view model already existing.
		this.mViewModel = new MedallistByCountryViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, mUrl, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reapplies the app-wide orientation to the parent activity every time the view is
		// created.
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		// With a null parent the layout is inflated detached, and container is not used.
		this.mView = this.mViewBinder.inflate(getActivity(), this.mViewModel, R.layout.renrovo_fragment_medallist_by_country, null);
		this.mViewModel.setView(this.mView);
		
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher(); 
		
		((IHasPullToRefresh) this.mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		
		// Tablet layouts hold the grid id and phone layouts the list id, so each branch looks up
		// only the view its layout contains.
		if (mSettingsManager.getSettings().isTablet()) {
			mPullToRefreshAttacher.addRefreshableView(this.mView.findViewById(R.id.grid_medallist_by_country), this);
			
			
			BindableExtendedGridView ext_list = (BindableExtendedGridView) this.mView.findViewById(R.id.grid_medallist_by_country);
			
			//Real data template
			Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> headersAndItems = new HashMap<BindableExtendedGridViewItem, BindableExtendedGridViewItem>();
			// One header template is paired with one item template: category objects use the
			// section layout and items use the item layout.
			headersAndItems.put(
					new BindableExtendedGridViewItem(ExtendedCategory.class, R.layout.renrovo_fragment_medallist_by_country_section, 1), 
					new BindableExtendedGridViewItem(ExtendedItem.class, R.layout.renrovo_fragment_medallist_by_country_item, 4)
			);
			ext_list.setHeaderAndItems(headersAndItems);
			
			// Only the grid sends item events back here; the phone list registers no receiver, so
			// receiveObject is reached on tablets only.
			ext_list.registerBindableGridViewItemReceiver(this);
			
		} else {
			mPullToRefreshAttacher.addRefreshableView(this.mView.findViewById(R.id.list_medallist_by_country), this);
			
			BindableExtendedListView ext_list = (BindableExtendedListView) this.mView.findViewById(R.id.list_medallist_by_country);
			
			//Real data template
			HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
			// The layout is chosen per object class: ExtendedCategory rows use the section layout
			// and ExtendedItem rows the item layout.
			templatesForObjects.put(ExtendedCategory.class, R.layout.renrovo_fragment_medallist_by_country_section);
			templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_medallist_by_country_item);
			ext_list.setTemplatesForObjects(templatesForObjects);
		}
		
		return this.mView;
	}

	@Override
	public void onRefreshStarted(View view) {
		// Refresh requests are dropped when the view model says it cannot refresh.
		if(mViewModel.canRefresh())
			 mViewModel.doRefresh();
	}

	@Override
	public void receiveObject(Object obj, EVENT_TYPE ev_type) {
		// Only clicks are handled and other event types are ignored; the object is cast to
		// ExtendedItem before the view model decides whether a web page can be opened for it.
		if (ev_type.equals(EVENT_TYPE.CLICK)) {
			if (((MedallistByCountryViewModel)mViewModel).canGoToWebPage((ExtendedItem)obj)) {
				((MedallistByCountryViewModel)mViewModel).doGoToWebPage((ExtendedItem)obj);
			}
		}
	}
}
