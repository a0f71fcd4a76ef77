/*
 * Routes links clicked inside a WebView either into the app or back into the same WebView, and
 * reports loading state to the owning IWebViewFragment. shouldOverrideUrlLoading asks
 * checkShouldOverrideUrl whether a URL contains the app intent scheme. If it does, the URL is
 * turned into an Item and handed to the item executor; otherwise the WebView loads it directly.
 * The page start, finish and error callbacks drive the fragment's loader, content and error
 * visibility.
 */
package renrovo.sports.whitelabel.fragments.generic;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrovo.tdmf.Item;

import renrovo.sports.services.IWebViewFragment;
import renrovo.sports.whitelabel.R;
import renrovo.sports.whitelabel.SportsApplication;
import renrovo.sports.whitelabel.utils.Utils;

public class OlympicsWebViewClient extends WebViewClient {

	/**
	 * The fragment whose loader and visibility this client updates; it is held for as long as the
	 * client lives.
	 */
	private IWebViewFragment mWebViewFragment;

	public OlympicsWebViewClient(IWebViewFragment fragment) {
		mWebViewFragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView wv, String url) {
		if (url != null)
			SportsApplication.getApplication().getSettingsManager().getLogger().info("OlympicsWebViewClient shouldOverrideUrlLoading url = " + url);
		else
			SportsApplication.getApplication().getSettingsManager().getLogger().warning("OlympicsWebViewClient shouldOverrideUrlLoading URL NULL!");

		if (checkShouldOverrideUrl(url)) {
			Item item = Utils.getItemFromUrl(url);
			// Item.empty is compared by reference, so only that shared instance means no item was
			// found; any other item is executed as a click.
			if (item != Item.empty)
				SportsApplication.getApplication().getSettingsManager().getItemExecutor().executeClick(item, false, true);
		}
		else {
			wv.loadUrl(url);
		}

		// Returning true in both branches keeps WebView from handling the URL itself; other links
		// still show because the else branch loads them here.
		return true;
	}

	// check if the URL passed is an internal link containing the app intent scheme;
	// in this case the app intercepts the link instead of loading it in the WebView
	private boolean checkShouldOverrideUrl(String url) {
		boolean shouldOverrideUrl = false;
		// The scheme is read from the parent activity's resources on every call.
		String app_intent_scheme = SportsApplication.getApplication().getSettingsManager().getParentActivity().getResources().getString(R.string.app_intent_scheme);
		// This is a substring test, so the scheme counts anywhere in the URL, not only as a
		// prefix; a null or empty scheme or URL never matches.
		if (app_intent_scheme != null && !app_intent_scheme.equals("") && url != null && !url.equals("") && url.contains(app_intent_scheme)) {
			// we have a internal link to be intercepted
			SportsApplication.getApplication().getSettingsManager().getLogger().info("OlympicsWebViewClient checkShouldOverrideUrl OVERRIDING app_intent_scheme = " + app_intent_scheme);
			shouldOverrideUrl = true;
		}
		else {
			SportsApplication.getApplication().getSettingsManager().getLogger().debug("OlympicsWebViewClient checkShouldOverrideUrl NOT overriding app_intent_scheme = " + app_intent_scheme);
		}
		return shouldOverrideUrl;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("OlympicsWebViewClient onPageStarted");
		// In the fragments shown, only the loader call has a body; their content and error
		// visibility methods are empty.
		mWebViewFragment.setProgressBarVisibility(true);
		mWebViewFragment.setWebViewVisibility(true);
		mWebViewFragment.setErrorVisibility(false);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Clears any error state and hides the loader once the page has finished loading.
		mWebViewFragment.setErrorVisibility(false);
		SportsApplication.getApplication().getSettingsManager().getLogger().debug("OlympicsWebViewClient onPageFinished");
		mWebViewFragment.setProgressBarVisibility(false);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		SportsApplication.getApplication().getSettingsManager().getLogger().warning("OlympicsWebViewClient onReceivedError ERROR loading url!");
		super.onReceivedError(view, errorCode, description, failingUrl);
		// On a failed load the loader is hidden, and the error state is shown in place of the
		// content.
		mWebViewFragment.setProgressBarVisibility(false);
		mWebViewFragment.setWebViewVisibility(false);
		mWebViewFragment.setErrorVisibility(true);
	}

}
