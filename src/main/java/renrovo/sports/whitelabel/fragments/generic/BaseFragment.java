/*
 * Shared lifecycle base for fragments that hold a view model, a bound view and the URL and
 * behavior strings handed in before creation. Subclasses fill mViewModel, mView and mViewBinder.
 * This class re-shares and refreshes the model when the fragment resumes again after its first
 * resume. It clears the view's bindings when the view is torn down and disposes the model in
 * onDestroy.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.ViewBinder;

import renrovo.sports.services.IBehaviorFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.viewmodels.generic.BaseViewModel;
import renrovo.sports.whitelabel.SportsApplication;

public class BaseFragment extends SherlockFragment implements INavigationFragment, IBehaviorFragment {
	
	protected String mUrl;
	protected String mBehavior;
	protected BaseViewModel mViewModel;
	protected View mView;
    /**
     * Stays false through the first onResume, so only later resumes call afterLoadingShare and
     * refresh.
     */
    private boolean bResumed = false;
    protected boolean bClearBinding = false;

    protected ViewBinder mViewBinder;
	
	@Override
	public void setUrl(String url) {
		this.mUrl = url;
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
    public void onResume() 
    {
        super.onResume();
        // From the second resume on mViewModel is used without a null check, so a subclass must
        // have set it by then.
        if(bResumed)
        {
            this.mViewModel.afterLoadingShare();
            if (this.mViewModel.canRefresh()) {
                this.mViewModel.doRefresh();
            }
        }
        bResumed = true;
    }
    
	@Override
	public void onPause() {
        SportsApplication.getApplication().getSettingsManager().getLogger().debug(this.getClass().getSimpleName() + " onPause");

		super.onPause();
		
	}
	
	@Override
	public void onDestroyView() {
        SportsApplication.getApplication().getSettingsManager().getLogger().debug(this.getClass().getSimpleName() + " onDestroyView");
        // Any exception here, including a NullPointerException when mView or mViewBinder was never
        // set, is logged instead of thrown. That way super.onDestroyView still runs.
        try {
            mViewBinder.clearBindingForViewAndChildren(mView);
            // Only set when clearing succeeded.
            bClearBinding = true;
        } catch (Exception e) {
            SportsApplication.getApplication().getSettingsManager().getLogger().error(e.getMessage());
        }
		super.onDestroyView();
	}
	
	
	
    @Override
    public void onDestroy() {
        SportsApplication.getApplication().getSettingsManager().getLogger().debug(this.getClass().getSimpleName() + " onDestroy");

        super.onDestroy();
        // Guards a fragment destroyed before any model was assigned.
        if (mViewModel != null)
            mViewModel.dispose();

    }
	
}
