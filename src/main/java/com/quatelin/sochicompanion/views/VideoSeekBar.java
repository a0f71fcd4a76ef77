package com.quatelin.sochicompanion.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.quatelin.sochicompanion.R;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Draws its own track, markers, progress and thumb; only the indeterminate state falls back to
 * SeekBar's own drawing.
 */
public class VideoSeekBar extends SeekBar {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dropShadowPaint = new Paint();
    private Drawable background;
    private Drawable cueMarkerBackground;
    private Drawable progressBackground;
    // player is playing an advert
    private Drawable progressAdvertBackground;
    private Drawable adMarkerBackground;
    // Between 0 and the max of the seekbar
    private MarkerHolder adMarkerHolder = new ListMarkerHolder();
    private MarkerHolder cueMarkerHolder = new ListMarkerHolder();
    private Range bufferedRange = new Range();
    /**
     * The range of seekable points.
     */
    private Range seekableRange = new Range();
    private Drawable clientLivePointBackground;
    private Bitmap thumbImage, thumbDisabledImage, thumbPressedImage;
    private float thumbHalfHeight;
    private float thumbHalfWidth;
    private boolean scrubbingAllowed = true;
    private float padding;
    private boolean advertPlaying;

    public VideoSeekBar(Context context) {
        super(context);
        init();
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        final Resources resources = getResources();
        assert resources != null;

        dropShadowPaint.setColor(resources.getColor(R.color.grey2));
        dropShadowPaint.setStrokeWidth(0);

        background = resources.getDrawable(R.drawable.msb_normal_bg);
        progressBackground = resources.getDrawable(R.drawable.msb_progress_normal_bg);
        progressAdvertBackground = resources.getDrawable(R.drawable.msb_progress_ad_bg);

        adMarkerBackground = resources.getDrawable(R.drawable.msb_mark_bg);
        cueMarkerBackground = resources.getDrawable(R.drawable.msb_cue_bg);
        clientLivePointBackground = resources.getDrawable(R.drawable.msb_clp_bg);

        thumbImage = BitmapFactory.decodeResource(resources, R.drawable.scrubber);
        // The pressed and disabled thumbs reuse the normal bitmap, so drawThumb's choice between
        // them shows no visible difference.
        thumbPressedImage = thumbImage;
        thumbDisabledImage = thumbImage;

        thumbHalfWidth = 0.5f * thumbImage.getWidth();
        thumbHalfHeight = 0.5f * thumbImage.getHeight();
        // Padding equal to half the thumb width keeps the whole thumb inside the view at progress
        // 0 and at max.
        padding = thumbHalfWidth;
    }

    public MarkerHolder getAdMarkerHolder() {
        return adMarkerHolder;
    }

    public MarkerHolder getCueMarkerHolder() {
        return cueMarkerHolder;
    }

    public void setAdvertPlaying(boolean advertPlaying) {
        this.advertPlaying = advertPlaying;
    }

    public void setScrubbingAllowed(boolean scrubbingAllowed) {
        // This flag also decides whether onDraw draws the thumb at all.
        this.scrubbingAllowed = scrubbingAllowed;
        // disable touch events when the thumb is hidden. Clicking the seekbar
        // will then have no effect
        setEnabled(scrubbingAllowed);
    }

    /**
     * Both ends must lie in 0..getMax(); if either does not, the range collapses to 0..0. A redraw
     * is requested only when the stored values change.
     */
    public void setRange(int start, int end, RangeType type) {
        boolean changed = false;
        if (start > getMax() || start < 0 || end > getMax() || end < 0) {
            start = end = 0;
        }
        switch (type) {
            case BUFFER:
                changed = bufferedRange.start != start || bufferedRange.end != end;
                bufferedRange.start = start;
                bufferedRange.end = end;
                break;
            case SEEK:
                changed = seekableRange.start != start || seekableRange.end != end;
                seekableRange.start = start;
                seekableRange.end = end;
                break;
        }
        if (changed) {
            invalidate();
        }
    }

