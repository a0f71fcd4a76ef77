/*
 * Shows a live blog in a WebView driven by a LivebloggingViewModel. Unlike the details fragments,
 * it can swap the WebView for an error layout through setWebViewVisibility and setErrorVisibility.
 * Those setters, like the progress bar one, do nothing until onCreateView has found their views.
 * There is no pull-to-refresh. On destroy the selection reference fragment is told to deselect,
 * and the WebView is not blanked.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.LivebloggingViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;

@SuppressLint("SetJavaScriptEnabled")
public class LivebloggingFragment extends BaseFragment implements IWebViewFragment {
	
	private ProgressBar loader;
	private LinearLayout mErrorLayout;
	private WebView mWebView;
	
	private SettingsManager mSettingsManager;

	public LivebloggingFragment() {
        this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}
	
    /**
     * loader is only assigned in onCreateView, so earlier calls do nothing.
     */
    public void setProgressBarVisibility(boolean val) {
        if (this.loader != null && val) {
            this.loader.setVisibility(View.VISIBLE);
        } else if (this.loader != null && !val) {
            this.loader.setVisibility(View.GONE);
        }
    }
    
    public void setWebViewVisibility(boolean val) {
        // Toggles only the web view, so the error layout beside it can show in its place.
        if (this.mWebView != null && val) {
            this.mWebView.setVisibility(View.VISIBLE);
        } else if (this.mWebView != null && !val) {
            this.mWebView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Pairs with setWebViewVisibility; the null check makes calls before onCreateView harmless.
     */
    public void setErrorVisibility(boolean val) {
        if (this.mErrorLayout != null && val) {
            this.mErrorLayout.setVisibility(View.VISIBLE);
        } else if (this.mErrorLayout != null && !val) {
            this.mErrorLayout.setVisibility(View.GONE);
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        SportsApplication.getApplication().getSettingsManager().getLogger().info(this.getClass().getSimpleName() + " onCreate");

		super.onCreate(savedInstanceState);
        // Takes mUrl and mBehavior as set before onCreate; later setUrl calls do not reach this
        // model.
        mViewModel = new LivebloggingViewModel(mSettingsManager,mBehavior,mUrl, getActivity(), this);
        	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_liveblogging, null);
		mViewModel.setView(mView);
		
		this.loader = (ProgressBar)mView.findViewById(R.id.loader);
		// The spinner starts visible and is hidden through this same setter.
		this.setProgressBarVisibility(true);
		
		// Its starting visibility comes from the layout; only setErrorVisibility changes it.
		this.mErrorLayout = (LinearLayout)mView.findViewById(R.id.renrovo_error_layout);
		
		if (this.mView != null) {
			this.mWebView = (WebView) mView.findViewById(R.id.webview);
		}
		
		this.mWebView.setBackgroundColor(0x7fffffff);
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		this.mWebView.getSettings().setDomStorageEnabled(true);
		this.mWebView.setWebViewClient(new OlympicsWebViewClient(this));
		
		// Same back handling as the details fragments: history is consumed on both key events,
		// with goBack on ACTION_UP only.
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
		
		return mView;
		
	}

	@Override
	public void onDestroy() {
		// The base class disposes the model before the reference fragment is asked to deselect.
		super.onDestroy();
		IHasSelectionFragment referenceFragment = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
		if (referenceFragment != null) {
			referenceFragment.deselectAll();
		}
	}

	@Override
	public void setWebViewUrl(String url) {
		// Needs onCreateView to have run, since mWebView is assigned there.
		this.mWebView.loadUrl(url);
	}

}
