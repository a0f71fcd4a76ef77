package com.quatelin.sochicompanion.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.mediacore.timeline.advertising.Ad;
import com.adobe.mediacore.timeline.advertising.AdBreak;
import com.quatelin.sochicompanion.R;

/**
 * Shows over the video, while an ad break plays, that it is an advertisement and how many seconds of
 * the ad are left.
 */
public class AdOverlay {

	private final ViewGroup overlay;
	private final TextView text;

	/**
	 * @param overlay the view to show during ad breaks; it holds the R.id.ad_overlay_text TextView
	 */
	public AdOverlay(ViewGroup overlay) {
		this.overlay = overlay;
		this.text = (TextView) overlay.findViewById(R.id.ad_overlay_text);
		overlay.setVisibility(View.GONE);
	}

	public void onAdBreakStart(AdBreak adBreak) {
		showSecondsLeft(adBreak.getDuration());
		overlay.setVisibility(View.VISIBLE);
	}

	public void onAdStart(AdBreak adBreak, Ad ad) {
		showSecondsLeft(ad.getDuration());
	}

	/**
	 * @param progress the part of the ad played, in percent
	 */
	public void onAdProgress(AdBreak adBreak, Ad ad, int progress) {
		showSecondsLeft(ad.getDuration() * (100 - progress) / 100);
	}

	public void onAdComplete(AdBreak adBreak, Ad ad) {
		showSecondsLeft(0);
	}

	public void onAdBreakComplete(AdBreak adBreak) {
		overlay.setVisibility(View.GONE);
	}

	/**
	 * Rounds up, so the last part of a second still shows as one.
	 */
	private void showSecondsLeft(long milliseconds) {
		long seconds = (milliseconds + 999) / 1000;
		text.setText(overlay.getContext().getString(R.string.ad_overlay_time_left, seconds));
	}
}
