/*
 * Places a fragment into one of the screen positions known to the position manager, optionally
 * clearing the back stack first and recording the transaction on it. Nothing is committed unless
 * the position is registered. For the "full" position an ADV_HIDE message also goes to the
 * advertising handler before the swap. Any exception is logged rather than thrown.
 */
package renrovo.sports.whitelabel.services;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import renrovo.sports.services.RenrovoFragmentManager;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.data.HandlerMessages;

public class OlympicsFragmentManager extends RenrovoFragmentManager 
{
	public OlympicsFragmentManager(SettingsManager settingsManager, FragmentManager fragmentManager, View view)
	{
		super(settingsManager, fragmentManager, view);
	}
	
	@Override
	public void openFragment(Fragment fragment, boolean popFromBackStack, boolean addToBackStack, String position) 
	{
		try
		{
			// A null fragment, or a null or empty position, only logs a warning and opens nothing.
			if (fragment!=null && position!=null && !position.equalsIgnoreCase("") )
			{
				
				mSettingsManager.getLogger().info("RenrovoFragmentManager openFragment pos = " + position + ", fragment = " + fragment.getClass() );
				
				// it pops all the back stack ( used for fragments launched in full screen )
				if (popFromBackStack==true)
				{
					// popBackStack is asynchronous, so the entry count does not shrink during the
					// loop; one pop is queued per entry present when the loop starts.
					for(int i=0; i<mFragmentManager.getBackStackEntryCount(); i++)		{
						mFragmentManager.popBackStack();
					}
				}

				FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

				// backstack allows "back" interactions in fragments
				if (addToBackStack==true)
				{
					fragmentTransaction.addToBackStack(null);
				}


				// the fragment is only opened in a registered position
				if (mSettingsManager.getPositionManager().isPositionRegistered(position))
				{

					if ( position.equals("full")==true )
					{
						// notifies the advertising handler before opening a full screen position
						Message msg = Message.obtain();
						msg.what = HandlerMessages.ADV_HIDE;
						mSettingsManager.getAdvertisingHandler().sendMessage(msg);
					}

					// inserts fragment in the visible position
					fragmentTransaction.replace(mSettingsManager.getPositionManager().getPositionIdForPosition(position), fragment, fragment.getClass().getName()).commitAllowingStateLoss();

					mSettingsManager.getPositionManager().setPositionVisibility(position);
				}


			}
			else
			{
				mSettingsManager.getLogger().warning("RenrovoFragmentManager openFragment PROBLEM! pos = " + position + ", fragment = " + (fragment != null ? fragment.getClass() : null));
			}
		}
		catch (Exception e)
		{
			mSettingsManager.getLogger().warning("RenrovoFragmentManager openFragment exception! = " + e.getMessage());
		}
	}


}
