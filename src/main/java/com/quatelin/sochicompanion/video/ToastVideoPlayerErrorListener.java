package com.quatelin.sochicompanion.video;

import android.content.Context;
import android.widget.Toast;

import com.adobe.mediacore.MediaPlayerNotification;

/**
 * Tells the viewer in a Toast that the video cannot be played. Subclasses may do more after calling
 * super.
 */
public class ToastVideoPlayerErrorListener implements VideoPlayerErrorListener {

	private final Context context;
	private final String message;

	public ToastVideoPlayerErrorListener(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void onVideoPlayerError(MediaPlayerNotification playerError) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
