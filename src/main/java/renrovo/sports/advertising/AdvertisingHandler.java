/*
 * Keeps a list of IAdvertisingPlugin instances and passes show and hide calls on to them. Plugins
 * are matched to advertising extensions by their type string. Removing by type drops every plugin
 * that accepts that type.
 */
package renrovo.sports.advertising;

import com.renrovo.tdmf.AdvertisingExtension;

import java.util.ArrayList;
import java.util.Iterator;

public class AdvertisingHandler 
{
	private ArrayList<IAdvertisingPlugin> mPlugins;
	
	public AdvertisingHandler() 
	{
		mPlugins = new ArrayList<IAdvertisingPlugin>();
	}

	public void registerPlugin(IAdvertisingPlugin aPlugin) 
	{
		mPlugins.add(aPlugin);
	}

	public void unregisterPlugin(IAdvertisingPlugin aPlugin) 
	{
		mPlugins.remove(aPlugin);
	}

	/**
	 * Uses the iterator's remove so plugins can be dropped during the loop without a
	 * ConcurrentModificationException, and every plugin whose canParse accepts the type goes.
	 */
	public void unregisterPlugin(String aType)
	{
		for(Iterator<IAdvertisingPlugin> iterator = mPlugins.iterator(); iterator.hasNext(); ) 
		{
			IAdvertisingPlugin value = iterator.next();
			
			if(value.canParse(aType))
				iterator.remove();
		}
	}

	public void show(ArrayList<AdvertisingExtension> aAdvertisingExtensions) 
	{
		for(Iterator<IAdvertisingPlugin> iterator = mPlugins.iterator(); iterator.hasNext(); ) 
		{
			IAdvertisingPlugin myPlugin = iterator.next();
			// The plugin's show takes no extension, so a plugin that matches two extensions in the
			// list has show called twice.
			for(Iterator<AdvertisingExtension> innerIterator = aAdvertisingExtensions.iterator(); innerIterator.hasNext(); ) 
			{
				AdvertisingExtension myAdvertisingExtension = innerIterator.next();
				if(myPlugin.canParse(myAdvertisingExtension.Type))
					myPlugin.show();
			}
		}
	}

	public void hide() 
	{
		for(Iterator<IAdvertisingPlugin> iterator = mPlugins.iterator(); iterator.hasNext(); ) 
		{
			IAdvertisingPlugin value = iterator.next();
			value.hide();
		}
	}
}
