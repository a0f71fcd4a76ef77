package renrovo.sports.services;

/**
 * A fragment that shows the feed at a URL.
 */
public interface INavigationFragment {
	void setUrl(String url);
}
