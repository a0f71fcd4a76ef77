/*
 * Drives a collection of table items from an in-memory map of files, keyed by the paths that a
 * language-aware path provider builds. Sentinels pushed through a subject carry a fragment number
 * and a guid. The collection fetches the full file by guid and fragment files by number. Each
 * event it raises is recorded as type, old item and new item. A path with no entry reads back as
 * an Exceptional holding a FileNotFoundException.
 */
package com.renrovo.pushengine;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.renrovo.common.Exceptional;
import com.renrovo.common.IParser;
import com.renrovo.reactive.Action;
import com.renrovo.reactive.Observers;
import com.renrovo.reactive.Subject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SmartPullCollectionTest {
	/**
	 * File contents keyed by path; a path with no entry counts as a missing file.
	 */
	private final Map<String, String> mFiles = new HashMap<String, String>();
	private final IPathProvider mPaths = new LanguageAwarePathProvider("push", null, "", "en");
	private final IParser<String> mItem = new IParser<String>() {
		@Override
		public String parse(String content) {
			// Each item is a JSON string literal, so "Norway 1" parses to Norway 1.
			return JsonParser.parseString(content).getAsString();
		}
	};

	private void put(String path, String json) {
		// Single quotes are swapped for double quotes so the JSON can be written inside Java
		// strings without escapes.
		mFiles.put(path, json.replace('\'', '"'));
	}

	private <T> Exceptional<T> read(String path, IParser<T> parser) {
		String text = mFiles.get(path);
		return text != null ? new Exceptional<T>(parser.parse(text)) : new Exceptional<T>(new FileNotFoundException(path));
	}

	/**
	 * A collection mirrors the files a path provider lays out, read by the full and fragment parsers:
	 * the first sentinel loads the full snapshot and announces its items; a later one applies the
	 * fragments' insert, update and delete in order and stops at a missing fragment, from which the
	 * next sentinel resumes.
	 */
	@Test
	public void sentinelsLoadTheFullThenApplyTheFragmentsInOrderAndResumeAtAMissingOne() {
		// The full snapshot for guid g1 holds one item, Norway 1. Fragments 2, 3 and 5 exist, and
		// fragment 4 is left out until later in the test.
		put("push/full/medals.en/table_Full.json?v=g1", "{'p':1,'c':[{'s':'table','k':'NOR','t':'2014-02-10T12:00:00Z','i':'Norway 1'}]}");
		put("push/fragment/medals.en/table_Fragment_2.json", "[{'e':2,'s':'table','k':'USA','t':null,'i':'USA 1','o':null},"
				+ "{'e':3,'s':'table','k':'NOR','t':null,'i':'Norway 2','o':'Norway 1'}]");
		put("push/fragment/medals.en/table_Fragment_3.json", "[{'e':1,'s':'table','k':'USA','t':null,'i':null,'o':'USA 1'}]");
		put("push/fragment/medals.en/table_Fragment_5.json", "[{'e':2,'s':'table','k':'GER','t':null,'i':'Germany 1','o':null}]");
		final FullParser<String> fulls = new FullParser<String>(mItem);
		final FragmentParser<String> fragments = new FragmentParser<String>(mItem);
		Subject<Sentinel> sentinels = new Subject<Sentinel>();
		SmartPullCollection<String> table = new SmartPullCollection<String>(sentinels, new IRetrievable<Full<String>>() {
			@Override
			public Exceptional<Full<String>> retrieve(String guid) {
				return read(mPaths.getFullPath("medals", "table", guid), fulls);
			}
		}, new IRetrievable<Fragment<String>>() {
			@Override
			public Exceptional<Fragment<String>> retrieve(String number) {
				return read(mPaths.getFragmentPath("medals", "table", Long.parseLong(number)), fragments);
			}
		});
		final List<String> events = new ArrayList<String>();
		table.subscribe(Observers.fromAction(new Action<CollectionEvent<String>>() {
			@Override
			public void invoke(CollectionEvent<String> event) {
				events.add(event.getType() + " " + event.getOldItem() + " " + event.getNewItem());
			}
		}));

		sentinels.onNext(new Sentinel(1, "g1"));
		// Sentinel 1 with g1 loads the full snapshot, which raises a reset followed by one add for
		// its single item.
		assertEquals(List.of("RESET null null", "ADD null Norway 1"), events);

		events.clear();
		// Sentinel 5 applies fragment 2's two entries, then fragment 3's one, in file order. It
		// stops at missing fragment 4, so Germany 1 from fragment 5 is not added yet.
		sentinels.onNext(new Sentinel(5, "g5"));
		assertEquals(List.of("ADD null USA 1", "UPDATE Norway 1 Norway 2", "REMOVE USA 1 null"), events);

		events.clear();
		put("push/fragment/medals.en/table_Fragment_4.json", "[{'e':2,'s':'table','k':'CAN','t':null,'i':'Canada 1','o':null}]");
		// The same sentinel again resumes at fragment 4, now present, and goes on to fragment 5.
		// Fragments 2 and 3 are not applied a second time.
		sentinels.onNext(new Sentinel(5, "g5"));
		assertEquals(List.of("ADD null Canada 1", "ADD null Germany 1"), events);
		// Iterating the collection gives its current contents: USA 1 was removed and Norway 1 was
		// replaced by Norway 2.
		Set<String> items = new HashSet<String>();
		for (String item : table)
			items.add(item);
		assertEquals(Set.of("Norway 2", "Canada 1", "Germany 1"), items);
	}
}
