/*
 * Checks that where, select and toList chain over a list, and that toList returns a new list.
 * Adding to a copy taken from an array works, and clearing a copy of the source leaves the
 * source's five items in place.
 */
package com.renrovo.common;

import static org.junit.Assert.assertEquals;

import com.renrovo.reactive.Func;
import com.renrovo.reactive.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IterablesTest {

	@Test
	public void whereKeepsOnlyTrueThenSelectMapsAndToListCopies() {
		List<Integer> source = new ArrayList<Integer>(List.of(1, 2, 3, 4, 5));
		Predicate<Integer> oddOrUnknown = new Predicate<Integer>() {
			@Override
			public Boolean invoke(Integer obj) {
				// A null answer counts as false.
				return obj == 5 ? null : obj % 2 == 1;
			}
		};
		Func<Integer, String> label = new Func<Integer, String>() {
			@Override
			public String invoke(Integer obj) {
				return "#" + obj;
			}
		};

		// The predicate gives true for 1 and 3, false for 2 and 4, and null for 5, so only 1 and 3
		// are mapped, giving #1 and #3.
		List<String> result = Iterables.monoFrom(source).where(oddOrUnknown).select(label).toList();
		assertEquals(List.of("#1", "#3"), result);

		List<Integer> copy = Iterables.monoFrom(new Integer[] { 7, 8 }).toList();
		copy.add(9);
		assertEquals(List.of(7, 8, 9), copy);
		List<Integer> unchanged = Iterables.monoFrom(source).toList();
		unchanged.clear();
		assertEquals(5, source.size());
	}
}
