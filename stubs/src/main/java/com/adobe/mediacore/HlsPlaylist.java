/*
 * Part of the stand-in for the video SDK (com.adobe.mediacore, not served), whose player reads the
 * HLS playlist and walks its states on a clock, decoding nothing: what the player reads from a
 * playlist. Segments are counted, never fetched.
 */
package com.adobe.mediacore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The length, the ad cues and the picture size of an HLS stream, read from its playlist. A master
 * playlist leads to its first variant, whose RESOLUTION gives the size. The segments' #EXTINF give the
 * length. #EXT-X-CUE-OUT (with DURATION=seconds, or the seconds alone, and X-CLICK-URL="page" for an
 * ad's click-through page) opens an ad span, which #EXT-X-CUE-IN closes; a span without one lasts its
 * DURATION, or up to the next cue or the end. A playlist without #EXT-X-ENDLIST is live.
 */
final class HlsPlaylist {

	private static final int TIMEOUT_MS = 15000;
	private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
	private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

	/**
	 * A span of the stream that a cue marks for ads.
	 */
	static final class Cue {
		final String mTag;
		final long mTime;
		long mDuration;
		/** The first segment in the span, or the playlist when there is none. */
		String mUrl;
		/** The ad's click-through page, or null. */
		final String mClickUrl;
		private final long mDeclaredDuration;

		Cue(String aTag, long aTime, long aDeclaredDuration, String aClickUrl) {
			mTag = aTag;
			mTime = aTime;
			mDeclaredDuration = aDeclaredDuration;
			mClickUrl = aClickUrl;
		}
	}

	long mDuration;
	boolean mLive = true;
	long mTargetDuration;
	long mWidth;
	long mHeight;
	final List<Cue> mCues = new ArrayList<Cue>();

	private HlsPlaylist() {
	}

	/**
	 * Reads the playlist at aUrl. Throws when it cannot be read or is not an HLS playlist.
	 */
	static HlsPlaylist read(String aUrl) throws IOException {
		URL url = new URL(aUrl);
		String text = fetch(url);
		HlsPlaylist playlist = new HlsPlaylist();
		String[] lines = text.split("\r?\n");
		for (int i = 0; i < lines.length - 1; i++) {
			if (lines[i].startsWith("#EXT-X-STREAM-INF:")) {
				Matcher size = RESOLUTION.matcher(lines[i]);
				if (size.find()) {
					playlist.mWidth = Long.parseLong(size.group(1));
					playlist.mHeight = Long.parseLong(size.group(2));
				}
				url = new URL(url, lines[i + 1].trim());
				lines = fetch(url).split("\r?\n");
				break;
			}
		}
		playlist.parseMedia(url, lines);
		return playlist;
	}

	private static String fetch(URL aUrl) throws IOException {
		URLConnection connection = aUrl.openConnection();
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		try {
			if (connection instanceof HttpURLConnection) {
				int code = ((HttpURLConnection) connection).getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + code + " for " + aUrl);
				}
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
			if (!text.startsWith("#EXTM3U")) {
				throw new IOException("Not an HLS playlist: " + aUrl);
			}
			return text;
		} finally {
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	private void parseMedia(URL aUrl, String[] aLines) throws IOException {
		double seconds = 0;
		double segment = 0;
		Cue open = null;
		for (String raw : aLines) {
			String line = raw.trim();
			if (line.startsWith("#EXTINF:")) {
				segment = Double.parseDouble(line.substring(8).split(",", 2)[0].trim());
			} else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
				mTargetDuration = toMs(Double.parseDouble(line.substring(22).trim()));
			} else if (line.equals("#EXT-X-ENDLIST")) {
				mLive = false;
			} else if (line.startsWith("#EXT-X-CUE-OUT-CONT")) {
				continue;
			} else if (line.startsWith("#EXT-X-CUE-OUT")) {
				close(open, toMs(seconds), false);
				open = openCue(line, toMs(seconds));
			} else if (line.startsWith("#EXT-X-CUE-IN")) {
				close(open, toMs(seconds), true);
				open = null;
			} else if (line.length() > 0 && !line.startsWith("#")) {
				if (open != null && open.mUrl == null) {
					open.mUrl = new URL(aUrl, line).toString();
				}
				seconds += segment;
				segment = 0;
			}
		}
		mDuration = toMs(seconds);
		close(open, mDuration, false);
		for (Cue cue : new ArrayList<Cue>(mCues)) {
			cue.mDuration = Math.min(cue.mDuration, mDuration - cue.mTime);
			if (cue.mUrl == null) {
				cue.mUrl = aUrl.toString();
			}
			if (cue.mDuration <= 0) {
				mCues.remove(cue);
			}
		}
	}

	private static Cue openCue(String aLine, long aTime) {
		int colon = aLine.indexOf(':');
		String attributes = colon < 0 ? "" : aLine.substring(colon + 1);
		String duration = attributes.matches("[0-9.]+") ? attributes : null;
		String click = null;
		Matcher attribute = ATTRIBUTE.matcher(attributes);
		while (attribute.find()) {
			String value = attribute.group(2).replace("\"", "");
			if (attribute.group(1).equals("DURATION")) {
				duration = value;
			} else if (attribute.group(1).equals("X-CLICK-URL")) {
				click = value;
			}
		}
		return new Cue(aLine.substring(1), aTime, duration != null ? toMs(Double.parseDouble(duration)) : -1, click);
	}

	/**
	 * Ends aCue at aNow: at its #EXT-X-CUE-IN, or otherwise after its declared duration if it has one.
	 */
	private void close(Cue aCue, long aNow, boolean anAtCueIn) {
		if (aCue != null) {
			aCue.mDuration = !anAtCueIn && aCue.mDeclaredDuration >= 0 ? aCue.mDeclaredDuration : aNow - aCue.mTime;
			mCues.add(aCue);
		}
	}

	private static long toMs(double aSeconds) {
		return Math.round(aSeconds * 1000);
	}
}
