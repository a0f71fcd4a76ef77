/*
 * Sizes a frame to a video's aspect ratio. setDimensions stores the movie size and its
 * width-to-height ratio. When the parent leaves the height unbounded and a ratio is known,
 * onMeasure derives the height from the width. Otherwise bestFit fits the movie inside the frame
 * while keeping its aspect, and it snaps to the frame edge when the gap is under 2 percent.
 */
package com.quatelin.sochicompanion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import javax.annotation.Nullable;

public class MediaPlayerFrame extends FrameLayout {

    /**
     * 0.02 means a gap of up to 2 percent of the computed size is closed by stretching.
     */
    private static final double VIDEO_STRETCH_ALLOWED = 0.02D;

    @Nullable
    private Float ratio;
    private long movieWidth;
    private long movieHeight;

    public MediaPlayerFrame(Context context) {
        super(context);
    }

    public MediaPlayerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaPlayerFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDimensions(long w, long h) {
        this.ratio = ((float) w) / h;
        movieWidth = w;
        movieHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the children are measured; setMeasuredDimension then overrides the
        // frame's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED &&
            ratio != null) {
            fitToWidth(widthMeasureSpec);
        } else {
            bestFit(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void bestFit(int widthMeasureSpec, int heightMeasureSpec) {
        int frameWidth = MeasureSpec.getSize(widthMeasureSpec);
        int frameHeight = MeasureSpec.getSize(heightMeasureSpec);
        float frameRatio = frameWidth / (float) frameHeight;

        // Unknown movie size becomes the frame size, so the frame is filled exactly. These values
        // are used for this pass only.
        long mw = movieWidth;
        long mh = movieHeight;
        if (mw == 0 || mh == 0) {
            mw = frameWidth;
            mh = frameHeight;
        }

        float ratioProduct = mw / (float) mh;
        int w;
        int h;

        // For example, a 1000x500 frame (ratio 2.0) with 16:9 video (about 1.78) takes this
        // branch: h = 500 and w = 888. The gap (1000 - 888) / 888 is about 0.126, so w stays 888.
        if (ratioProduct <= frameRatio) {
            // Surface is taller than its parent
            h = frameHeight;
            w = (int) (frameHeight * ratioProduct);
            w = allowSmallStretch(frameWidth, w);
        } else {
            // Surface is wider than its parent
            w = frameWidth;
            h = (int) (frameWidth * (1 / ratioProduct));
            h = allowSmallStretch(frameHeight, h);
        }

        setMeasuredDimension(w, h);
    }

    /**
     * A width of 1080 with a ratio of 16/9 gives 607.5, which the cast truncates to 607.
     */
    private void fitToWidth(int widthMeasureSpec) {
        int frameWidth = MeasureSpec.getSize(widthMeasureSpec);
        int h = (int) (frameWidth * (1 / ratio));
        setMeasuredDimension(frameWidth, h);
    }

    /**
     * With a target of 1000 and a computed size of 985, the stretch is 15 / 985, about 0.015,
     * which is under 0.02, so 1000 is returned.
     */
    private static int allowSmallStretch(int targetWidth, int originalWidth) {
        float stretchPercentage = (targetWidth - originalWidth) / (float) originalWidth;
        return (stretchPercentage < VIDEO_STRETCH_ALLOWED) ? targetWidth : originalWidth;
    }

}
