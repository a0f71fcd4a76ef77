/*
 * Shows and hides the activity's chrome: progress indicator, action bar, left menu or navigation
 * drawer, content background and a right-hand frame. Each call asks the settings whether the
 * device is a tablet and picks phone or tablet handling from that. The constructor stores the
 * resource IDs of the views; every method looks its view up again by ID and does nothing when the
 * current layout lacks it. The always-drawer flag makes a tablet handle the left menu and drawer
 * as a phone does.
 */
package renrovo.sports.whitelabel;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renrovo.ui.BindableExtendedListView;

import renrovo.sports.services.INavigationDrawerHandler;
import renrovo.sports.services.IVisibilityManager;
import renrovo.sports.settings.SettingsManager;

public class SportsVisibilityManager implements INavigationDrawerHandler, IVisibilityManager {


    private SettingsManager      mSettingsManager;
    private SherlockFragmentActivity      mActivity;

    private int mTabletContentLayoutResId;
    private int mDrawerLayoutResId;
    private int mDrawerMenuResId;
    private int mTabletActionbarResId;
    private int mTabletActionbarProgressResId;
    private int mRightFrameLayoutContentResId;
    
	/**
	 * When true, tablets lock, unlock, open and close the drawer as phones do, instead of hiding
	 * and showing the menu list.
	 */
	private boolean mDrawerIsAlwaysDrawerOnTablet = false;

        public SportsVisibilityManager(SettingsManager mgr, SherlockFragmentActivity act,
                boolean drawer_is_always_drawer,                
                int tablet_content_layout_resid,
                int drawer_layout_resid,
                int drawer_menu_resid,
                int tablet_actionbar_id,
                int tablet_actionbar_progress_id,
                int rightframe_layout_content_resid) {
        super();
            mSettingsManager = mgr;
            mActivity = act;
            
            mTabletContentLayoutResId = tablet_content_layout_resid;
            mDrawerLayoutResId = drawer_layout_resid;
            mDrawerMenuResId = drawer_menu_resid;
            mTabletActionbarResId = tablet_actionbar_id;
            mTabletActionbarProgressResId = tablet_actionbar_progress_id;
            mRightFrameLayoutContentResId = rightframe_layout_content_resid;
            
            mDrawerIsAlwaysDrawerOnTablet = drawer_is_always_drawer;
        }

    @Override
    public void showProgress(){
        // Tablets show a progress bar inside the custom tablet action bar; phones use the support
        // action bar's indeterminate progress indicator.
        if(mSettingsManager.getSettings().isTablet()) {

            ProgressBar mActionBarProgressTablet = (ProgressBar) mActivity.findViewById(mTabletActionbarProgressResId); 
            if(mActionBarProgressTablet != null) mActionBarProgressTablet.setVisibility(View.VISIBLE);
        }
        else
        {
            mActivity.setSupportProgressBarIndeterminateVisibility(true);
        }
    }

    @Override
    public void hideProgress(){
        if(mSettingsManager.getSettings().isTablet()) {
            ProgressBar mActionBarProgressTablet = (ProgressBar) mActivity.findViewById(mTabletActionbarProgressResId);
            // INVISIBLE, not GONE, keeps the progress bar's space, so the tablet action bar does
            // not reflow when loading ends.
            if(mActionBarProgressTablet != null) mActionBarProgressTablet.setVisibility(View.INVISIBLE);
        }
        else
        {
            mActivity.setSupportProgressBarIndeterminateVisibility(false);
        }
    }

