/*
 * Displays DFP banners in a FrameLayout found by id in the parent activity. The ad view comes from
 * init when the app settings hold a DFP service ID. If init made none, show builds it from the
 * unit id carried in the advertising extension, adding targeting extras. Once a view exists, later
 * shows only load a new plain request into it, and hide collapses the container.
 */
package renrovo.sports.advertising;

import android.view.View;
import android.widget.FrameLayout;

import com.renrovo.tdmf.AdvertisingExtension;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.google.ads.doubleclick.DfpExtras;
import com.google.gson.internal.LinkedTreeMap;

import renrovo.sports.settings.SettingsManager;

import java.util.HashMap;

public class GoogleAdvertisingPlugin implements INewAdvertisingPlugin
{
	/**
	 * Keys read from the extension's Parameters map, plus the device-type values sent as the type
	 * targeting extra.
	 */
	public static final String UNIT_ID = "unit_id";
	public static final String ADDITIONAL_PARAMETERS = "additionalParameters";
	public static final String ANDROID_TABLET = "androidtab";
	public static final String ANDROID_SMARTPHONE = "android";

	private DfpAdView mAdView;
	private AdSize[] mSizes;
	private int mContainerId;
	private FrameLayout mContainer;
	private SettingsManager mSettingsManager;
	private View mCloseButton;

	public GoogleAdvertisingPlugin(SettingsManager aMgr,
								   int aContainerId,
								   AdSize[] aList,
								   View aCloseButton)
	{
		mSettingsManager	= aMgr;
		mCloseButton 		= aCloseButton;
		mSizes				= aList;
		mContainerId		= aContainerId;
		if(aCloseButton != null)
			setButtonListener();
	}

	@Override
	public boolean canParse(String aType) 
	{
		return "DFP".equals(aType);
	}

	@Override
	public void hide() 
	{
		mSettingsManager.getLogger().debug("GoogleAdvertisingPlugin hide");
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
		mSettingsManager.getLogger().debug("GoogleAdvertisingPlugin init");
		String unitID = mSettingsManager.getSettings().getAdvertisingSettings().getAdvertisingServiceID("DFP");
		// A view is built only when a non-empty service ID is configured. Otherwise mAdView stays
		// null and show falls back to the extension's unit id.
		if(!unitID.equals(""))
		{
			mSettingsManager.getLogger().info("GoogleAdvertisingPlugin init with unitID = " + unitID);
			mAdView = new DfpAdView(mSettingsManager.getParentActivity(), mSizes, unitID);
			
			mContainer = (FrameLayout)mSettingsManager.getParentActivity().findViewById(mContainerId);
			if(mContainer != null)
				mContainer.addView(mAdView);
		}
	}

	@Override
	public void show(AdvertisingExtension anAdvExtension) 
	{
		try
		{
			// This branch ignores the extension and sends no extras, so additionalParameters
			// targeting applies only when show itself creates the view.
			if(mAdView != null)
			{
				mSettingsManager.getLogger().debug("GoogleAdvertisingPlugin show");
				AdRequest lAdRequest = new AdRequest();
				mAdView.loadAd(lAdRequest);
				if(mContainer != null && mContainer.getVisibility() != View.VISIBLE)
					mContainer.setVisibility(View.VISIBLE);
			}
			else
			{
				// Failures here, such as a null extension or a container id that is not found, are
				// caught below and logged. mAdView is assigned before the container lookup, so
				// after a missing container the next show takes the first branch.
				String unitID = (String)anAdvExtension.Parameters.get(UNIT_ID);
				mSettingsManager.getLogger().debug("GoogleAdvertisingPlugin show unitID = " + unitID);
				
				mAdView = new DfpAdView(mSettingsManager.getParentActivity(), mSizes, unitID);
				
				mContainer = (FrameLayout)mSettingsManager.getParentActivity().findViewById(mContainerId);

				mContainer.addView(mAdView);
				
				AdRequest lAdRequest = createRequest(anAdvExtension);
				
				mAdView.loadAd(lAdRequest);
				
				mContainer.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e) 
		{
			mSettingsManager.getLogger().warning("GoogleAdvertisingPlugin show exception = " + e.getMessage());
		}
	}
	
	/**
	 * Builds a request with DFP network extras only when additionalParameters is present, and that
	 * value must be a Gson LinkedTreeMap or the cast throws. It is copied into a HashMap and a
	 * type entry is set, replacing any sent one. For example, {section=news} on a tablet becomes
	 * {section=news, type=androidtab}.
	 */
	private AdRequest createRequest(AdvertisingExtension anAdvExtension)
	{
		AdRequest lAdRequest = new AdRequest();		
		if(anAdvExtension.Parameters.get(ADDITIONAL_PARAMETERS) != null)
		{
			Object params = anAdvExtension.Parameters.get(ADDITIONAL_PARAMETERS);
			String deviceType = mSettingsManager.getSettings().isTablet() ? ANDROID_TABLET : ANDROID_SMARTPHONE;
			HashMap<String, Object> param_map = new HashMap<String,Object>((LinkedTreeMap)(params));
			param_map.put("type", deviceType);						
			mSettingsManager.getLogger().debug("GoogleAdvertisingPlugin createRequest param_map = " + param_map.toString() + ", param_map class = " + param_map.getClass());
			DfpExtras extras = new DfpExtras();
			extras.setExtras(param_map);
			lAdRequest.setNetworkExtras(extras);
		}		
		return lAdRequest;
	}
}
