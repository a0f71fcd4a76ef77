/*
 * Holds up to two items shown side by side. A slot counts as visible and clickable only when its
 * item is non-null, and clicks are forwarded to the settings manager's item executor.
 * setSettingsManager must be called before any click, or the click throws NullPointerException.
 */
package renrovo.sports.data;

import renrovo.sports.settings.SettingsManager;

public class ExtendedItemPair {
	
	ExtendedItem mItemOne;
	ExtendedItem mItemTwo;
	SettingsManager mSettingsManager;
	
	public ExtendedItem getItemOne()
	{
		return mItemOne;
	}
	
	public void setItemOne(ExtendedItem eit)
	{
		mItemOne = eit;
	}
	
	public ExtendedItem getItemTwo()
	{
		return mItemTwo;
	}
	
	public void setItemTwo(ExtendedItem eit)
	{
		mItemTwo = eit;
	}
	
	public SettingsManager getSettingsManager()
	{
		return mSettingsManager;
	}
	
	public void setSettingsManager(SettingsManager sm)
	{
		mSettingsManager = sm;
	}	
	
	public boolean getItemOneIsVisible()
	{
		return (mItemOne != null);
	}

	public boolean getItemTwoIsVisible()
	{
		return (mItemTwo != null);
	}
	
	public boolean canClickItemOne()
	{
		return (mItemOne != null);
	}

	public boolean canClickItemTwo()
	{
		return (mItemTwo != null);
	}
	
	public void doClickItemOne(ExtendedItem eit)
	{
		// Passes the stored first item to the executor. canClickItemOne reports whether that item
		// is present.
		mSettingsManager.getItemExecutor().executeClick(mItemOne);
	}

	public void doClickItemTwo(ExtendedItem eit)
	{
		mSettingsManager.getItemExecutor().executeClick(mItemTwo);
	}	
}
