/*
 * Fetches one message from a home URL on a background thread and hands it to a receiver. The
 * execute arguments are never read: the URL comes from the constructor. Before the fetch, an
 * optional view model is put into its loading state. Fetch exceptions are logged and turned into a
 * null result, which the receiver is given on the UI thread in onPostExecute.
 */
package renrovo.sports.whitelabel.viewmodels;

import android.os.AsyncTask;

import com.renrovo.tdmf.ExtendedTDMFMessage;
import com.renrovo.tdmf.ITDMFMessageFactory;
import com.renrovo.tdmf.TDMFMessage;

import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.generic.BaseViewModel;

public class OlympicsHomeAsyncTask extends AsyncTask<String, Void, TDMFMessage> {
	
	private IOlympicsHomeMessageReceiver mOlympicsHomeMessageReceiver;
	private SettingsManager mSettingsManager;
	private BaseViewModel mBaseViewModel;
	private ITDMFMessageFactory mTDMFMessageFactory;
	
	private String mHomeUrl = "";

	public OlympicsHomeAsyncTask(SettingsManager settingsManager, String mainUrl, ITDMFMessageFactory tdmfMessageFactory, IOlympicsHomeMessageReceiver olympicsHomeMessageReceiver, BaseViewModel baseViewModel)
	{
		mSettingsManager = settingsManager;
		
		mHomeUrl = mainUrl;
		
		mTDMFMessageFactory = tdmfMessageFactory;

		mOlympicsHomeMessageReceiver = olympicsHomeMessageReceiver;
		
		mBaseViewModel = baseViewModel;
	}
	
	 @Override
     protected void onPreExecute() {
         
		 // The view model is optional; without it, no loading state is shown.
		 if(mBaseViewModel != null)
		 {
			 mBaseViewModel.onTDMFLoading();
	       
			 mBaseViewModel.setLastState(ExtendedTDMFMessage.STATE.LOADING);
		 }
     }

	@Override
	protected TDMFMessage doInBackground(String... params) 
	{
		TDMFMessage message = null;

		mSettingsManager.getLogger().verbose(OlympicsHomeAsyncTask.class.getSimpleName() + " mHomeUrl = " + mHomeUrl);

		try
		{
			// Any exception leaves message null.
			message = mTDMFMessageFactory.fromUrl(mHomeUrl);
		}
		catch(Exception e)
		{
			mSettingsManager.getLogger().warning(OlympicsHomeAsyncTask.class.getSimpleName() + " exception = " + e.getMessage());
		}
		
		return message;
	}
	
	@Override
	protected void onPostExecute(TDMFMessage message) 
	{
		// Called even after a failure, so the receiver must accept null.
		mOlympicsHomeMessageReceiver.receiveTDMFMessage(message);
	}
}
