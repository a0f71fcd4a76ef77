/*
 * Posts a JSON string to the push notification server on an AsyncTask background thread. It takes
 * the URL and a single timeout, used for both connecting and reading, from the settings held by
 * SettingsManager. The response is returned to the task with its body already consumed, and any
 * failure is logged and yields null.
 */
package renrovo.sports.pushnotifications;

import android.os.AsyncTask;

import com.renrovo.common.ILogger;
import com.renrovo.utils.PedanticLogger;

import renrovo.sports.settings.SettingsManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ContactPushServer extends  AsyncTask<String, Integer, HttpResponse>
{
    private SettingsManager mSettingsManager;
    private ILogger mLogger;

    public ContactPushServer(SettingsManager mgr)
    {
        mSettingsManager = mgr;
        mLogger = mgr.getLogger();
    }
    
    @Override
    protected HttpResponse doInBackground(String... params)
    {
    	HttpResponse httpResponse = null;
    	DefaultHttpClient httpclient = null;

    	try
    	{
    		// Only the first argument is used; calling execute with no arguments throws here, and
    		// the catch turns that into a null result.
    		String json = params[0];
	        httpclient = new DefaultHttpClient();
	        
	        HttpParams httpParameters = httpclient.getParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, mSettingsManager.getSettings().getPushNotificationSettings().getPushServerTimeoutInMilliseconds());
	        HttpConnectionParams.setSoTimeout(httpParameters, mSettingsManager.getSettings().getPushNotificationSettings().getPushServerTimeoutInMilliseconds());

            String url = mSettingsManager.getSettings().getPushNotificationSettings().getPushServerUrl();
	        HttpPost httpost = new HttpPost(url);
	        
	        StringEntity value = new StringEntity(json);
	        PedanticLogger.d("ContactPushServer", json);
	        
	        httpost.setEntity(value);
	        httpResponse = httpclient.execute(httpost);
	        // Consuming the body releases the connection before the connection manager is shut
	        // down in finally.
	        if (httpResponse.getEntity() != null)
	            httpResponse.getEntity().consumeContent();
    	}
    	catch(Exception ex)
    	{
            mLogger.error("ContactPushServer -> Exception "+ex.toString());
    	}
    	finally
    	{
    		// Shutting down the manager in finally closes connections whether the post succeeded
    		// or threw.
    		if (httpclient != null)
    			httpclient.getConnectionManager().shutdown();
    	}

    	return httpResponse;
    }
    
    @Override
    protected void onPostExecute(HttpResponse subscriptionResponse)
    {
    	
    }

}
