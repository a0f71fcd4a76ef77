package ru.truba.touchgallery.GalleryWidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlPagerAdapterTest {

	@Test
	public void eachUrlIsAPageAndEachPageShownIsReported() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GalleryViewPager pager = new GalleryViewPager(activity);
		activity.setContentView(pager);
		UrlPagerAdapter adapter = new UrlPagerAdapter(activity,
				Arrays.asList("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png", "http://127.0.0.1:9/c.png"));
		final List<Integer> shown = new ArrayList<Integer>();
		adapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int aCurrentPosition) {
				shown.add(aCurrentPosition);
			}
		});

		pager.setAdapter(adapter);
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, adapter.getCount());
		assertEquals(Arrays.asList(0, 2), shown);
	}
}