    @Override
    public void hideActionBar() {
        // Phones hide the support action bar; tablets collapse the custom action bar view, which
        // the cast requires to be a LinearLayout.
        if (!mSettingsManager.getSettings().isTablet())
        {
            mActivity.getSupportActionBar().hide();
        }
        else {
            LinearLayout actionbar = (LinearLayout) mActivity.findViewById(mTabletActionbarResId);
            if (actionbar != null) {
                actionbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showActionBar() {
        if (!mSettingsManager.getSettings().isTablet())
        {
            mActivity.getSupportActionBar().show();
        }
        else {
            LinearLayout actionbar = (LinearLayout) mActivity.findViewById(mTabletActionbarResId);

            if (actionbar != null) {
                actionbar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideLeftMenu(){
        // On tablets without the always-drawer flag the menu list is part of the layout and is
        // simply hidden; otherwise the drawer stays but is locked closed so it cannot be swiped
        // open.
        if(mSettingsManager.getSettings().isTablet() && !mDrawerIsAlwaysDrawerOnTablet) {
            BindableExtendedListView menu = (BindableExtendedListView) mActivity.findViewById(mDrawerMenuResId);

            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
        }
        else {
            DrawerLayout mDrawerLayout = (DrawerLayout) mActivity.findViewById(mDrawerLayoutResId);

            if(mDrawerLayout != null)
            {
            	mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

        }
    }
    
    @Override
    public void showLeftMenu(){
        if(mSettingsManager.getSettings().isTablet() && !mDrawerIsAlwaysDrawerOnTablet) {
            BindableExtendedListView menu = (BindableExtendedListView) mActivity.findViewById(mDrawerMenuResId);

            if (menu != null) {
                menu.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            DrawerLayout mDrawerLayout = (DrawerLayout) mActivity.findViewById(mDrawerLayoutResId);

            if(mDrawerLayout != null)
            {
            	// Unlocking restores swipe opening; it does not open the drawer.
            	mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }


    @Override
    public void showAds(){
        
    }

    @Override
    public void hideAds()
    {
    }

    @Override
    public void setLayoutContentBackground(int res_id) {

            // The color is resolved before the view lookup, so an invalid color id throws even
            // when the content view is missing; a layout without the content view is left
            // unchanged.
            int color = mActivity.getResources().getColor(res_id);

            View layout_view = mActivity.findViewById(mTabletContentLayoutResId);
            if(layout_view != null) {
                layout_view.setBackgroundColor(color);
            }
    }
    
    @Override
    public void closeDrawer() {
        
           DrawerLayout mDrawerLayout = (DrawerLayout) mActivity.findViewById(mDrawerLayoutResId);
           BindableExtendedListView mDrawerList = (BindableExtendedListView) mActivity.findViewById(mDrawerMenuResId);
           
            // && binds tighter than ||, so this reads: a phone, or a tablet with the always-drawer
            // flag, and in both cases the drawer layout must exist.
            if((!mSettingsManager.getSettings().isTablet() || mSettingsManager.getSettings().isTablet() && mDrawerIsAlwaysDrawerOnTablet) && mDrawerLayout != null) 
            {
                mDrawerLayout.closeDrawer(mDrawerList);
            }

        
        
    }

    @Override
    public void openDrawer() {
        
           DrawerLayout mDrawerLayout = (DrawerLayout) mActivity.findViewById(mDrawerLayoutResId);
           BindableExtendedListView mDrawerList = (BindableExtendedListView) mActivity.findViewById(mDrawerMenuResId);
            
            if((!mSettingsManager.getSettings().isTablet() || mSettingsManager.getSettings().isTablet() && mDrawerIsAlwaysDrawerOnTablet) && mDrawerLayout != null) 
            {
                mDrawerLayout.openDrawer(mDrawerList);
            }

    }

    @Override
    public boolean isDrawerOpen() {

           // No device check here: the result is whatever the drawer layout reports for the menu
           // list, or false when the layout is absent.
           DrawerLayout mDrawerLayout = (DrawerLayout) mActivity.findViewById(mDrawerLayoutResId);
           BindableExtendedListView mDrawerList = (BindableExtendedListView) mActivity.findViewById(mDrawerMenuResId);
            boolean isDrOpen = false;
            if (mDrawerLayout != null) {
                isDrOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
            }
            return isDrOpen;
        
    }

	@Override
	public void showRightFrame() {
		// The right frame is handled the same on every device; hiding uses GONE so the remaining
		// content can take its space.
		View rightframe = mActivity.findViewById(mRightFrameLayoutContentResId);
		if(rightframe!=null)
		{
			rightframe.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideRightFrame() {
		View rightframe = mActivity.findViewById(mRightFrameLayoutContentResId);
		if(rightframe!=null)
		{
			rightframe.setVisibility(View.GONE);
		}
	}
	
	

}
