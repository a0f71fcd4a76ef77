/*
 * Shows a full-screen photo gallery bound to a PhotoGalleryViewModel. While it is visible it
 * forces landscape, hides the left menu, action bar, ads and right frame, and paints the content
 * black on tablets. onPause shows that chrome again and onResume hides it, so the two states stay
 * paired across a pause. The model is built in onCreate from the settings manager, behavior, URL
 * and photo tag, so the URL must be set before then. Bindings are cleared with the view, and the
 * model is disposed with the fragment.
 */
package renrovo.sports.whitelabel.fragments.editorial;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.renrovo.interactive.ViewBinder;

import renrovo.sports.services.INavigationFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.viewmodels.PhotoGalleryViewModel;
import renrovo.sports.data.HandlerMessages;

/**
 * The fragment is opened through the three-argument constructor, so the lint check that warns of
 * constructors with arguments is suppressed. A restored fragment comes from the no-argument one.
 */
@SuppressLint("ValidFragment")
public class PhotoGalleryFragment extends SherlockFragment implements INavigationFragment
{
	private String           mUrl;
	private View             mView;
	private SettingsManager  mSettingsManager;
	private String 			 mBehavior;
	private String           mPhotoTag;
	
	private PhotoGalleryViewModel mViewModel;
	private ViewBinder mViewBinder;

	public PhotoGalleryFragment()
	{
		// A restored fragment gets the application settings manager but a null behavior and photo
		// tag.
		this(SportsApplication.getApplication().getSettingsManager(), null, null);
	}

	public PhotoGalleryFragment(SettingsManager mgr, String behavior, String photo_tag)
	{
		mSettingsManager = mgr;
		// The view binder always comes from the application settings manager, even when a
		// different manager is passed in.
		mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		mBehavior = behavior;
		mPhotoTag = photo_tag;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    { 
		SportsApplication.getApplication().getSettingsManager().getLogger().info(getClass().getSimpleName() + " onCreate");
		
        super.onCreate(savedInstanceState);
    	
        mViewModel = new PhotoGalleryViewModel(mSettingsManager,
				                               mBehavior,mUrl,mPhotoTag,getActivity());        
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		// Orientation is not reset in onPause; the other editorial fragments set their own
		// orientation in onCreateView.
		mSettingsManager.getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mSettingsManager.getVisibilityManager().hideLeftMenu();
		mSettingsManager.getVisibilityManager().hideActionBar();
		mSettingsManager.getVisibilityManager().hideAds();
		mSettingsManager.getVisibilityManager().hideRightFrame();
		
		// Besides the visibility change, the advertising handler is sent a hide message built with
		// Message.obtain. onPause and onResume toggle only the visibility manager and send no such
		// message.
		Message msg = Message.obtain();
	    msg.what = HandlerMessages.ADV_HIDE;
	    mSettingsManager.getAdvertisingHandler().sendMessage(msg);
		
		if ( mSettingsManager.getSettings().isTablet() )
			mSettingsManager.getVisibilityManager().setLayoutContentBackground(R.color.Black);
		
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_photo_gallery, null);
		
		mViewModel.setView(mView);
		
        return mView;
    }
    
	@Override
	public void setUrl(String url) 
	{
		mUrl = url;
	}
	
	@Override
	public void onPause()
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().info(getClass().getSimpleName() + " onPause");
		
		// The chrome is restored before the superclass call; onResume hides it again.
		mSettingsManager.getVisibilityManager().showLeftMenu();
		mSettingsManager.getVisibilityManager().showActionBar();
        mSettingsManager.getVisibilityManager().showAds();
		mSettingsManager.getVisibilityManager().showRightFrame();
		
		// On tablets the content background goes from black back to the ad background color.
		if ( mSettingsManager.getSettings().isTablet() )
		     mSettingsManager.getVisibilityManager().setLayoutContentBackground(R.color.renrovo_adv_backgroud);
		
	    super.onPause();
	}	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Repeats the hiding done in onCreateView, so the chrome is hidden again after a pause,
		// but without the orientation change or the ad handler message.
		mSettingsManager.getVisibilityManager().hideLeftMenu();
		mSettingsManager.getVisibilityManager().hideActionBar();
		mSettingsManager.getVisibilityManager().hideAds();
		mSettingsManager.getVisibilityManager().hideRightFrame();
		
		if ( mSettingsManager.getSettings().isTablet() )
			mSettingsManager.getVisibilityManager().setLayoutContentBackground(R.color.Black);
	}
	
	@Override
	public void onDestroyView()
	{
		// Bindings are cleared when the view is torn down.
		mViewBinder.clearBindingForViewAndChildren(mView);
		
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() 
	{
		
		super.onDestroy();
		
		// The model lives across view recreation and is disposed only here. It is still null if
		// onCreate never ran.
		if (mViewModel != null)
			mViewModel.dispose();
	}
}
