package uk.co.senab.actionbarpulltorefresh.library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshAttacherTest {

	@Test
	public void aPullRefreshesOnceUntilTheRefreshIsComplete() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshAttacher attacher = PullToRefreshAttacher.get(activity);
		View list = new View(activity);
		final int[] refreshes = { 0 };
		attacher.addRefreshableView(list, new PullToRefreshAttacher.OnRefreshListener() {
			@Override
			public void onRefreshStarted(View aView) {
				refreshes[0]++;
			}
		});

		pull(list);
		pull(list);
		assertEquals(1, refreshes[0]);

		attacher.setRefreshComplete();
		pull(list);
		assertEquals(2, refreshes[0]);
	}

	private static void pull(View aView) {
		aView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		for (int y = 50; y <= 500; y += 50)
			aView.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		aView.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 10, 500, 0));
	}
}
