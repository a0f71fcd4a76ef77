/*
 * Shows the saved-for-later list without a base fragment: onCreateView hides ads, replaces any
 * previous SavedForLaterViewModel with a fresh one built from mBehavior, inflates the bound layout
 * and registers list1 with the shared pull-to-refresh attacher. Refresh pulls and clicks reach the
 * model through onRefreshStarted and receiveObject. onDestroyView clears the view bindings, and
 * onDestroy disposes the last model.
 */
package renrovo.sports.whitelabel.fragments.editorial;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.interactive.ViewBinder;

import renrovo.sports.data.DatabaseItem;
import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.viewmodels.editorial.SavedForLaterViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;
import renrovo.sports.data.HandlerMessages;

public class SavedForLaterFragment extends SherlockFragment implements IHasSelectionFragment, PullToRefreshAttacher.OnRefreshListener, IBindableGridViewItemReceiver, IBehaviorFragment {
	private ViewBinder mViewBinder;
	private SavedForLaterViewModel mViewModel;
	private View mView;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private String mBehavior;
	/**
	 * The binder is taken from the application singleton at construction; the model is not,
	 * because it is rebuilt with each view.
	 */
	public SavedForLaterFragment() { 
		super();
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());

		// Message.obtain takes a message from the pool; its what is ADV_HIDE, and it is sent to
		// the shared advertising handler each time the view is created.
		Message msg = Message.obtain();
		msg.what = HandlerMessages.ADV_HIDE;
		SportsApplication.getApplication().getSettingsManager().getAdvertisingHandler().sendMessage(msg);
		
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		// Without this, a recreated view would leave the earlier model undisposed; the new model
		// uses whatever behavior setBehavior stored beforehand, or null if none was set.
		if(mViewModel!=null) mViewModel.dispose();
		mViewModel = new SavedForLaterViewModel(SportsApplication.getApplication().getSettingsManager(), mBehavior, getActivity(), R.id.list1);
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_savedforlater, null);
		mViewModel.setView(mView);
		mViewModel.setPullToRefreshAttacher(mPullToRefreshAttacher);
		String title = getActivity().getResources().getString(R.string.renrovo_saveforlater);
		mViewModel.setTitle(title);
		
		String msgDelete = getActivity().getResources().getString(R.string.delete_item);
		mViewModel.setSaveForLaterDeleteMsg(msgDelete);

		// Tablet layouts must hold a GridView and phone layouts a ListView under list1, or the
		// casts in the helpers fail.
		if(SportsApplication.getApplication().getSettingsManager().getSettings().isTablet()) {
			setupListForTablet(mView);
        } else {
        	setupListForSmartphone(mView);
        }
		SportsApplication.getApplication().getSettingsManager().getFragmentFactory().setSelectionReferenceFragment(this);
		return mView;
    }
	
	private void setupListForSmartphone(View view) {
		ListView mList = (ListView) view.findViewById(R.id.list1);
		mPullToRefreshAttacher.addRefreshableView(mList, this);
	}
	

    /** Once we have inflated the layout with the view binder, we register the grid as refreshable view.
     */
    private void setupListForTablet(View view) {
        GridView mList = (GridView) view.findViewById(R.id.list1);
        mPullToRefreshAttacher.addRefreshableView(mList, this);
    }

	@Override
    public void onRefreshStarted(View view) {
          if(mViewModel.canRefresh()) mViewModel.doRefresh();
    }
	
	@Override
	public void receiveObject(Object obj, EVENT_TYPE ev_type) {
		// Only clicked items that the model accepts are selected; the DatabaseItem cast runs only
		// after the CLICK test passes.
		if (ev_type.equals(EVENT_TYPE.CLICK) && mViewModel.canSelectItem((DatabaseItem)obj))  
			mViewModel.doSelectItem((DatabaseItem)obj);
	}

	/** Releases the bindings of the view and its children. */
	@Override
	public void onDestroyView() {
		try{
			// Any exception from clearing is ignored, so super.onDestroyView still runs.
			mViewBinder.clearBindingForViewAndChildren(mView);
		}
		catch(Exception e) {}
		super.onDestroyView();
	}
	
	/** deselectAll will unselect any item in the menu in front-end (tablet only).
	 */
	@Override
	public void deselectAll() {
		if(SportsApplication.getApplication().getSettingsManager().getSettings().isTablet())
			mViewModel.deselectAllInBaseMenu();
	}
	
	@Override
	public void setBehavior(String beh) {
		this.mBehavior = beh;
	}

	@Override
	public String getBehavior() {
		return mBehavior;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The model outlives view destruction, so it is disposed here after the base call; the
		// null check covers a fragment whose view was never created.
		if(mViewModel!=null) mViewModel.dispose();
	}
}
