/*
 * Opens items either in the in-app video player or in an external viewer. The URL comes from an
 * attached Video extension when there is one and from the item itself otherwise. Both paths log
 * any exception and swallow it.
 */
package com.cylara.sochi;

import android.content.Intent;
import android.net.Uri;

import com.renrovo.tdmf.Item;

import renrovo.sports.data.ExtendedItem;
import renrovo.sports.data.Video;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.OlympicsItemExecutor;

public class NBCItemExecutor extends OlympicsItemExecutor {
	
	/**
	 * Static, so every instance uses the manager given to the most recently constructed executor.
	 */
	private static SettingsManager mSettingsManager;
	
	public NBCItemExecutor(SettingsManager settingsManager) {
		super(settingsManager);
		mSettingsManager = settingsManager;
		mSettingsManager.getLogger().debug("SampleItemExecutor instance = " + this.toString());
	}

	@Override
	protected void doOpenVideoPlayer(ExtendedItem item) {
    	try {
    		String video_url;
    		// Only items with the "hasVideo" behaviour use the Video extension's Url; all others
    		// fall back to item.Url.
    		if(item.hasBehavior("hasVideo")) {
	    		Video mVideo = (Video)item.getExtension("Video");
	    		video_url = mVideo.Url;
    		} else
    			video_url = item.Url;
    		mSettingsManager.getFragmentManager().openVideoPlayer(video_url, item);
    	} catch (Exception ex) {
    		mSettingsManager.getLogger().error("NBCItemExecutor doOpenVideoPlayer exception = " + ex.toString());
    	}
	}

	@Override
	protected void doOpenExternal(Item item) {
		String external_url;
		mSettingsManager.getLogger().debug("NBCItemExecutor openIsExternal item = " + item.toString());
		try {
			// Unlike doOpenVideoPlayer, this checks for the extension itself rather than a
			// behaviour.
			if (item.getExtension("Video") != null) {
				mSettingsManager.getLogger().debug("NBCItemExecutor openIsExternal using video url");
				Video mVideo = (Video) item.getExtension("Video");
				external_url = mVideo.Url;
			} else {
				mSettingsManager.getLogger().debug("NBCItemExecutor openIsExternal using item url");
				external_url = item.Url;
			}
			Uri uri = Uri.parse(external_url);
			Intent externalIntent = new Intent(Intent.ACTION_VIEW, uri);
			// Only URLs containing "http" are launched; any other URL is parsed, but nothing
			// opens.
			if (external_url.contains("http") || external_url.contains("https")) {
				mSettingsManager.getLogger().info("NBCItemExecutor openIsExternal opening with browser!");
				mSettingsManager.getParentActivity().startActivity(externalIntent);
			}
		} catch (Exception ex) {
			mSettingsManager.getLogger().error("NBCItemExecutor openIsExternal exception = " + ex.toString());
		}
	}



}
