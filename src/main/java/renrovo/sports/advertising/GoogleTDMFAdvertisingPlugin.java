/*
 * Displays DFP banners in a FrameLayout found by id, building a new DfpAdView for every show from
 * the extension's unit id. Each show clears the container first, so only the newest ad view
 * remains. Any additionalParameters are sent as targeting extras with the device type added. init
 * only logs, and hide collapses the container.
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

public class GoogleTDMFAdvertisingPlugin implements INewAdvertisingPlugin
{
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

	public GoogleTDMFAdvertisingPlugin(SettingsManager aMgr,
								int aContainerId,
								AdSize[] aList,
								View aCloseButton)
	{
		mSettingsManager	= aMgr;
		mCloseButton 		= aCloseButton;
		mSizes			= aList;
		mContainerId		= aContainerId;
		if(aCloseButton != null)
			setButtonListener();
	}

	@Override
	public boolean canParse(String aType) 
	{
		// Claims the same exact type, DFP, as GoogleAdvertisingPlugin, so if both are registered
		// the handler shows each of them for a DFP extension.
		return "DFP".equals(aType);
	}

	@Override
	public void hide() 
	{
		// Logging uses the runtime class name, so a subclass's name appears in these messages.
		mSettingsManager.getLogger().debug(this.getClass().getSimpleName() + " hide");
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
		mSettingsManager.getLogger().debug(this.getClass().getSimpleName() + " init");
	}

	@Override
	public void show(AdvertisingExtension anAdvExtension) 
	{
		try
		{
			// A null extension or a container id that is not found throws here and is only logged.
			// By then mAdView may already hold the newly built view.
			String unitID = (String)anAdvExtension.Parameters.get(UNIT_ID);
			mSettingsManager.getLogger().debug(this.getClass().getSimpleName() + " show unitID = " + unitID);
			
			mAdView = new DfpAdView(mSettingsManager.getParentActivity(), mSizes, unitID);
			
			mContainer = (FrameLayout)mSettingsManager.getParentActivity().findViewById(mContainerId);

			// Removing all children drops the previous ad view, so repeated shows do not stack
			// banners.
			mContainer.removeAllViews();
			mContainer.addView(mAdView);
			
			AdRequest lAdRequest = createRequest(anAdvExtension);
			
			mAdView.loadAd(lAdRequest);
			
			mContainer.setVisibility(View.VISIBLE);
		}
		catch (Exception e) 
		{
			mSettingsManager.getLogger().warning(this.getClass().getSimpleName() + " show exception = " + e.getMessage());
		}
	}
	
	/**
	 * additionalParameters must be a Gson LinkedTreeMap. It is copied into a HashMap whose type
	 * entry is set from the tablet setting; for example, {team=5} on a phone becomes {team=5,
	 * type=android}.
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
			mSettingsManager.getLogger().debug(this.getClass().getSimpleName() + " createRequest param_map = " + param_map.toString() + ", param_map class = " + param_map.getClass());
			DfpExtras extras = new DfpExtras();
			extras.setExtras(param_map);
			lAdRequest.setNetworkExtras(extras);
		}		
		return lAdRequest;
	}
}
