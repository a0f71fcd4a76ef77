/*
 * Shows a sponsor image in a FrameLayout of the parent activity for advertising extensions of type
 * Sponsor. init must run before show or hide, because it looks up the container by the
 * constructor's id. Until then, or if the id is not found, show and hide do nothing. show clears
 * the container, makes it visible and adds a centred ImageView; hide sets the container to GONE.
 */
package com.cylara.sochi;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrovo.tdmf.AdvertisingExtension;

import renrovo.sports.advertising.INewAdvertisingPlugin;
import renrovo.sports.settings.SettingsManager;

public class SponsorAdvertisingPlugin implements INewAdvertisingPlugin
{
	public static final String SPONSOR_ADVERTISING_PLUGIN_TYPE = "Sponsor";
	public static final String ADVERTISING_EXTENSION_SPONSORNAME_TAG = "name";
	private SettingsManager mSettingsManager;
	private FrameLayout mContainer;
	private int mContainerId; 
	static final String colorCoke = "#E51E2B";
	static final String colorDefault = "#000000";
	
	public SponsorAdvertisingPlugin(SettingsManager mgr, int container_id)
	{
		mSettingsManager = mgr;
		mContainerId = container_id;
		
	}
		
	@Override
	public boolean canParse(String type)
	{
		// Case-insensitive, so sponsor or SPONSOR also match.
		return SPONSOR_ADVERTISING_PLUGIN_TYPE.equalsIgnoreCase(type);
	}

	@Override
	public void hide()
	{
		mSettingsManager.getLogger().debug("SponsorAdvertisingPlugin hide");
		if(mContainer != null)
		{
			mContainer.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void init()
	{
		mSettingsManager.getLogger().debug("SponsorAdvertisingPlugin init");
		mContainer = (FrameLayout) mSettingsManager.getParentActivity().findViewById(mContainerId);
		
	}

	@Override
	public void show(AdvertisingExtension extension)
	{
		mSettingsManager.getLogger().debug("SponsorAdvertisingPlugin show");
		if(mContainer != null)
		{
			mContainer.removeAllViews();
			mContainer.setVisibility(View.VISIBLE);
			// the sponsor name is the name of the drawable to show
			String drawable_name = (String)extension.Parameters.get(ADVERTISING_EXTENSION_SPONSORNAME_TAG);
			// getIdentifier returns 0 when no drawable has that name.
			int id = mSettingsManager.getParentActivity().getResources().getIdentifier(drawable_name, "drawable", mSettingsManager.getParentActivity().getPackageName());
			// One drawable name gets the colorCoke background and every other name gets
			// colorDefault; the background is reset on every show.
			if (drawable_name.equals("teamusa_coke"))
			{
				mContainer.setBackgroundColor(Color.parseColor(colorCoke));
			}
			else
			{
				mContainer.setBackgroundColor(Color.parseColor(colorDefault));
			}
			
			ImageView image_view = new ImageView(mSettingsManager.getParentActivity());
			// Full width and content height, centred both ways, so the image sits in the middle of
			// the container over the background color.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			image_view.setLayoutParams(layoutParams);
			image_view.setImageResource(id);
			mContainer.addView(image_view);
		}		
	}
	
}
