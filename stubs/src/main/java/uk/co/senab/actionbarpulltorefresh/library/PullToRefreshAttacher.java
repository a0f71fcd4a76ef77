/*
 * Stand-in for the action-bar pull-to-refresh library, which is not served in a version with these
 * calls: a working replacement with the members the app calls. A downward drag that starts while a
 * refreshable view is scrolled to its top calls that view's listener once; setRefreshComplete ends
 * the refresh. It draws no header.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Lets the user refresh views of one activity by pulling them down. One refresh runs at a time: a
 * pull while refreshing does nothing.
 */
public class PullToRefreshAttacher {

	/**
	 * How far, in dp, a drag must go down to start a refresh.
	 */
	private static final float PULL_DISTANCE_DP = 64;

	private static final Map<Activity, PullToRefreshAttacher> sAttachers = new WeakHashMap<Activity, PullToRefreshAttacher>();

	private final float mPullDistance;
	private boolean mIsRefreshing;

	/**
	 * Called when a pull starts a refresh.
	 */
	public interface OnRefreshListener {
		void onRefreshStarted(View aView);
	}

	private PullToRefreshAttacher(Activity anActivity) {
		mPullDistance = PULL_DISTANCE_DP * anActivity.getResources().getDisplayMetrics().density;
	}

	/**
	 * The attacher of the activity, the same one for each call.
	 */
	public static synchronized PullToRefreshAttacher get(Activity anActivity) {
		PullToRefreshAttacher attacher = sAttachers.get(anActivity);
		if (attacher == null) {
			attacher = new PullToRefreshAttacher(anActivity);
			sAttachers.put(anActivity, attacher);
		}
		return attacher;
	}

	/**
	 * Makes the view refreshable by a pull, which calls the listener. Adding a view again
	 * replaces its listener.
	 */
	public void addRefreshableView(View aView, OnRefreshListener aListener) {
		aView.setOnTouchListener(new PullListener(aListener));
	}

	/**
	 * Ends the running refresh, so the next pull starts another.
	 */
	public void setRefreshComplete() {
		mIsRefreshing = false;
	}

	/**
	 * Watches the drags on one view without taking them, so the view still scrolls and takes
	 * clicks. The view may see a drag only from its first move on, when a row took the touch down.
	 */
	private class PullListener implements View.OnTouchListener {

		private final OnRefreshListener mListener;
		/**
		 * Where the drag was when the view was last found at its top, or NaN.
		 */
		private float mPullStartY = Float.NaN;
		/**
		 * Whether the current drag has already pulled.
		 */
		private boolean mPulled;

		PullListener(OnRefreshListener aListener) {
			mListener = aListener;
		}

		@Override
		public boolean onTouch(View aView, MotionEvent anEvent) {
			int action = anEvent.getActionMasked();
			if (action != MotionEvent.ACTION_MOVE) {
				// A drag starts, ends or is taken away.
				mPulled = false;
				mPullStartY = Float.NaN;
			}
			if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && !mPulled) {
				if (aView.canScrollVertically(-1)) {
					// Not at the top: the drag scrolls the view.
					mPullStartY = Float.NaN;
				} else if (Float.isNaN(mPullStartY)) {
					mPullStartY = anEvent.getY();
				} else if (anEvent.getY() - mPullStartY >= mPullDistance) {
					mPulled = true;
					if (!mIsRefreshing) {
						mIsRefreshing = true;
						mListener.onRefreshStarted(aView);
					}
				}
			}
			return false;
		}
	}
}
