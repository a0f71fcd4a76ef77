/*
 * Downloads a configuration message from a URL off the main thread and hands it to the
 * home-message receiver, or reports a loading error instead. doInBackground builds the message
 * through the factory from the first parameter, then onPostExecute either forwards a usable
 * message or calls sendFullMessage. That method prefers the settings manager's error-dialog
 * handler; without one it shows a toast and, after a delay, closes the receiver when it is an
 * Activity.
 */
package com.cylara.sochi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.renrovo.tdmf.ITDMFMessageFactory;
import com.renrovo.tdmf.TDMFMessage;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.whitelabel.viewmodels.IOlympicsHomeMessageReceiver;
import renrovo.sports.data.HandlerMessages;

public class DownloadConfigAsyncTask extends AsyncTask<String, Void, TDMFMessage> {

	private ITDMFMessageFactory mTDMFMessageFactory;
	private IOlympicsHomeMessageReceiver mOlympicsHomeMessageReceiver;
	private SettingsManager mSettingsManager;

	public DownloadConfigAsyncTask(SettingsManager settings_manager, ITDMFMessageFactory tdmf_mf, IOlympicsHomeMessageReceiver home_msg_receiver) {
		this.mSettingsManager = settings_manager;
		this.mTDMFMessageFactory = tdmf_mf;
		this.mOlympicsHomeMessageReceiver = home_msg_receiver;
	}
	
	@Override
	protected void onPreExecute() {

	}

	@Override
	protected TDMFMessage doInBackground(String... params) {
		// Stays null when the factory throws, so a failed download reaches onPostExecute as null
		// and is reported as a loading error.
		TDMFMessage message = null;
		try {
			String mHomeUrl = params[0];
			this.mSettingsManager.getLogger().verbose("DownloadConfigAsyncTask mHomeUrl = " + mHomeUrl);
			message = this.mTDMFMessageFactory.fromUrl(mHomeUrl);
		} catch (Exception e) {
			this.mSettingsManager.getLogger().warning("DownloadConfigAsyncTask exception = " + e.getMessage());
		}
		return message;
	}

	@Override
	protected void onPostExecute(TDMFMessage msg) {
		// A null result and the factory's empty message both count as failure.
		if(msg != null && !msg.equals(TDMFMessage.empty))
			this.mOlympicsHomeMessageReceiver.receiveTDMFMessage(msg);
		else {
			sendFullMessage(HandlerMessages.MENU_LOADING_ERROR);
		}
	}
	
	protected void sendFullMessage(int handler_message) {
		Message msg = Message.obtain();
		msg.what = handler_message;
		msg.obj = "";
		if (this.mSettingsManager.getErrorDialogHandler() != null) {
			this.mSettingsManager.getErrorDialogHandler().sendMessage(msg);
		} else {
        	Toast.makeText(this.mSettingsManager.getParentApplication().getApplicationContext(), this.mSettingsManager.getParentApplication().getApplicationContext().getResources().getString(R.string.renrovo_no_connection), Toast.LENGTH_LONG).show();
        	// sendFullMessage is reached from onPostExecute on the UI thread, so the delayed
        	// finish also runs there, 2000 ms after the toast is shown.
        	Handler handler = new Handler();
    		handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
		        	if(mOlympicsHomeMessageReceiver instanceof Activity)
		        		((Activity)mOlympicsHomeMessageReceiver).finish();
				}
			}, 2000);
		}
	}



}
