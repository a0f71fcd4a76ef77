/*
 * Makes each tracked item whose Action is pageView, in any case, also send a copy of itself as
 * event1; the params table is returned unchanged.
 */
package com.cylara.sochi;

import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.analytics.Omniture3Tracker;

import java.util.Hashtable;

public class NBCOmniture3Tracker extends Omniture3Tracker
{
	
	public NBCOmniture3Tracker(String asset_config_file_name, String tracking_rsid, String tracking_server)
	{
		super(asset_config_file_name, tracking_rsid, tracking_server);
	}
	
	@Override
	protected Hashtable<String, Object> checkConfigurationAndInsertSpecificParams(TrackingExtension item, 	Hashtable<String, Object> params)
	{
		// every page view also tracks "event1"
		if(item.Action.equalsIgnoreCase("pageView"))
		{
			TrackingExtension item_event = new TrackingExtension(item);
			item_event.Action = "event1";
			trackEvent(item_event);
		}
		return params;
	}
	
}
