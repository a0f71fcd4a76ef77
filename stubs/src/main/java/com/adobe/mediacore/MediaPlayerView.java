/*
 * Stand-in for the video SDK's player view (com.adobe.mediacore, not served): part of a player that
 * reads the HLS playlist and walks its states on a clock, decoding nothing. The view is a plain black
 * surface: no frame is decoded or drawn.
 */
package com.adobe.mediacore;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Where a player shows its video. A tap on it during an ad with a click-through page is an ad click.
 */
public class MediaPlayerView extends View {

	private Runnable mOnTap;

	MediaPlayerView(Context aContext) {
		super(aContext);
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * Runs aTap when a touch on the view ends.
	 */
	void setOnTap(Runnable aTap) {
		mOnTap = aTap;
	}

	/**
	 * Sees the touch before the view's own touch listener, which may take it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent anEvent) {
		if (anEvent.getActionMasked() == MotionEvent.ACTION_UP && mOnTap != null) {
			mOnTap.run();
		}
		return super.dispatchTouchEvent(anEvent);
	}
}
