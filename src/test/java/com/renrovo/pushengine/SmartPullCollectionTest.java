package com.renrovo.pushengine;

import static org.junit.Assert.assertEquals;

import com.renrovo.common.Exceptional;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.IObserver;
import com.renrovo.reactive.Observers;
import com.renrovo.reactive.Subject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SmartPullCollectionTest {
	private final Subject<Sentinel> sentinels = new Subject<Sentinel>();
	private final Map<String, Full<String>> fulls = new HashMap<String, Full<String>>();
	private final Map<String, Fragment<String>> fragments = new HashMap<String, Fragment<String>>();
	private final List<String> events = new ArrayList<String>();
	private SmartPullCollection<String> collection;

	/**
	 * Serves what the maps hold, and an exception for anything else.
	 */
	private static <T> IRetrievable<T> from(final Map<String, T> source) {
		return new IRetrievable<T>() {
			@Override
			public Exceptional<T> retrieve(String key) {
				T value = source.get(key);
				return value != null ? new Exceptional<T>(value) : new Exceptional<T>(new Exception("no " + key));
			}
		};
	}

	@Before
	public void setUp() {
		collection = new SmartPullCollection<String>(sentinels, from(fulls), from(fragments));
		collection.subscribe(Observers.fromAction(new Action<CollectionEvent<String>>() {
			@Override
			public void invoke(CollectionEvent<String> evt) {
				events.add(evt.getType() + " " + evt.getOldItem() + " " + evt.getNewItem());
			}
		}));
	}

	private Fragment<String> fragment(Object[]... rows) {
		Fragment<String> result = new Fragment<String>();
		for (Object[] row : rows)
			result.getEvents().add(result.new Event((Integer) row[0], "s", (String) row[1], null, (String) row[2], (String) row[3]));
		return result;
	}

	private Set<String> items() {
		Set<String> result = new HashSet<String>();
		for (String item : collection)
			result.add(item);
		return result;
	}

	@Test
	public void loadsTheFullThenPublishesAddRemoveAndUpdateFromFragments() {
		Full<String> full = new Full<String>(1);
		full.getItems().add(full.new Item("s", "a", null, "A"));
		fulls.put("g1", full);
		sentinels.onNext(new Sentinel(1, "g1"));
		assertEquals(List.of("RESET null null", "ADD null A"), events);

		events.clear();
		fragments.put("2", fragment(new Object[] { 2, "b", "B", null }, new Object[] { 3, "a", "A2", "A" }));
		fragments.put("3", fragment(new Object[] { 1, "b", null, "B" }, new Object[] { 2, "c", "C", null }));
		sentinels.onNext(new Sentinel(3, "g3"));

		assertEquals(List.of("ADD null B", "UPDATE A A2", "REMOVE B null", "ADD null C"), events);
		assertEquals(Set.of("A2", "C"), items());
	}

	@Test
	public void stopsAtAMissingFragmentAndResumesThereOnTheNextSentinel() {
		// No full for this guid: the collection builds up from fragment 0.
		fragments.put("0", fragment(new Object[] { 2, "a", "A", null }));
		fragments.put("2", fragment(new Object[] { 2, "c", "C", null }));
		sentinels.onNext(new Sentinel(2, "none"));
		assertEquals(Set.of("A"), items());

		events.clear();
		fragments.put("1", fragment(new Object[] { 2, "b", "B", null }));
		sentinels.onNext(new Sentinel(2, "none"));
		assertEquals(List.of("ADD null B", "ADD null C"), events);
		assertEquals(Set.of("A", "B", "C"), items());
	}

	@Test
	public void ignoresInvalidSentinelsAndCompletesSubscribersOnDispose() {
		final List<String> completed = new ArrayList<String>();
		collection.subscribe(new IObserver<CollectionEvent<String>>() {
			@Override
			public void onNext(CollectionEvent<String> obj) {
			}

			@Override
			public void onError(Exception exc) {
			}

			@Override
			public void onCompleted() {
				completed.add("done");
			}
		});
		sentinels.onNext(Sentinel.Invalid);
		sentinels.onNext(null);
		assertEquals(List.of(), events);

		collection.dispose();
		fragments.put("0", fragment(new Object[] { 2, "a", "A", null }));
		sentinels.onNext(new Sentinel(0, "g"));
		assertEquals(List.of("done"), completed);
		assertEquals(List.of(), events);
	}
}
