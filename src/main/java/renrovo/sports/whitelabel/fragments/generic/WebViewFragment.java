/*
 * Shows a web page in a full fragment, with pull-to-refresh that reloads the page and Back
 * navigation through page history. onCreateView clears the activity title through the title
 * handler and wires up OlympicsWebViewClient for link routing and loader updates. It then loads
 * mUrl and registers the WebView with the shared pull-to-refresh attacher. setUrl must be called
 * before the view is created, and onDestroy clears the selection in the selection fragment.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragment;

import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

@SuppressLint("SetJavaScriptEnabled") public class WebViewFragment extends SherlockFragment implements INavigationFragment, IWebViewFragment, PullToRefreshAttacher.OnRefreshListener { 

	private String mUrl;
	private WebView mWebView;
	/**
	 * Package-private; it is shown from view creation until the client reports that the page has
	 * finished or failed.
	 */
	ProgressBar loader;
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		SportsApplication.getApplication().getSettingsManager().getLogger().info("WebViewFragment onCreateView");
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation()); 
		// This is the shared attacher from the settings manager; it is told setRefreshComplete
		// after each reload.
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		View view = inflater.inflate(R.layout.renrovo_fragment_webview, null);
		loader = (ProgressBar) view.findViewById(R.id.loader);
		
		loader.setVisibility(View.VISIBLE);
		
			
		if (view!=null)
			mWebView = (WebView) view.findViewById(R.id.webview);
		
		mWebView.setBackgroundColor(Integer.MAX_VALUE); 
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Sends an empty title through the title handler, so no title is shown while this page is
		// up.
		setTitle("");
		mWebView.setWebViewClient(new OlympicsWebViewClient(this));
		// Loads the URL stored by setUrl; changing the page after this needs setWebViewUrl.
		mWebView.loadUrl(mUrl);
		
		
		mWebView.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // While there is history, both Back events are consumed and only the up event
		        // navigates, so one press goes back one page; with no history it returns false.
		        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
		        	if (event.getAction() == KeyEvent.ACTION_UP)
		        		mWebView.goBack();
		            return true;
		        }
		        return false;
		    }
		});
		
		// Makes a pull on the WebView call onRefreshStarted on this fragment.
		mPullToRefreshAttacher.addRefreshableView(mWebView, this);
		
		return view;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SportsApplication.getApplication().getSettingsManager().getLogger().info("WebViewFragment onDestroy");
		// Clears the selection in the selection fragment, if one is registered, once this page
		// goes away.
		IHasSelectionFragment selectionFragment = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
		if (selectionFragment != null)
			selectionFragment.deselectAll();
	}
	
	
	@Override
	public void setUrl(String url) { 
		// Only stores the URL; onCreateView loads it when the view is built.
		this.mUrl = url;
	
	}
	
	@Override
	public void setWebViewUrl(String url) {
		// Valid only after onCreateView has assigned mWebView.
		mWebView.loadUrl(url);
	}
	

	/**
	 * This method and setErrorVisibility are empty, so only the loader reacts to page events.
	 */
	@Override
	public void setWebViewVisibility(boolean visible) {
	}
	
	@Override
	public void setErrorVisibility(boolean visible) {
	}

	@Override
	public void setProgressBarVisibility(boolean visible) {
		if (loader!= null && visible)
			loader.setVisibility(View.VISIBLE); 
		else if (loader!= null && !visible)
			loader.setVisibility(View.GONE);
		
	}

	@Override
	public void onRefreshStarted(View view) {
		// reload the page, then mark the pull-to-refresh as complete
		new AsyncTask<Void, Void, Void>() {

            // The background step does no work; the reload happens in onPostExecute, which
            // AsyncTask calls on the main thread once this empty task completes.
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            	// Because onPostExecute is already on the main thread, runOnUiThread runs this
            	// Runnable at once there.
            	SportsApplication.getApplication().getSettingsManager().getParentActivity().runOnUiThread(new Runnable() {			
					@Override
					public void run() {
		            	mWebView.reload();
		            	// The refresh gesture is marked complete as soon as the reload starts, not
		            	// when the page finishes; the loader still follows the load itself.
		            	mPullToRefreshAttacher.setRefreshComplete();
					}
				});
            }

        }.execute();
		
	}

	public void setTitle(String title) {
		// A new Message carries the title under the "title" key in its data Bundle and is queued
		// on the title handler from the settings manager.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("title", title);
		msg.setData(b);
		SportsApplication.getApplication().getSettingsManager().getTitleHandler().sendMessage(msg);

	}
}
