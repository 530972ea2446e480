/*
 * Keeps a rounded-rectangle path matching the view's size, rebuilt in onSizeChanged, and clips
 * every draw of the ImageView's content to it.
 */
package com.b446055391.wvn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose corners are cut round.
 */
public class CustomRoundAngleImageView extends ImageView {
    private static final float RADIUS_DP = 6;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 6 dp radius becomes pixels once; on a density-3 screen it is 18 px.
        radius = RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        // The path is cleared before the new shape is added, or the old size's outline would stay
        // in the clip.
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring the canvas keeps the clip from reaching whatever is drawn after
        // this view.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
