/*
 * Inflates a test layout bound to a small view model and checks how the binder follows it. A
 * raised property change reaches the view only after the main looper runs. A boolean hides or
 * shows a view. A click runs doPress only when canPress answers true. A registered converter gets
 * its parameter. A throwing getter leaves the view as it was. Cleared bindings stop updating.
 */
package com.renrovo.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cylara.sochi.R;
import com.renrovo.binding.converters.IValueConverter;
import com.renrovo.common.NullLogger;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewBinderTest {

	/**
	 * The tests set this view model's fields directly. Then change raises the property-changed
	 * notice under the getter's name without its get or is, as in Title for getTitle and Shown for
	 * isShown.
	 */
	public static class Screen extends ViewModel {
		String mTitle = "One";
		boolean mShown = true;
		boolean mAllowed;
		Object mPressed;

		public String getTitle() {
			return mTitle;
		}

		public boolean isShown() {
			return mShown;
		}

		/**
		 * This getter always throws, so the view bound to it must keep the text and visibility it
		 * already had.
		 */
		public String getBroken() {
			throw new IllegalStateException("not loaded");
		}

		/**
		 * canPress and doPress act as the button's command. doPress stores its argument so the
		 * test can see that it ran and with which parameter, here the screen itself.
		 */
		public boolean canPress(Object parameter) {
			return mAllowed;
		}

		public void doPress(Screen parameter) {
			mPressed = parameter;
		}

		void change(String property) {
			raisePropertyChanged(property);
		}
	}

	/**
	 * The binder is built with the UI thread scheduler, which is why the tests idle the main
	 * looper before reading a changed value.
	 */
	private final ViewBinder mBinder = new ViewBinder(UiThreadScheduler.instance, NullLogger.instance);
	private final Screen mScreen = new Screen();
	private View mView;

	@Before
	public void inflate() {
		// This converter upper-cases the value in the given locale and appends the parameter. For
		// title One, the expected ONE, twice means the parameter is ", twice".
		mBinder.registerConverter("Upper", new IValueConverter() {
			@Override
			public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
				return ((String) value).toUpperCase(culture) + parameter;
			}

			@Override
			public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
				return null;
			}
		});
		mView = mBinder.inflate(RuntimeEnvironment.getApplication(), mScreen, R.layout.test_binding_screen, null);
	}

	private TextView text(int id) {
		return (TextView) mView.findViewById(id);
	}

	@Test
	public void textFollowsTheRaisedProperty() {
		assertEquals("One", text(R.id.test_title).getText().toString());

		mScreen.mTitle = "Two";
		mScreen.change("Title");
		// Right after the notice the text is still the old one, because the update is posted to
		// the main looper rather than applied inside change.
		assertEquals("One", text(R.id.test_title).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Two", text(R.id.test_title).getText().toString());
	}

	@Test
	public void booleanHidesAndShowsTheView() {
		assertEquals(View.VISIBLE, text(R.id.test_title).getVisibility());

		mScreen.mShown = false;
		mScreen.change("Shown");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, text(R.id.test_title).getVisibility());

		mScreen.mShown = true;
		mScreen.change("Shown");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, text(R.id.test_title).getVisibility());
	}

	@Test
	public void clickRunsTheCommandOnlyWhenItCan() {
		View button = mView.findViewById(R.id.test_button);
		// mAllowed starts false, so this first click leaves mPressed null.
		button.performClick();
		assertNull(mScreen.mPressed);

		mScreen.mAllowed = true;
		button.performClick();
		assertSame(mScreen, mScreen.mPressed);
	}

	@Test
	public void converterGetsItsParameter() {
		assertEquals("ONE, twice", text(R.id.test_converted).getText().toString());
	}

	@Test
	public void throwingGetterOrConverterLeavesTheView() {
		assertEquals("as it was", text(R.id.test_broken).getText().toString());
		assertEquals(View.INVISIBLE, text(R.id.test_broken).getVisibility());
	}

	@Test
	public void clearedBindingsNoLongerFollow() {
		// Clearing twice and clearing null must both pass without an exception before the check
		// that updates have stopped.
		mBinder.clearBindingForViewAndChildren(mView);
		mBinder.clearBindingForViewAndChildren(mView);
		mBinder.clearBindingForViewAndChildren(null);

		mScreen.mTitle = "Two";
		mScreen.change("Title");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("One", text(R.id.test_title).getText().toString());
	}
}
