/*
 * Shows a video details page in a WebView that a NavDetailsVideoViewModel drives, with
 * pull-to-refresh and Back navigation through page history. The constructor caches the view binder
 * and the settings manager. onCreate builds the view model from the inherited behavior and URL,
 * and onCreateView inflates the shared details layout and wires up the WebView, so onCreate must
 * come first. OlympicsWebViewClient toggles the loader as pages load, and onDestroy tears the
 * WebView down completely.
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
import renrovo.sports.viewmodels.NavDetailsVideoViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

@SuppressLint("SetJavaScriptEnabled") public class  NavDetailsVideoFragment extends BaseFragment  implements IWebViewFragment, PullToRefreshAttacher.OnRefreshListener { 
	private PullToRefreshAttacher mPullToRefreshAttacher;
	private WebView mWebView;
	private ProgressBar loader;
	private SettingsManager mSettingsManager;

	/**
	 * Instantiates a new details fragment.
	 */
	public NavDetailsVideoFragment() {
		super();
		// mViewBinder is the inherited binder that onCreateView uses to bind the layout to the
		// view model.
		this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
		mSettingsManager = SportsApplication.getApplication().getSettingsManager();
		
	}
	
	@Override
	public void setProgressBarVisibility(boolean visible) {
		// The WebView client calls this on page start, finish and error; before the view exists
		// the loader is null and nothing happens.
		if (loader!= null && visible)
			loader.setVisibility(View.VISIBLE); 
		else if (loader!= null && !visible)
			loader.setVisibility(View.GONE);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);
		// The view model receives this fragment as its IWebViewFragment, so it can load URLs into
		// the WebView and toggle the loader.
		mViewModel = new NavDetailsVideoViewModel(mSettingsManager, mBehavior, mUrl, getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation()); 
		
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		
		
		// This uses the same layout as the non-video details fragment, so the loader and webview
		// ids looked up below must exist in it.
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_navdetails, null);
		
		// The view model is cast to IHasPullToRefresh next, so it must implement that interface;
		// it gets the same attacher that the WebView is registered with.
		mViewModel.setView(mView);
		
		((IHasPullToRefresh) mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		loader = (ProgressBar) mView.findViewById(R.id.loader);
		
		// The loader stays visible until the client reports that the first page has finished or
		// failed.
		loader.setVisibility(View.VISIBLE);
		
			
		if (mView!=null)
			mWebView = (WebView) mView.findViewById(R.id.webview);
		
		mWebView.setBackgroundColor(Integer.MAX_VALUE); 
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		// Links that contain the app intent scheme become in-app item clicks, and all other links
		// load here.
		mWebView.setWebViewClient(new OlympicsWebViewClient(this));
		
		
		mWebView.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Only the down event of Back navigates and is consumed; the matching up event
		        // fails the action test and returns false. For example, with two pages in history
		        // the down event returns to the first page.
		        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
		        	mWebView.goBack();
		            return true;
		        }
		        return false;
		    }
		});
		
		// Makes a pull on the WebView call onRefreshStarted on this fragment.
		mPullToRefreshAttacher.addRefreshableView(mWebView, this);
		
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the selection in the selection fragment, if one exists, when this detail goes
		// away. The WebView page is blanked and the WebView is destroyed.
		IHasSelectionFragment selectionFragment = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
		if (selectionFragment != null)
			selectionFragment.deselectAll();
		// mWebView stays null when no view was ever created, so the teardown is skipped in that
		// case.
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.loadUrl("about:blank");
			mWebView.onPause();
			// Once destroyed, the WebView can no longer be used, so this must stay the last step.
			mWebView.destroy();
		}
	}
	
	@Override
	public void setWebViewUrl(String url) {
		// Valid only after onCreateView has assigned mWebView.
		mWebView.loadUrl(url);
	}


	/**
	 * Empty, as is setErrorVisibility, so only the loader reacts to page events.
	 */
	@Override
	public void setWebViewVisibility(boolean visible) {
		
	}

	@Override
	public void setErrorVisibility(boolean visible) {
		
	}

	@Override
	public void onRefreshStarted(View view) {
		// The view model decides whether a refresh may start; when it may not, the pull is ignored
		// here.
		if(mViewModel.canRefresh())
			mViewModel.doRefresh();
	}

	

}
