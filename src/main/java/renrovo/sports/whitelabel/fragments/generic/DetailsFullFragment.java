/*
 * Full-screen variant of the details web view. It uses the same DetailsViewModel and WebView setup
 * but has no pull-to-refresh. Every onCreateView hides the share action, the ads and the right
 * frame, then rebuilds the options menu. onDestroy runs the matching show steps once, in the same
 * order. Ads are switched both through the visibility manager and by a message to the advertising
 * handler.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import renrovo.sports.services.IHasSelectionFragment;
import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.settings.SettingsManager;
import renrovo.sports.viewmodels.DetailsViewModel;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.data.HandlerMessages;

@SuppressLint({"SetJavaScriptEnabled", "NewApi"})
public class DetailsFullFragment extends BaseFragment implements IWebViewFragment {
	
	private ProgressBar loader;
	private WebView mWebView;
	
	private SettingsManager mSettingsManager;
	
	public DetailsFullFragment() {
        // The explicit super call matches the implicit one the other fragments rely on.
        super();
        this.mViewBinder = SportsApplication.getApplication().getSettingsManager().getViewBinder();
        mSettingsManager = SportsApplication.getApplication().getSettingsManager();
	}
	
    public void setProgressBarVisibility(boolean val) {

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
        // mUrl and mBehavior must be set before onCreate, because the model takes their values
        // here.
        mViewModel = new DetailsViewModel (mSettingsManager, mBehavior, mUrl, getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mSettingsManager.getParentActivity().setRequestedOrientation(SportsApplication.getAppOrientation());
		
		// The menu is invalidated after the flag changes so the options menu is rebuilt with the
		// new share state.
		SportsApplication.getApplication().setShareVisible(false);
		Activity parent = mSettingsManager.getParentActivity();
		// invalidateOptionsMenu exists on Activity from Honeycomb on. Older devices use the
		// Sherlock support call, and any other activity type gets no menu rebuild there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    parent.invalidateOptionsMenu();
		} else if (parent instanceof SherlockActivity) {
		    ((SherlockActivity)parent).supportInvalidateOptionsMenu();
		} else if (parent instanceof SherlockFragmentActivity) {
            ((SherlockFragmentActivity)parent).supportInvalidateOptionsMenu();
		}
		
		mSettingsManager.getVisibilityManager().hideAds();
		mSettingsManager.getVisibilityManager().hideRightFrame();
		    
        // ask the advertising handler to hide the ads
        Message msg = Message.obtain();
        // Message.obtain takes a pooled message. The handler runs it later on its own looper, so
        // ads hide asynchronously after the synchronous hideAds call above.
        msg.what = HandlerMessages.ADV_HIDE;
        mSettingsManager.getAdvertisingHandler().sendMessage(msg);
		    
		mView = mViewBinder.inflate(getActivity(), mViewModel, R.layout.renrovo_fragment_webview, null);
		mViewModel.setView(mView);
		// Turns refreshing off on the model. Unlike DetailsFragment, no pull-to-refresh attacher
		// is registered here.
		mViewModel.setRefreshable(false);
		  
		this.loader = (ProgressBar)mView.findViewById(R.id.loader);
		
		// Visible until setProgressBarVisibility(false) hides it.
		this.loader.setVisibility(View.VISIBLE);
		if (this.mView != null) {
			this.mWebView = (WebView) mView.findViewById(R.id.webview);
		}
		
		this.mWebView.setBackgroundColor(0x7fffffff);
		this.mWebView.getSettings().setJavaScriptEnabled(true);
		this.mWebView.getSettings().setDomStorageEnabled(true);
		this.mWebView.setWebViewClient(new OlympicsWebViewClient(this));
		
		// Same back handling as DetailsFragment: history is consumed on both key events, with
		// goBack on ACTION_UP only.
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
		// The model is disposed by the base class before the UI is restored.
		super.onDestroy();
		
		IHasSelectionFragment referenceFragment = SportsApplication.getApplication().getSettingsManager().getFragmentFactory().getSelectionReferenceFragment();
		if (referenceFragment != null) {
			referenceFragment.deselectAll();
		}
		
		// Undoes each hide done in onCreateView: ads, right frame, the ADV_SHOW message, share
		// visibility and a menu rebuild.
		mSettingsManager.getVisibilityManager().showAds();
		mSettingsManager.getVisibilityManager().showRightFrame();
		
		// ask the advertising handler to show the ads again
		Message msg = Message.obtain();
		msg.what = HandlerMessages.ADV_SHOW;
		mSettingsManager.getAdvertisingHandler().sendMessage(msg);
		
		SportsApplication.getApplication().setShareVisible(true);
		
		Activity activity = mSettingsManager.getParentActivity();
		
        // Same version split as in onCreateView, so the menu reflects share being visible again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.invalidateOptionsMenu();
        } else
        {
        	if ( activity instanceof SherlockActivity) {
            ((SherlockActivity)activity).supportInvalidateOptionsMenu();
        	} else if (activity instanceof SherlockFragmentActivity) {
                ((SherlockFragmentActivity)activity).supportInvalidateOptionsMenu();
        	}
        }
	
        // Blanks the page last, after the surrounding UI has been restored.
        this.mWebView.loadUrl("about:blank");
	}

	@Override
	public void setWebViewUrl(String url) {
		// Needs onCreateView to have run, since mWebView is assigned there.
		this.mWebView.loadUrl(url);
	}

	// No-op here, as is setErrorVisibility. The page stays visible whatever the model asks.
	@Override
	public void setWebViewVisibility(boolean val) {
		// not implemented
	}

	@Override
	public void setErrorVisibility(boolean val) {
		// not implemented
	}

}
