/*
 * Wraps one DfpAdView that is built in the constructor and placed into a RelativeLayout container.
 * show loads a fresh ad request into it, and hide collapses the whole container. An optional close
 * button is wired to hide.
 */
package renrovo.sports.advertising;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;

public class DoubleClickAdv implements IAdvertisingPlugin
{

	private DfpAdView mAdView;
	private AdSize[] mListSize;
	private String mUnitID;
	private Activity mActivity;
	private View mContainer;
	private View mCloseButton;

	/**
	 * The container must be a RelativeLayout or the cast throws. The ad view goes in at child
	 * index 0, so it is drawn beneath sibling views such as the close button.
	 */
	public DoubleClickAdv(Activity anActivity, View aContainer,	AdSize[] aList, String anUnitID, View aCloseButton)
	{
		mActivity	= anActivity;
		mCloseButton 	= aCloseButton;
		mListSize	= aList;
		mUnitID		= anUnitID;
		mContainer	= aContainer;

		if(aCloseButton != null)
			setButtonListener();

		mAdView = new DfpAdView(mActivity, mListSize, mUnitID);
		((RelativeLayout) mContainer).addView(mAdView, 0);
	}

	public DoubleClickAdv(Activity anActivity, View aContainer,	AdSize[] aList, String anUnitID)
	{
		this(anActivity, aContainer, aList, anUnitID, null);
	}

	public DfpAdView getAdView()
	{
		return mAdView;
	}

	@Override
	public boolean canParse(String aType) 
	{
		// Accepts only the exact, case-sensitive type GoogleAdvertising.
		return "GoogleAdvertising".equals(aType);
	}

	@Override
	public void show() 
	{
		AdRequest lAdRequest = new AdRequest();	
		mAdView.loadAd(lAdRequest);
	}

	@Override
	public void hide() 
	{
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
}
