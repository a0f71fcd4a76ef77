package renrovo.sports.services;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Refreshes its content when the user pulls.
 */
public interface IHasPullToRefresh {
	void setPullToRefreshAttacher(PullToRefreshAttacher attacher);
}
