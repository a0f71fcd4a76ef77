/*
 * Displays an image whose height follows its measured width through a width-to-height ratio.
 * setPlaceholderDimensions sets the ratio. Until a ratio is set and a drawable is present, the
 * view measures like a normal ImageView.
 */
package com.quatelin.sochicompanion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import javax.annotation.Nullable;

/**
 * A version of ImageView that calculates its height based on its own width and a ratio of width by height
 */
public class RatioFromWidthImageView extends ImageView {

    @Nullable
    private Float ratio;

    public RatioFromWidthImageView(Context context) {
        super(context);
    }

    public RatioFromWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioFromWidthImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * For example, 400 by 300 gives a ratio of about 1.333.
     */
    public void setPlaceholderDimensions(int width, int height){
        ratio = ((float) width) / height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio == null || getDrawable() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The width spec's size is used whatever its mode. A width of 720 with a ratio of 4/3
            // gives a height of 540.
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = Math.round(w / ratio);
            setMeasuredDimension(w, h);
        }
    }
}
