package renrovo.sports.whitelabel.fragments.generic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.ViewBinder;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.data.ExtendedCategory;
import renrovo.sports.data.ExtendedItem;
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.EventListViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import java.util.HashMap;

/**
 * Stands alone rather than extending BaseFragment. Its view model is built in onCreateView and its
 * bindings are cleared when its view is destroyed.
 */
public class EventListFragment extends SherlockFragment implements INavigationFragment, IBehaviorFragment {
	
	private String mUrl;
	private String mBehavior;
	private EventListViewModel mViewModel;
	private View mView;
	
	private ViewBinder mViewBinder;
	private SettingsManager mSettingsManager;
	
	public EventListFragment() {
        this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		// A new view model is built on every onCreateView with the current mUrl and mBehavior.
		// Any previous one is disposed first; the one held at onDestroy is disposed there.
		if (mViewModel != null)
			mViewModel.dispose();
		mViewModel = new EventListViewModel(mSettingsManager,mBehavior,mUrl, getActivity(), R.id.list1);
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_schedule_byevent, null);
		mViewModel.setView(mView);
		BindableExtendedListView list = (BindableExtendedListView) mView.findViewById(R.id.list1);
		// Maps each item class to its row layout. Categories use the yellow section layout on
		// tablets and the black one otherwise.
		HashMap<Class<?>, Integer> templatesForObjects = new HashMap<Class<?>, Integer>();
		if (mSettingsManager.getSettings().isTablet())
			templatesForObjects.put(ExtendedCategory.class, R.layout.renrovo_list_section_yellow);
		else
			templatesForObjects.put(ExtendedCategory.class, R.layout.renrovo_list_section_black);
		templatesForObjects.put(ExtendedItem.class, R.layout.renrovo_fragment_schedule_byevent_item);
		list.setTemplatesForObjects(templatesForObjects);
		return mView;
		
	}

	@Override
	public void setUrl(String url) {
		mUrl = url;
	}
			
	@Override
	public void onDestroyView() {
		// Cleared when the view is destroyed, not on pause, so bindings stay live while the
		// fragment is paused but still shown.
		this.mViewBinder.clearBindingForViewAndChildren(mView);
		super.onDestroyView();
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
    public void onDestroy() {
        super.onDestroy();
        // Null if onCreateView never ran.
        if (mViewModel != null)
            mViewModel.dispose();
    }
	
}
