/*
 * Fires a tracking-pixel HTTP GET for each item whose type is "Sponsor", ignoring case, using the
 * URL in the item's url parameter. Once initTracking has run, track and trackEvent behave the same
 * way. Each starts a background task that fills the URL's placeholders, performs the request and
 * logs the response status or the error.
 */
package renrovo.sports.analytics;

import android.os.AsyncTask;

import com.renrovo.tdmf.TrackingExtension;

import renrovo.sports.settings.SettingsManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TrackingPixelTracker implements IAnalyticsTracker {

	/**
	 * Replaced with the current time in milliseconds since the epoch.
	 */
	private static final String TIMESTAMP = "[TIMESTAMP]";
	/**
	 * Replaced with the smartphone or tablet tag given to the constructor, chosen by the settings'
	 * isTablet flag.
	 */
	private static final String TYPE = "[TYPE]";
	
	protected SettingsManager mSettingsManager; 
	private String mSmartphoneTypeTag = "";
	private String mTabletTypeTag = "";
	private boolean isInitialized = false;
	
	public TrackingPixelTracker(String smartphone_type_tag, String tablet_type_tag) {
		mSmartphoneTypeTag = smartphone_type_tag;
		mTabletTypeTag = tablet_type_tag;
	}
	
	@Override
	public boolean canParse(TrackingExtension item) {
		return "Sponsor".equalsIgnoreCase(item.Type);
	}
	
	@Override
	public void initTracking(SettingsManager mgr) {
		mSettingsManager = mgr; 
		if (!isInitialized) {
			mSettingsManager.getLogger().debug("TrackingPixelTracker initTracking");
			isInitialized = true;
		}
	}
	
	@Override
	public void startTracking() {
	}

	@Override
	public void stopTracking() {
	}

	@Override
	public void track(TrackingExtension item) {
		if (isInitialized) {
			mSettingsManager.getLogger().debug("TrackingPixelTracker track item = "+item.toString());
			GetTrackingPixel task = new GetTrackingPixel();
			// The url parameter is cast to String on the calling thread, so a non-String value
			// throws before any task starts.
			task.execute((String) item.Parameters.get("url"));
		}
	}
	
	@Override
	public void trackEvent(TrackingExtension item) {
		if (isInitialized) {
			mSettingsManager.getLogger().debug("TrackingPixelTracker trackEvent item = "+item.toString());
			GetTrackingPixel task = new GetTrackingPixel();
			task.execute((String) item.Parameters.get("url"));
		}
	}
	
	@Override
	public void deInitTracking() {
		if (isInitialized) {
			isInitialized = false;
		}
	}
		
	public class GetTrackingPixel extends AsyncTask<String, Void, Void> {

	    @Override
	    protected Void doInBackground(String... params) {
	    	String call_url = "";
	    	HttpClient httpclient = null;
	        try {
	        	String url = params[0];
	        	String type = mSettingsManager.getSettings().isTablet() ? mTabletTypeTag : mSmartphoneTypeTag;
	        	call_url = url.replace(TIMESTAMP, String.valueOf(System.currentTimeMillis())).replace(TYPE, type);
	        	httpclient = new DefaultHttpClient();
	        	HttpGet httpget = new HttpGet(call_url);
	        	HttpResponse response = httpclient.execute(httpget);
	        	mSettingsManager.getLogger().debug("TrackingPixelTracker getTrackingPixel response = "+response.getStatusLine().toString()+" for url = "+call_url);
            } catch (Exception e) {
            	mSettingsManager.getLogger().warning("TrackingPixelTracker getTrackingPixel exception = "+e.toString()+" for url = "+call_url);
            } finally {
            	// Shutting down the connection manager releases the client's connections on
            	// success and on failure. A null url fails inside the try block and is only
            	// logged.
            	if (httpclient != null) {
            		httpclient.getConnectionManager().shutdown();
            	}
            }
	        return null;
	    }
	}	
}
