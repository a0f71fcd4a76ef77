package renrovo.sports.services;

/**
 * A fragment showing a page in a WebView, with a progress bar and an error view.
 */
public interface IWebViewFragment {
	void setWebViewUrl(String url);

	void setProgressBarVisibility(boolean visible);

	void setWebViewVisibility(boolean visible);

	void setErrorVisibility(boolean visible);
}
