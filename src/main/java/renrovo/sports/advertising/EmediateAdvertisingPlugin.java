/*
 * Shows ads through an EmediateView placed in a FrameLayout that is looked up by id in the parent
 * activity. The view is created lazily by init, and show calls init when that setup has not
 * produced a view and container. Each show turns the extension's parameters into Param key/value
 * pairs, refetches the campaign and makes the container visible. A null extension or missing ad
 * view hides the container instead.
 */
package renrovo.sports.advertising;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renrovo.tdmf.AdvertisingExtension;
import com.emediate.controller.model.Param;
import com.emediate.view.EmediateView;

import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import java.util.Map;

public class EmediateAdvertisingPlugin implements INewAdvertisingPlugin
{

	private EmediateView mAdView;
	
	/**
	 * Only the id is kept at construction; the container is resolved later in init from the parent
	 * activity.
	 */
	private int mContainerId;
	private FrameLayout mContainer;
	private SettingsManager mSettingsManager;
	private View mCloseButton;

	public EmediateAdvertisingPlugin(SettingsManager aMgr,
									 int aContainerId,
									 View aCloseButton)
	{
		mSettingsManager	= aMgr;
		mCloseButton 		= aCloseButton;
		mContainerId		= aContainerId;
		if(aCloseButton != null)
			setButtonListener();
	}

	@Override
	public boolean canParse(String aType) 
	{
		// Matching ignores case, so emediate or EMEDIATE are accepted too.
		return "Emediate".equalsIgnoreCase(aType);
	}

	@Override
	public void hide() 
	{
		mSettingsManager.getLogger().debug("EmediateAdvertisingPlugin hide");
		if(mContainer != null)
			mContainer.setVisibility(View.GONE);		
	}	
	
	private void setButtonListener() 
	{	
		mCloseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View aView) 
			{
				hide();
			}
		});
	}

	@Override
	public void init() 
	{
		mSettingsManager.getLogger().debug("EmediateAdvertisingPlugin init");
		// The null check makes the setup run once. If the id is not found, mContainer stays null,
		// so the next show runs init again and creates another ad view.
		if(mContainer == null)
		{
			mContainer = (FrameLayout)mSettingsManager.getParentActivity().findViewById(mContainerId);
			
			mAdView = new EmediateView(mSettingsManager.getParentActivity());
		    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		      ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);						
		    mAdView.setLayoutParams(layoutParams);
		    mAdView.setAdsBaseUrl("http://e2.emediate.se/eas");
		    mAdView.setAdsRefreshRate(120);
		    
			if(mContainer != null)
				mContainer.addView(mAdView);
		}
	}

	@Override
	public void show(AdvertisingExtension anAdvExtension) 
	{
		mSettingsManager.getLogger().debug("EmediateAdvertisingPlugin show");
		if(mAdView == null || mContainer == null)
			init();
		
		if(mAdView != null && anAdvExtension != null)
		{
			ArrayList<Param>mParams = new ArrayList<Param>();
			
		    for(Map.Entry<String, Object> adv_param : anAdvExtension.Parameters.entrySet())
		    {
		    	Param mParam = new Param();
		    	mParam.key = adv_param.getKey();
		    	// Every parameter value is cast to String, so a non-string value throws
		    	// ClassCastException, which this method does not catch.
		    	mParam.value = (String)adv_param.getValue();
		    	mParams.add(mParam);
		    }
		    mSettingsManager.getLogger().debug("EmediateAdvertisingPlugin show params size = " + mParams.size());
			mAdView.setAdsParams(mParams);
			if(mContainer != null)
			{
				// Clearing before re-adding keeps exactly one copy of the ad view in the container
				// across repeated shows.
				mContainer.removeAllViews();
				mContainer.addView(mAdView);				
			}
			mAdView.fetchCampaignNormal();
		
			if(mContainer != null && mContainer.getVisibility() != View.VISIBLE)
				mContainer.setVisibility(View.VISIBLE);

		}
		else
		{
			hide();
		}
	}

}