    @Override
    public void onDraw(@Nonnull Canvas canvas) {
        if (isIndeterminate()) {
            super.onDraw(canvas);
            return;
        }
        // Fraction of the bar played, e.g. progress 300 of max 1000 gives 0.3.
        final float scale = (float) getProgress() / getMax();

        // draw seekbar background
        int fromX = (int) padding;
        // Each later step paints over the earlier ones: track, cue markers, ad markers, progress,
        // shadow line, thumb.
        int fromY = getTop(background);
        int toX = (int) (getWidth() - padding);
        int toY = getBottom(background);
        if (background != null) {
            background.setBounds(fromX, fromY, toX, toY);
            background.draw(canvas);
        }

        // draw cue markers
        if (cueMarkerBackground != null) {
            List<Marker> cueMarkers = cueMarkerHolder.getMarkers();
            for (Marker cue : cueMarkers) {
                drawRange(canvas, cueMarkerBackground,
                        cue.getRelativeStart(), cue.getRelativeEnd());
            }
        }

        // draw markers for ads
        if (adMarkerBackground != null) {
            List<Marker> adMarkers = adMarkerHolder.getMarkers();
            for (Marker adMarker : adMarkers) {
                drawRange(canvas, adMarkerBackground, adMarker.getRelativeStart(),
                        adMarker.getRelativeEnd());
            }
        }

        // and on top of that the progress, with the advert background during ads
        drawRange(canvas, advertPlaying ? progressAdvertBackground : progressBackground, 0, getProgress());

        // draw a darker line on bottom of the seekbar that looks like a drop shadow
        canvas.drawLine(fromX, toY, toX, toY, dropShadowPaint);

        // Draw the thumb
        if(scrubbingAllowed) {
            // drawThumb receives a screen x coordinate, not a fraction.
            drawThumb(normalizedToScreen(scale), canvas);
        }
    }

    /**
     * Maps 0..1 onto the padded track, e.g. width 400 and padding 10 map 0.5 to 10 + 380 * 0.5 =
     * 200.
     */
    private float normalizedToScreen(double normalizedCord) {
        return (float) (padding + (getWidth() - 2 * padding) * normalizedCord);
    }

    /**
     * from and to are in progress units (0..getMax()). Nothing is drawn when to is 0 or less, or
     * when the span in pixels is narrower than the drawable's intrinsic width, so very short
     * markers can vanish; an intrinsic width of -1 never blocks drawing.
     */
    private void drawRange(Canvas canvas, Drawable drawable, float from, float to) {
        if (to > 0 && drawable != null) {
            final float fromScale = from / getMax();
            final float toScale = to / getMax();
            final int fromX = (int) normalizedToScreen(fromScale);
            final int fromY = getTop(drawable);
            final int toX = (int) normalizedToScreen(toScale);
            final int toY = getBottom(drawable);
            if (drawable.getIntrinsicWidth() <= toX - fromX) {
                drawable.setBounds(fromX, fromY, toX, toY);
                drawable.draw(canvas);
            }
        }
    }

    /**
     * The disabled image takes precedence over the pressed one; the bitmap is centred on x and on
     * the view's vertical middle.
     */
    private void drawThumb(float scale, Canvas canvas) {
        Bitmap pictureThumb = thumbImage;
        if (!isEnabled())
            pictureThumb = thumbDisabledImage;
        else if (isPressed())
            pictureThumb = thumbPressedImage;
        canvas.drawBitmap(pictureThumb, scale - thumbHalfWidth, 0.5f * getHeight() - thumbHalfHeight, bitmapPaint);
    }

    private int getDrawableHeight(Drawable drawable) {
        int height = drawable.getIntrinsicHeight();
        // A Drawable reports -1 when it has no intrinsic height; such drawables get a third of the
        // view height.
        if (height == -1)
            height = getHeight() / 3;
        return height;
    }

    /**
     * Centres the drawable vertically, e.g. view height 30 and drawable height 10 give top 10;
     * drawables at least as tall as the view start at 0.
     */
    private int getTop(Drawable drawable) {
        final int height = getDrawableHeight(drawable);
        return height >= getHeight() ? 0 : (getHeight() - height) / 2;
    }

    /**
     * Pairs with getTop: the same example gives bottom 20, and tall drawables end at the view
     * height.
     */
    private int getBottom(Drawable drawable) {
        final int height = getDrawableHeight(drawable);
        return height >= getHeight() ? getHeight() : (getHeight() - height) / 2 + height;
    }

    static class Range {
        float start, end;
    }

    public enum RangeType {BUFFER, SEEK}

    public interface MarkerHolder {

        /**
         * Remove all the markers.
         */
        void clear();

        /**
         * Add a new marker. The marker will be shown on seek bar
         *
         * @param marker {@link Marker} object
         */
        void addMarker(Marker marker);

        /**
         * Remove {@link Marker} from this holder
         *
         * @param marker {@link Marker} object
         */
        void removeMarker(Marker marker);

        /**
         * Get a list of added regular markers
         *
         * @return List of {@link Marker} objects
         */
        List<Marker> getMarkers();
    }

