/*
 * Shows a details page in a WebView that a NavDetailsViewModel drives, with pull-to-refresh and
 * Back navigation through page history. The constructor caches the view binder and the settings
 * manager. onCreate builds the view model from the inherited behavior and URL, and onCreateView
 * inflates the bound layout and wires up the WebView, so onCreate must run before onCreateView.
 * OlympicsWebViewClient reports page loads back through setProgressBarVisibility. The view model
 * loads pages through setWebViewUrl, and a pull gesture reaches the view model through
 * onRefreshStarted.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import renrovo.sports.services.IHasPullToRefresh;
import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.NavDetailsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

@SuppressLint("SetJavaScriptEnabled") public class  NavDetailsFragment extends BaseFragment  implements IWebViewFragment, PullToRefreshAttacher.OnRefreshListener { 
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private WebView mWebView;
	private ProgressBar loader;
	private SettingsManager mSettingsManager;

	/**
	 * Instantiates a new details fragment.
	 */
	public NavDetailsFragment() {
		super();
		// mViewBinder is the inherited binder that onCreateView uses to inflate the layout against
		// the view model.
		this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		mSettingsManager = SportsApplication.getApplication().getSettingsManager();
		
	}
	
	@Override
	public void setProgressBarVisibility(boolean visible) {
		// Called by the WebView client when a page starts, finishes or fails; both branches do
		// nothing until onCreateView has found the loader.
		if (loader!= null && visible)
			loader.setVisibility(View.VISIBLE); 
		else if (loader!= null && !visible)
			loader.setVisibility(View.GONE);	
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
		// The view model gets this fragment as its IWebViewFragment, so it can push URLs and
		// loader changes back here.
		mViewModel = new NavDetailsViewModel(mSettingsManager, mBehavior, mUrl, getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation()); 
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		
		
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_navdetails, null);
		
		// The view model is cast to IHasPullToRefresh next, so it must implement that interface;
		// it receives the same attacher that the WebView is registered with below.
		mViewModel.setView(mView);
		
		((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		loader = (ProgressBar) mView.findViewById(R.id.loader);
		// The loader starts out visible, and the WebView client hides it in onPageFinished or
		// onReceivedError.
		loader.setVisibility(View.VISIBLE);
		if (mView!=null)
			mWebView = (WebView) mView.findViewById(R.id.webview);
		
		mWebView.setBackgroundColor(Integer.MAX_VALUE); 
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// OlympicsWebViewClient sends links that contain the app intent scheme into the app and
		// loads every other link in this WebView.
		mWebView.setWebViewClient(new OlympicsWebViewClient(this));
		
		
		mWebView.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // While the WebView has history, both the down and the up event of Back are
		        // consumed, but only the up event navigates, so one press goes back exactly one
		        // page. With no history it returns false and the activity handles Back.
		        if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
		        	if (event.getAction() == KeyEvent.ACTION_UP)
		        		mWebView.goBack();
		            return true;
		        }
		        return false;
		    }
		});
		
		// Registers this fragment as the listener, so pulling on the WebView calls
		// onRefreshStarted.
		mPullToRefreshAttacher.addRefreshableView(mWebView, this);
		
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SportsApplication.getApplication().getSettingsManager().getLogger().info("DetailsFragment onDestroy");
		// Clears the selection in the selection fragment, if one is registered, so no item stays
		// selected once the details are gone.
		IHasSelectionFragment selectionFragment = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
		if (selectionFragment != null)
			selectionFragment.deselectAll();
		// Replaces the shown page with an empty one as the fragment is destroyed.
		mWebView.loadUrl("about:blank");
	}
	
	@Override
	public void setWebViewUrl(String url) {
		// mWebView is only assigned in onCreateView, so this must not be called before the view
		// exists.
		mWebView.loadUrl(url);
	}


	/**
	 * This method and setErrorVisibility are empty, so the client's page events change only the
	 * loader here.
	 */
	@Override
	public void setWebViewVisibility(boolean visible) {
		
	}

	@Override
	public void setErrorVisibility(boolean visible) {
		
	}

	@Override
	public void onRefreshStarted(View view) {
		// A refresh starts only when the view model reports that it can refresh; otherwise the
		// pull does nothing here.
		if(mViewModel.canRefresh())
			mViewModel.doRefresh();
	}

}
