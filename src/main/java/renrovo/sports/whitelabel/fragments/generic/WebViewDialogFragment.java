/*
 * Shows a URL in a WebView inside a cancelable, title-less dialog that sits against the right edge
 * and uses its own window animation. The caller stores the URL with setUrl before the dialog is
 * shown; onCreateView loads it once, and later pages arrive through links or setWebViewUrl.
 * OlympicsWebViewClient reports page events back, which toggle the loader. Destroying the dialog
 * clears the selection in the selection fragment.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.renrovo.common.ILogger;
import com.renrovo.common.NullLogger;

import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.INavigationFragment;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

@SuppressLint({"ValidFragment","SetJavaScriptEnabled"}) 
public class WebViewDialogFragment extends SherlockDialogFragment implements INavigationFragment, IWebViewFragment {

	private String mUrl; 
	private WebView mWebView;
	// Static, so the logger set by the Activity constructor stays in use for every later instance,
	// including those built with the no-argument constructor; until then it logs to NullLogger.
	static ILogger mLogger = NullLogger.instance;
	ProgressBar loader;
	
	// This form leaves mActivity null and the shared logger unchanged.
	public WebViewDialogFragment() {
		super();

	}

	private Activity mActivity;
	
	public WebViewDialogFragment(Activity context) {
		super();
		mActivity = context;
		mLogger = SportsApplication.getApplication().getSettingsManager().getLogger();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// the content
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		// modify content view animation
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Right gravity and the WebViewDialogAnimation style place the dialog against the right
		// edge and apply the custom window animation.
		lp.gravity = Gravity.RIGHT;
		lp.windowAnimations = R.style.WebViewDialogAnimation;
		dialog.getWindow().setAttributes(lp); 
		return dialog;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Lets Back cancel the dialog when the WebView has no history to step back through.
		setCancelable(true);
		mLogger.info("WebViewDialogFragment onCreateView");
		SportsApplication.getApplication().getSettingsManager().getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		// requestFeature must come before the window's content is set, which DialogFragment does
		// after onCreateView returns, so this call has to stay here.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.renrovo_dialog_webview, null);
		loader = (ProgressBar) view.findViewById(R.id.loader);
		
		loader.setVisibility(View.VISIBLE);
		
			
		if (view!=null)
			mWebView = (WebView) view.findViewById(R.id.webview);
		mWebView.setBackgroundColor(Integer.MAX_VALUE); 
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new OlympicsWebViewClient(this));
		
		// Loads whatever setUrl stored before the view was created; a later setUrl does not
		// reload, so later loads need setWebViewUrl.
		mWebView.loadUrl(this.mUrl); 
		mWebView.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // While there is history, both Back events are consumed and only the up event goes
		        // back one page; otherwise it returns false and Back cancels the dialog.
		        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
		        	if (event.getAction() == KeyEvent.ACTION_UP)
		        		mWebView.goBack();
		            return true;
		        }
		        return false;
		    }
		});
		
		return view;
	}	
	

	@Override
	public void setUrl(String url) { 
		// Only stores the URL; it takes effect the next time onCreateView runs.
		this.mUrl = url;
	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mLogger.info("WebViewDialogFragment onDestroy");
		// Clears the selection in the selection fragment, if one is registered, when the dialog is
		// destroyed.
		IHasSelectionFragment selectionFragment = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
		if (selectionFragment != null)
			selectionFragment.deselectAll();
	}

	@Override
	public void setWebViewUrl(String url) {
		// mWebView is assigned in onCreateView, so this is valid only once the view exists.
		mWebView.loadUrl(url);
	}


	// Empty, as is setErrorVisibility, so page events from the client change only the loader.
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
	

}