    /**
     * Non-static so addMarker can check against the enclosing seek bar's current max; markers
     * already added are not rechecked if the max changes later.
     */
    public class ListMarkerHolder implements MarkerHolder {

        private List<Marker> markers = new ArrayList<>();

        @Override
        public void clear() {
            markers.clear();
        }

        @Override
        public void addMarker(Marker marker) {
            if (marker == null)
                throw new IllegalArgumentException("marker null");
            // Ends are checked against max only when the marker is added; start may equal end.
            int start = marker.getRelativeStart(), end = marker.getRelativeEnd(), max = getMax();
            if (start > end)
                throw new IllegalArgumentException("marker start (" + start + ") after end (" + end + ")");
            if (start > max)
                throw new IllegalArgumentException("marker start (" + start + ") after max (" + max + ")");
            if (end > max)
                throw new IllegalArgumentException("marker end (" + end + ") after max (" + max + ")");
            markers.add(marker);
        }

        @Override
        public void removeMarker(Marker marker) {
            // Removal goes through Marker.equals, so the first marker with the same start and end
            // is removed, even a different instance with another time or duration.
            markers.remove(marker);
        }

        @Override
        public List<Marker> getMarkers() {
            // Returns the held list itself, so later adds and removes show through and callers can
            // modify it.
            return markers;
        }
    }

    /**
     * The class that describes values and size of marker object. The size and position of marker will be calculated
     * between 0 and max of the seek bar
     */
    public static class Marker {
        private int relativeStart, relativeEnd;

        private long time;

        private long duration;

        private Marker(int start, int end) {
            this.relativeStart = start;
            this.relativeEnd = end;
        }

        /**
         * Creates new instance of {@link Marker} taking into account video start time and playback duration
         *
         * @param time                  Marker's absolute start time, example: 100 seconds from beginning of stream
         * @param duration              Marker's duration
         * @param videoStartTime        Video's absolute start time, example: stream can start at 100 and end at 1000, so the video
         *                              duration will be 900 / meaning its not always zero as we know
         * @param videoPlaybackDuration Video's playback duration , must correspond to the seekbar's max
         * @param seekBarMax            The max of the seek bar
         * @return An instance of {@link Marker}
         */
        public static Marker createMarker(long time,
                                          long duration,
                                          long videoStartTime,
                                          long videoPlaybackDuration,
                                          int seekBarMax) {
            int start = 0, end = 0;
            // A non-positive playback duration leaves the marker at 0..0 instead of dividing by
            // zero.
            if (videoPlaybackDuration > 0) {
                long startTime = time - videoStartTime;
                long endTime = startTime + duration;
                // Example: time 250, videoStartTime 100, duration 45, playback 900, max 1000 give
                // start (int)(150 / 900 * 1000) = 166 and end (int)(195 / 900 * 1000) = 216. The
                // int cast truncates toward zero.
                start = (int) (startTime / (float) videoPlaybackDuration * seekBarMax);
                end = (int) (endTime / (float) videoPlaybackDuration * seekBarMax);
                // If the duration of the marker is less than the seek bar's
                // max. The position and width might end up being zero because
                // of the round.
                if(start == end)
                {
                    // If not, increment the width. Note that will cause an
                    // error around 1%.
                    end = start + 1;
                }
                // End is clamped before the snap below, so a marker reaching max keeps a negative
                // start; the snap applies only while end is under max.
                if (end > seekBarMax) {
                    end = seekBarMax;
                }

                // Snap markers that start before the beginning back to position 0
                if (start < 0 && end < seekBarMax)
                    start = 0;
            }
            Marker newMarker = new Marker(start, end);
            newMarker.setDuration(duration);
            newMarker.setTime(time);
            return newMarker;
        }

        public int getRelativeStart() {
            return relativeStart;
        }

        public int getRelativeEnd() {
            return relativeEnd;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * equals depends on these values, so updating a marker already in a holder changes which
         * marker removeMarker will match.
         */
        public void updateMarker(int start, int end) {
            this.relativeEnd = end;
            this.relativeStart = start;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Marker other = (Marker) obj;
            // Only the positions are compared; time and duration are ignored.
            return relativeStart == other.relativeStart && relativeEnd == other.relativeEnd;
        }

        @Override
        public String toString() {
            return "Marker = { relativeStart = " + relativeStart + ", relativeEnd = " + relativeEnd +
                    ", duration = " + duration + ", time = " + time + "}";
        }
    }
}
