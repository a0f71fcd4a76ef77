/*
 * Stand-in for the video SDK's timeline (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing.
 */
package com.adobe.mediacore.timeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The markers placed on an item's timeline (its ad breaks), in order of time.
 */
public class Timeline<T extends TimelineMarker> {

	private final List<T> mMarkers;

	public Timeline(List<T> aMarkers) {
		mMarkers = Collections.unmodifiableList(new ArrayList<T>(aMarkers));
	}

	public Iterator<T> timelineMarkers() {
		return mMarkers.iterator();
	}
}
