/*
 * Checks, under Robolectric, that the bindable list and grid views draw a bound view model's items
 * with one layout per item class and pass clicks back out. Rows is the view model; inflate gives
 * it the items, inflates the shared test layout against it through a ViewBinder and lays the
 * result out at a fixed size so the adapter views build their children. Each test then finds one
 * of the two views in that layout and checks the children's texts and what a click delivered.
 */
package com.renrovo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylara.sochi.R;
import com.renrovo.common.NullLogger;
import com.renrovo.interactive.IBindableGridViewItemReceiver;
import com.renrovo.interactive.UiThreadScheduler;
import com.renrovo.interactive.ViewBinder;
import com.renrovo.interactive.ViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindableListsTest {

	/**
	 * Item class the header template is registered for; the tests expect its Name as the header's
	 * text.
	 */
	public static class Header {
		public String Name;

		Header(String name) {
			Name = name;
		}
	}

	/**
	 * Item class the row template is registered for; the tests expect its Title as the row's text.
	 */
	public static class Row {
		public String Title;

		Row(String title) {
			Title = title;
		}
	}

	/**
	 * mRows is filled directly by inflate before binding, and mOpened keeps the last row passed to
	 * doOpen so the list test can see which item a click reached.
	 */
	public static class Rows extends ViewModel {
		List<Object> mRows;
		Object mOpened;

		public List<Object> getRows() {
			return mRows;
		}

		/**
		 * Builds a new single-entry map from a Header template to a Row template on every call.
		 */
		public Map<BindableExtendedGridViewItem, BindableExtendedGridViewItem> getHeadersAndItems() {
			return Collections.singletonMap(new BindableExtendedGridViewItem(Header.class, R.layout.test_binding_header, 1),
					new BindableExtendedGridViewItem(Row.class, R.layout.test_binding_row, 2));
		}

		public void doOpen(Object row) {
			mOpened = row;
		}
	}

	private final ViewBinder mBinder = new ViewBinder(UiThreadScheduler.instance, NullLogger.instance);
	/**
	 * JUnit makes a new test instance per test method, so each test starts with its own Rows and
	 * an empty mOpened.
	 */
	private final Rows mRows = new Rows();

	/**
	 * The items are copied into an ArrayList, which, unlike the fixed-size list from
	 * Arrays.asList, can grow and shrink.
	 */
	private View inflate(Object... rows) {
		mRows.mRows = new ArrayList<Object>(Arrays.asList(rows));
		View view = mBinder.inflate(RuntimeEnvironment.getApplication(), mRows, R.layout.test_binding_lists, null);
		layout(view);
		return view;
	}

	/**
	 * Adapter views create their child views during layout, so the counts and texts the tests read
	 * exist only after this 480 by 800 pass.
	 */
	private static void layout(View view) {
		view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/**
	 * Throws ClassCastException if a template's root view is not a TextView.
	 */
	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void listShowsARowPerItemWithItsTemplateAndRunsTheClick() {
		// A plain map with a Title key is expected to show as Silver even though HashMap has no
		// entry in the templates set below.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Title", "Silver");
		Row gold = new Row("Gold");
		View view = inflate(new Header("Medals"), gold, map);

		BindableExtendedListView list = (BindableExtendedListView) view.findViewById(R.id.test_list);
		HashMap<Class<?>, Integer> templates = new HashMap<Class<?>, Integer>();
		templates.put(Header.class, R.layout.test_binding_header);
		templates.put(Row.class, R.layout.test_binding_row);
		// The templates are set after the first layout, so the view is laid out again for the
		// children to use them.
		list.setTemplatesForObjects(templates);
		layout(view);

		assertEquals(3, list.getChildCount());
		assertEquals("Medals", text(list.getChildAt(0)));
		assertEquals("Gold", text(list.getChildAt(1)));
		assertEquals("Silver", text(list.getChildAt(2)));

		// Position 1 is the Row gold, so the click must reach doOpen with that same instance.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertSame(gold, mRows.mOpened);
	}

	@Test
	public void gridPacksItemsAfterTheirHeaderAndTellsTheReceiver() {
		Row c = new Row("c");
		View view = inflate(new Header("Medals"), new Row("a"), new Row("b"), c);
		BindableExtendedGridView grid = (BindableExtendedGridView) view.findViewById(R.id.test_grid);
		final List<Object> received = new ArrayList<Object>();
		// Each event is stored as an object followed by its type, so one click adds exactly two
		// entries.
		grid.registerBindableGridViewItemReceiver(new IBindableGridViewItemReceiver() {
			@Override
			public void receiveObject(Object obj, EVENT_TYPE ev_type) {
				received.add(obj);
				received.add(ev_type);
			}
		});

		// Four items make three grid children: the header alone, a and b side by side, then c
		// alone.
		assertEquals(3, grid.getChildCount());
		assertEquals("Medals", text(((ViewGroup) grid.getChildAt(0)).getChildAt(0)));
		ViewGroup pair = (ViewGroup) grid.getChildAt(1);
		assertEquals("a", text(pair.getChildAt(0)));
		assertEquals("b", text(pair.getChildAt(1)));

		((ViewGroup) grid.getChildAt(2)).getChildAt(0).performClick();
		// The click on c's cell must report c once, with the CLICK event type.
		assertEquals(Arrays.asList(c, IBindableGridViewItemReceiver.EVENT_TYPE.CLICK), received);
	}
}
