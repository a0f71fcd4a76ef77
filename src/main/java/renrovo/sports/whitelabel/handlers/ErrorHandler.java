package renrovo.sports.whitelabel.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.dialogs.PopupDialogFragment;

import java.lang.ref.WeakReference;
import renrovo.sports.data.HandlerMessages;

/**
 * Handler that receives the error messages and
 * takes the proper action based on them.
 * 
 */
public class ErrorHandler extends Handler
{
	
	/**
	 * Held weakly so the handler does not keep the activity alive; get() returns null once the
	 * activity is collected, and every method here expects it to still be there.
	 */
	private final WeakReference<Activity> mainActivity;
	
	private SettingsManager mSettingsManager;
	
	/**
	 * Static, so one reference is shared by every ErrorHandler instance and survives activity
	 * recreation.
	 */
	private static PopupDialogFragment noConnectionDialog;
	

	public ErrorHandler(Activity act, SettingsManager mgr)
	{
		this.mainActivity = new WeakReference<Activity>(act);
		mSettingsManager = mgr;
	}
	
	
	@Override
	public void handleMessage(Message msg)
	{
		
		mSettingsManager.getLogger().verbose("ErrorHandler handleMessage = " + msg.what);
		
		// Codes 2 and 3 toggle the progress indicator, 13 and 23 (no connection) show the no
		// connection dialog, 6, 12 and 22 all remove the fragment tagged "dialog", and 30 shows the
		// no-athletes alert; any other code is only logged.
		switch (msg.what)
		{
		
		case HandlerMessages.PROGRESS_DIALOG_SHOW:
			
			mSettingsManager.getVisibilityManager().showProgress();
			
			break;
			
		case HandlerMessages.PROGRESS_DIALOG_HIDE:
			
			mSettingsManager.getVisibilityManager().hideProgress();
			
			break;
			
		case HandlerMessages.NO_CONNECTION_CONFIG_HIDE:
			
			hideNoConnectionDialog();
			
			break;
			
		case HandlerMessages.FEED_LOADING_OK:
			
			hideNoConnectionDialog();
			
			break;
			
		case HandlerMessages.MENU_LOADING_OK:
			
			hideNoConnectionDialog();
			
			break;
			
		case HandlerMessages.FEED_LOADING_NOCONNECTION:
		case HandlerMessages.MENU_LOADING_NOCONNECTION:
			showNoConnectionDialog(msg.obj, R.string.renrovo_no_connection, true, false);
			break;
			
		case HandlerMessages.FILTER_NO_DATA_AVAILABLE:
			
			showNoFilteredDataAlert();

			break;

		default:

			break;
		}
	}

	
	
	/**
	 * Displays the no connection dialog, replacing any dialog already shown.
	 * 
	 * @param msg
	 * @param msgint
	 */
	private void showNoConnectionDialog(Object msg, int msgint, boolean forceCancelable, boolean hasToQuit)
	{
		if (this.mainActivity.get() == null)
		{
			return;
		}

		// Requires the activity to be a FragmentActivity, otherwise the cast throws.
		FragmentTransaction ft =  ((FragmentActivity) this.mainActivity.get()).getSupportFragmentManager().beginTransaction();
		Fragment prev = ((FragmentActivity) this.mainActivity.get()).getSupportFragmentManager().findFragmentByTag("dialog");

		if (prev != null)
		{
		    ft.remove(prev);
		}

		// Adding to the back stack lets a back press undo this transaction and so dismiss the
		// dialog.
		ft.addToBackStack(null);


		// if connection alert is already visible, we don't want to show more than one
		if (noConnectionDialog!=null)
		{
			
			mSettingsManager.getLogger().info("ErrorHandler showNoConnectionDialog noConnectionDialog already exists!");
			
			// Only drops the static reference; the old fragment itself is removed by the
			// transaction above via the shared "dialog" tag.
			noConnectionDialog = null;
		}

		try
		{
			noConnectionDialog = new PopupDialogFragment(this.mainActivity.get(), mSettingsManager, msg, msgint, hasToQuit, forceCancelable);
			
			mSettingsManager.getLogger().info("ErrorHandler showNoConnectionDialog NEW noConnectionDialog");
			
			noConnectionDialog.show(ft, "dialog");
		} 
		catch (Exception e) 
		{
			
			mSettingsManager.getLogger().error("ErrorHandler showNoConnectionDialog Exception making NEW No Connection Dialog = " + e.toString());
			
			// Any failure while building or showing the dialog skips the dialog.
			noConnectionDialog = null;
		}
	}

	
	
	
	/**
	 * 
	 * Removes the no connection dialog.
	 * 
	 */
	private void hideNoConnectionDialog()
	{
		try
		{
			FragmentTransaction ft =  ((FragmentActivity) this.mainActivity.get()).getSupportFragmentManager().beginTransaction();
			Fragment prev = ((FragmentActivity) this.mainActivity.get()).getSupportFragmentManager().findFragmentByTag("dialog");

			if (prev != null)
			{
				// Commits only when a tagged fragment exists; otherwise the begun transaction is
				// simply discarded.
				ft.remove(prev).commit();
			}
		}
		catch (Exception e)
		{
			// Failures, including a collected activity, are only logged.
			mSettingsManager.getLogger().error("ErrorHandler hideNoConnectionDialog Exception = " + e.toString());
		}
	}
	
	
	
	/**
	 * Shows an alert telling that no athletes were found.
	 */
	private void showNoFilteredDataAlert() 
	{
		
		Activity act = mainActivity.get();
		
		if (act == null)
		{
			return;
		}
		
		AlertDialog alertDialog = new AlertDialog.Builder(act).create();
		
		// The alert can be dismissed by back or by touching outside it.
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setMessage(act.getResources().getString(R.string.renrovo_no_athletes));
		
		alertDialog.show();
	}

	
}
