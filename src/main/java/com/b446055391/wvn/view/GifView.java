/*
 * setGifResource decodes a raw resource into a Movie and resets the start time. onMeasure sizes
 * the view from the Movie's frame. onDraw picks the frame from the time since the first draw and
 * asks for another frame while the GIF has a length.
 */
package com.b446055391.wvn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource in a loop at its own size.
 */
public class GifView extends View {
    private Movie movie;
    private long startAt;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置要播放的 gif; 无法解码时什么也不画, 宽高为 0
     */
    public void setGifResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            // Movie.decodeStream returns null for data it cannot decode; movie then stays null,
            // and the getters report 0.
            movie = Movie.decodeStream(in);
        } finally {
            // The stream is closed even when decoding throws.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        // A 0 start makes the next onDraw take its own start time, so a new GIF plays from its
        // first frame.
        startAt = 0;
        // A software layer is needed to draw a Movie.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        requestLayout();
        invalidate();
    }

    public int getGifWidth() {
        return movie != null ? movie.width() : 0;
    }

    public int getGifHeight() {
        return movie != null ? movie.height() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or at-most spec from the parent override the GIF's own size.
        setMeasuredDimension(resolveSize(getGifWidth(), widthMeasureSpec),
                resolveSize(getGifHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startAt == 0) {
            startAt = now;
        }
        int duration = movie.duration();
        // Time is folded into one loop of the GIF: with a 1000 ms duration, 2350 ms after the
        // start shows frame time 350.
        movie.setTime(duration > 0 ? (int) ((now - startAt) % duration) : 0);
        // centred in the view
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        // A zero-length GIF draws as a still frame, so no more frames are requested.
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}
