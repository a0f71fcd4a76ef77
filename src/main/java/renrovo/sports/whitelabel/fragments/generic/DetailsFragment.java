/*
 * Shows a details page in a WebView driven by a DetailsViewModel, with pull-to-refresh. onCreate
 * builds the model from the URL and behavior set beforehand. onCreateView inflates and binds the
 * web view layout and hands the shared pull-to-refresh attacher to the model. It also registers
 * this fragment as the refresh listener and configures the WebView so pages can be loaded through
 * setWebViewUrl. On destroy the selection reference fragment is told to deselect and the WebView
 * is blanked.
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
import renrovo.sports.viewmodels.DetailsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

@SuppressLint("SetJavaScriptEnabled")
public class DetailsFragment extends BaseFragment implements IWebViewFragment, PullToRefreshAttacher.OnRefreshListener {
	
	private ProgressBar loader;
	private WebView mWebView;
			
	private PullToRefreshAttacher mPullToRefreshAttacher;
	
	private SettingsManager mSettingsManager;
	
	
	/**
	 * Reads the binder and settings from the application object, so the application's settings
	 * manager must exist before this fragment is constructed.
	 */
	public DetailsFragment() {
        this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}
	
    public void setProgressBarVisibility(boolean val) {

        // loader is only assigned in onCreateView, so calls before that do nothing.
        if (this.loader != null && val) {
            this.loader.setVisibility(View.VISIBLE);
        } else if (this.loader != null && !val) {
            this.loader.setVisibility(View.GONE);
        }

    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");

		super.onCreate(savedInstanceState);
        // setUrl and setBehavior must be called before onCreate, because their current values go
        // into the model here and later calls only change the fields.
        mViewModel = new DetailsViewModel (mSettingsManager, mBehavior, mUrl, getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		mPullToRefreshAttacher = SportsApplication.getApplication().getSettingsManager().getPullToRefreshAttacher();
		
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_webview, null);
		// The model gets its view before the attacher is handed to it on the next line.
		mViewModel.setView(mView);
		((IHasPullToRefresh)mViewModel).setPullToRefreshAttacher(mPullToRefreshAttacher);
		  
		this.loader = (ProgressBar)mView.findViewById(R.id.loader);
		
		// The spinner starts visible and stays so until setProgressBarVisibility(false) is called.
		this.loader.setVisibility(View.VISIBLE);
		if (this.mView != null) {
			this.mWebView = (WebView) mView.findViewById(R.id.webview);
		}
		
		this.mWebView.setBackgroundColor(0x7fffffff);
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		this.mWebView.getSettings().setDomStorageEnabled(true);
		this.mWebView.setWebViewClient(new OlympicsWebViewClient(this));
		
		// Back is consumed only while the WebView has history. goBack runs on ACTION_UP, but true
		// is returned for both down and up so neither event reaches the activity. With no history,
		// false lets back go to the usual handling.
		this.mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {		
				if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
				    if (event.getAction() == KeyEvent.ACTION_UP) {
				        mWebView.goBack();
				    }
				    return true;
				}
				return false;
			}
		});
		
		// The whole fragment view is registered, with this fragment as the listener that
		// onRefreshStarted serves.
		mPullToRefreshAttacher.addRefreshableView(mView, this);
		
		return mView;
		
	}

	@Override
	public void onDestroy() {
		// super.onDestroy disposes the view model before the selection is cleared.
		super.onDestroy();
		
		IHasSelectionFragment referenceFragment = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
		if (referenceFragment != null) {
			referenceFragment.deselectAll();
		}
		
        // Loading a blank page replaces whatever the WebView was showing as the fragment goes
        // away.
        this.mWebView.loadUrl("about:blank");
	}

	@Override
	public void setWebViewUrl(String url) {
		// Needs onCreateView to have run, since mWebView is assigned there.
		this.mWebView.loadUrl(url);
	}

	@Override
	public void setWebViewVisibility(boolean val) {
		// not implemented
	}

	@Override
	public void setErrorVisibility(boolean val) {
		// not implemented
	}

	@Override
	public void onRefreshStarted(View view) {
		// Same guard as the refresh on resume in BaseFragment.
		if (this.mViewModel.canRefresh()) {
			this.mViewModel.doRefresh();
		}		
	}
		
}
