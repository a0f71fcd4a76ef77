/*
 * Routes requests to open web pages, photo galleries, video players and plain fragments, and each
 * entry point first calls comScore.view() to count a view. Web pages open either as a popup dialog
 * or through openFragment, while galleries always go through openFragment. Videos start
 * FullscreenVideoActivity from the settings manager's parent activity, passing the URL and
 * optional metadata as extras. openFragment sets the activity title for the exact class
 * RenrovoFullFragment and then hands over to the base class. The web-view and gallery paths call
 * this override, so one request through them calls comScore.view() twice.
 */
package com.cylara.sochi;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.comscore.analytics.comScore;
import com.cylara.sochi.fragments.RenrovoFullFragment;
import com.quatelin.sochicompanion.base.FullscreenVideoActivity;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.fragments.editorial.PhotoGalleryFragment;
import renrovo.sports.whitelabel.fragments.generic.WebViewDialogFragment;
import renrovo.sports.whitelabel.fragments.generic.WebViewFragment;
import renrovo.sports.whitelabel.services.OlympicsFragmentManager;

public class NBCOlympicsFragmentManager extends  OlympicsFragmentManager
{
	/**
	 * Kept alongside the copy handed to the base constructor; every method here reads the parent
	 * activity and logger through it.
	 */
	SettingsManager mSettingsManager;
	private final static String GALLERY_PHOTO_TAG = "Photo_image";
	public NBCOlympicsFragmentManager(SettingsManager settingsManager, FragmentManager fragmentManager, View timeLineFragmentContainer)
	{
		super(settingsManager, fragmentManager, timeLineFragmentContainer);
		mSettingsManager = settingsManager;
	}
	
	@Override
	public void openFragmentWebView(String url, boolean popFromBackStack, boolean addToBackStack, String position)
	{
		comScore.view();
		// Only the word popup, in any case, picks the dialog; any other value, including full,
		// goes to openFragment with the same position, and a null position throws
		// NullPointerException here.
		if (position.equalsIgnoreCase("popup"))
		{
			WebViewDialogFragment fragment = new WebViewDialogFragment(mSettingsManager.getParentActivity());
			if (fragment != null)
			{
				fragment.setUrl(url);
				// The dialog is shown under the tag webview_fragment and ignores the
				// popFromBackStack and addToBackStack flags.
				fragment.show(mFragmentManager, "webview_fragment");
			}
		}
		else
		{
			WebViewFragment fragment = new WebViewFragment();
			fragment.setUrl(url);
			openFragment(fragment, popFromBackStack, addToBackStack, position);
		}
	}
	
	@Override
	public void openFragmentPhotoGallery(ExtendedItem item, boolean popFromBackStack, boolean addToBackStack, String position)
	{
		comScore.view();
		// A null item throws on this line, which sits outside the try block below.
		mSettingsManager.getLogger().debug("NBCOlympicsFragmentManager openFragmentPhotoGallery item = " + item.Title + ", url = " +item.Url);
		try
		{
			// Only the first behavior is used; an empty Behaviors array throws
			// ArrayIndexOutOfBoundsException, which the catch logs, and no gallery opens.
			PhotoGalleryFragment fragment = new PhotoGalleryFragment(mSettingsManager, item.Behaviors[0], GALLERY_PHOTO_TAG);
			fragment.setUrl(item.Url);
			// the gallery always opens fullscreen and is added to the back stack
			openFragment(fragment, false, true, "full");
		}
		catch (Exception e)
		{
			mSettingsManager.getLogger().error("NBCOlympicsFragmentManager openFragmentPhotoGallery unsuccessful!!!, exception = " + e.getMessage());
		}		
	}
	
	@Override
	public void openVideoPlayer(String videoUrl)
	{
		comScore.view();
		try
		{
			mSettingsManager.getLogger().debug("NBCOlympicsFragmentManager openVideoPlayer videoUrl = " + videoUrl);
			
			// The player runs as its own activity with request code 9999, so its result returns to
			// the parent activity's onActivityResult.
			Intent intent = new Intent(mSettingsManager.getParentActivity(),FullscreenVideoActivity.class);
			intent.putExtra("video_url", videoUrl);
			mSettingsManager.getParentActivity().startActivityForResult(intent, 9999);  
		}
		catch (Exception e)
		{
			mSettingsManager.getLogger().error("NBCOlympicsFragmentManager openVideoPlayer unsuccessful!!!, exception = " + e.getMessage());
		}
	}
	
	@Override
	public void openVideoPlayer(String videoUrl, ExtendedItem extendedItem)
	{
		comScore.view();
		try
		{
			mSettingsManager.getLogger().debug("NBCOlympicsFragmentManager openVideoPlayer videoUrl = " + videoUrl);
			
			Intent intent = new Intent(mSettingsManager.getParentActivity(),FullscreenVideoActivity.class);
			// Both IDs default to empty strings, so the player always receives section_id and
			// asset_id extras, even when the item has no description.
			String assetId = "";
			String sectionId = "";
			// description holds "<assetId>[TDMF-SEP]<sectionId>"
			if (extendedItem != null && extendedItem.Description != null && !extendedItem.Description.equals(""))
			{
				// Example: a description of 123[TDMF-SEP]abc gives assetId 123 and sectionId abc.
				// Without the separator, both stay empty. Only the first separator splits, so any
				// later one stays inside sectionId.
				int startIndex = extendedItem.Description.indexOf("[TDMF-SEP]");
				if(startIndex >= 0)
				{
					assetId = extendedItem.Description.substring(0, startIndex);
					sectionId = extendedItem.Description.substring(startIndex + "[TDMF-SEP]".length());
				}
			}
			
			intent.putExtra("video_url", videoUrl);
			intent.putExtra("section_id", sectionId);
			intent.putExtra("asset_id", assetId);
			// The title extra is added only when non-empty, so the player must handle it being
			// absent.
			if (extendedItem != null && extendedItem.Title != null && !extendedItem.Title.equals(""))
			{
				intent.putExtra("title", extendedItem.Title);
			}
			mSettingsManager.getParentActivity().startActivityForResult(intent, 9999);
		}
		catch (Exception e)
		{
			mSettingsManager.getLogger().error("NBCOlympicsFragmentManager openVideoPlayer unsuccessful!!!, exception = " + e.getMessage());
		}
	}
	
	@Override
	public void openFragment(Fragment fragment, boolean popFromBackStack, boolean addToBackStack, String position)
	{
		comScore.view();
		try
		{
			// The match is on the exact class, so a subclass of RenrovoFullFragment does not set
			// this title.
			if (fragment.getClass().equals(RenrovoFullFragment.class))
			{
				// The title comes from a string resource and is set on the parent activity before
				// the base class shows the fragment.
				String primetime_companion_title = mSettingsManager.getParentActivity().getString(R.string.renrovo_primetime_companion_title);
				mSettingsManager.getParentActivity().setTitle(primetime_companion_title);
				
			}
			
			// Exceptions from the base class and from the title lookup are both caught and logged
			// as a warning, so callers never see a failed open.
			super.openFragment(fragment, popFromBackStack, addToBackStack, position);
		}
		catch (Exception exc)
		{
			mSettingsManager.getLogger().warning("NBCOlympicsFragmentManager openFragment exception! = " + exc.getMessage());
		}
	}
}
