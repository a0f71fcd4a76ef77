package com.renrovo.pushengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrovo.common.IParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FullParser and FragmentParser, with an items parser that hands back the item's JSON text.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
	private static final IParser<String> json = new IParser<String>() {
		@Override
		public String parse(String content) {
			return content;
		}
	};

	@Test
	public void fullParserReadsProgressiveAndItems() {
		Full<String> full = new FullParser<String>(json).parse("{\"p\":7,\"c\":["
				+ "{\"s\":\"medals\",\"k\":\"NOR\",\"t\":\"2014-02-10T12:00:00Z\",\"i\":{\"g\":3}},"
				+ "{\"s\":null,\"k\":\"AUT\",\"t\":null,\"i\":null}]}");

		assertEquals(7, full.getProgressive());
		assertEquals(2, full.getItems().size());
		assertEquals("NOR", full.getItems().get(0).getKey());
		assertEquals("{\"g\":3}", full.getItems().get(0).getItem());
		assertEquals("AUT", full.getItems().get(1).getKey());
		assertNull(full.getItems().get(1).getItem());
	}

	@Test
	public void fullParserGivesAnEmptyFullAtMinusOneOnBadInput() {
		for (String bad : new String[] { "not json", "{\"p\":3}", "{\"p\":3,\"c\":[{\"s\":\"x\",\"k\":\"y\",\"i\":1}]}" }) {
			Full<String> full = new FullParser<String>(json).parse(bad);
			assertEquals(-1, full.getProgressive());
			assertTrue(full.getItems().isEmpty());
		}
	}

	@Test
	public void fragmentParserReadsEventsWithNewAndOldItems() {
		Fragment<String> fragment = new FragmentParser<String>(json).parse("["
				+ "{\"e\":2,\"s\":\"medals\",\"k\":\"NOR\",\"t\":\"2014-02-10T12:00:00Z\",\"i\":{\"g\":1},\"o\":null},"
				+ "{\"e\":3,\"s\":\"medals\",\"k\":\"NOR\",\"t\":\"2014-02-11T12:00:00Z\",\"i\":{\"g\":2},\"o\":{\"g\":1}},"
				+ "{\"e\":null,\"s\":null,\"k\":null,\"t\":null,\"i\":null,\"o\":null}]");

		assertEquals(3, fragment.getEvents().size());
		Fragment<String>.Event update = fragment.getEvents().get(1);
		assertEquals(3, update.getEventType());
		assertEquals("NOR", update.getKey());
		assertEquals("{\"g\":2}", update.getNew());
		assertEquals("{\"g\":1}", update.getOld());
		Fragment<String>.Event empty = fragment.getEvents().get(2);
		assertEquals(-1, empty.getEventType());
		assertEquals("", empty.getKey());
	}

	@Test
	public void fragmentParserDropsAllEventsWhenOneIsMalformed() {
		Fragment<String> fragment = new FragmentParser<String>(json).parse("["
				+ "{\"e\":2,\"s\":\"medals\",\"k\":\"NOR\",\"t\":null,\"i\":1,\"o\":null},"
				+ "{\"e\":1,\"s\":\"medals\",\"k\":\"NOR\",\"t\":null,\"i\":null}]");

		assertTrue(fragment.getEvents().isEmpty());
	}
}
