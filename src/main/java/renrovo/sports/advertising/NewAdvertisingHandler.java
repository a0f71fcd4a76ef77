/*
 * Receives advertising commands as Android Handler messages and forwards them to registered
 * INewAdvertisingPlugin instances. ADV_INIT runs init on each plugin and ADV_HIDE hides each.
 * ADV_SHOW takes a list of advertising extensions, shows every plugin that accepts one of their
 * types and hides the rest. The default Handler constructor binds to the constructing thread's
 * Looper, so plugin calls run on that thread.
 */
package renrovo.sports.advertising;

import android.os.Handler;
import android.os.Message;

import com.renrovo.tdmf.AdvertisingExtension;

import renrovo.sports.settings.SettingsManager;

import java.util.ArrayList;
import renrovo.sports.data.HandlerMessages;

public class NewAdvertisingHandler extends Handler
{

	private ArrayList<INewAdvertisingPlugin> mPlugins;
	private SettingsManager mSettingsManager;
	
	public NewAdvertisingHandler(SettingsManager aMgr) 
	{
		mPlugins	= new ArrayList<INewAdvertisingPlugin>();
		mSettingsManager = aMgr;
	}

	public void registerPlugin(INewAdvertisingPlugin aPlugin) 
	{
		mPlugins.add(aPlugin);
	}

	@Override
    public void handleMessage(Message msg) 
    {
		// Unknown message codes are ignored.
		switch (msg.what) 
		{
			// init
			case HandlerMessages.ADV_INIT:
			{
				initPlugins();
				break;
			}
			// show
			case HandlerMessages.ADV_SHOW:
			{
				show(msg.obj);
				break;
			}
			// hide
			case HandlerMessages.ADV_HIDE:
			{
				hide();
				break;
			}
			default:
				break;
		}
	}

	private void show(Object obj)
	{
		mSettingsManager.getLogger().debug("NewAdvertisingHandler show()");
		// A null or non-list obj throws before any plugin is shown or hidden, and the exception is
		// only logged.
		try
		{
			@SuppressWarnings("unchecked")
			ArrayList<AdvertisingExtension> advExtensions = (ArrayList<AdvertisingExtension>)obj;
			
			// Starts with every plugin and removes each one that matched, leaving the ones to
			// hide. A plugin matching several extensions gets show once per match.
			ArrayList<INewAdvertisingPlugin> nonshowing_plugins = new ArrayList<INewAdvertisingPlugin>(mPlugins);
			
			for(INewAdvertisingPlugin myPlugin  : mPlugins)
			{
				for(AdvertisingExtension advExtension : advExtensions)
				{
					mSettingsManager.getLogger().debug("NewAdvertisingHandler show() checking type = " + advExtension.Type);
					if(myPlugin.canParse(advExtension.Type))
					{
						mSettingsManager.getLogger().debug("NewAdvertisingHandler show() showing plugin = " + myPlugin.toString());					
						myPlugin.show(advExtension);
						nonshowing_plugins.remove(myPlugin);
					}
				}				
			}

			for(INewAdvertisingPlugin myPlugin : nonshowing_plugins)
			{
				mSettingsManager.getLogger().debug("NewAdvertisingHandler show() hiding plugin = " + myPlugin.toString());									
				myPlugin.hide();
			}
		}
		catch(Exception e)
		{
			mSettingsManager.getLogger().warning("NewAdvertisingHandler show() exception = " + e.getMessage());
		}
	}
	
	private void initPlugins()
	{
		mSettingsManager.getLogger().debug("NewAdvertisingHandler initPlugins()");
		for(INewAdvertisingPlugin myPlugin  : mPlugins)
		{
			myPlugin.init();
		}		
	}
	
	private void hide() 
	{
		mSettingsManager.getLogger().debug("NewAdvertisingHandler hide()");
		for(INewAdvertisingPlugin sender : mPlugins) 
		{
			sender.hide();
		}
	}
}
