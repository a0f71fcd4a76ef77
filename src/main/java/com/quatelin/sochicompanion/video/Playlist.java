package com.quatelin.sochicompanion.video;

import com.adobe.mediacore.timeline.Timeline;
import com.adobe.mediacore.timeline.TimelineMarker;
import com.adobe.mediacore.utils.TimeRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The clips of the video being played, in order: each ad break of its timeline is an advert clip, and
 * the content between the breaks makes the other clips. An advert clip holds both its ends, so the
 * first instant after a break still finds the break, and the clip after it is the content that
 * follows.
 */
public class Playlist {

	private final List<Clip> clips = new ArrayList<>();

	/**
	 * Rebuilds the clips from the playback range and the ad breaks of timeline, which may be null when
	 * there are none.
	 */
	public void updateTimeline(TimeRange playbackRange, @Nullable Timeline<TimelineMarker> timeline) {
		clips.clear();
		long contentStart = playbackRange.getBegin();
		if (timeline != null) {
			Iterator<TimelineMarker> markers = timeline.timelineMarkers();
			while (markers.hasNext()) {
				TimelineMarker marker = markers.next();
				if (marker.getTime() > contentStart) {
					clips.add(new Clip(contentStart, marker.getTime(), false));
				}
				clips.add(new Clip(marker.getTime(), marker.getTime() + marker.getDuration(), true));
				contentStart = marker.getTime() + marker.getDuration();
			}
		}
		if (contentStart < playbackRange.getEnd()) {
			clips.add(new Clip(contentStart, playbackRange.getEnd(), false));
		}
	}

	/**
	 * The advert clip that holds time, else the last clip that starts at or before it; null before the
	 * first clip.
	 */
	public Clip getClipForTime(long time) {
		Clip found = null;
		for (Clip clip : clips) {
			if (clip.start <= time) {
				if (clip.isAdvert() && time <= clip.end) {
					return clip;
				}
				found = clip;
			}
		}
		return found;
	}

	/**
	 * The clip that follows clip, or null when it is the last or not in this playlist.
	 */
	public Clip getClipAfter(Clip clip) {
		int index = clips.indexOf(clip);
		return index >= 0 && index + 1 < clips.size() ? clips.get(index + 1) : null;
	}

	@Override
	public String toString() {
		return clips.toString();
	}
}
