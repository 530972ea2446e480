/*
 * Draws a circular progress ring with the percentage written along an inner circle at the tip of
 * the progress arc. The constructor and initData turn the dp/sp sizes into pixels and set up three
 * paints. Every measure pass recomputes the arc and text-circle bounds from the measured size, and
 * onDraw uses those bounds. setProgress stores the value and triggers a redraw.
 */
package com.b446055391.wvn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.b446055391.app.utils.ScreenUtils;

/**
 * 带百分比文字的圆形进度条
 */
public class CircleNumberProgress extends View {

    private Context context;
    /**
     * 背景圆环画笔
     */
    private Paint trackPaint;
    private Paint progressPaint;

    /**
     * 最外层矩形尺寸
     */
    private RectF arcBounds;

    /**
     * 文字所在圆的外接矩形
     */
    private RectF textPathBounds;
    /**
     * 用于存储在圆上的文字路径
     */
    private Path path;

    /**
     * 文字画笔
     */
    private Paint textPaint;

    /**
     * 进度条画笔宽度
     */
    private int strokeWidthDp = 3;
    /**
     * strokeWidth and textSize are pixel values derived in initData from the dp/sp fields.
     * textRadius is the radius of the circle the text follows; it is set during measuring.
     */
    private int strokeWidth;
    /**
     * 文字大小
     */
    private int textSizeDp = 20;
    private int textSize;
    private int textRadius;

    /**
     * 进度
     */
    private int progress;

    /**
     * 背景色
     */
    private int trackColor = 0xffaaaaaa;

    /**
     * 进度条颜色
     */
    private int progressColor = 0xff67aae4;

    /**
     * 文字颜色
     */
    private int textColor = 0xffff0077;

    /**
     * 判断是否设置尺寸
     */

    private boolean sizeMeasured = false;

    public CircleNumberProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        trackPaint = new Paint();
        progressPaint = new Paint();
        textPaint = new Paint();
        arcBounds = new RectF();
        textPathBounds = new RectF();
        path = new Path();
        initData();
    }

    private void initData() {
        strokeWidth = ScreenUtils.dip2px(context, strokeWidthDp);
        textSize = ScreenUtils.sp2px(context, textSizeDp);

        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);

        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);

        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        // STROKE style on the text paint draws the percentage as outlined glyphs.
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 拿到尺寸开始计算各种
        getWidthAndHeight();
        sizeMeasured = true;
    }

    private void getWidthAndHeight() {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        int centerX = width / 2;
        int centerY = height / 2;

        // 初始化大圆弧的外接矩形区域
        int radius = height > width ? width / 2 : height / 2;
        Rect textRect = new Rect();
        String content = "100%";
        textPaint.getTextBounds(content, 0, content.length(), textRect);
        int h = textRect.height();

        // Shrinks the radius by half of whichever is larger, the stroke or the "100%" text height,
        // so both fit inside the view. For example, on a 200×300 view with text height 40 and
        // stroke 9, the radius is 100 − 20 = 80.
        radius = radius - (strokeWidth > h ? strokeWidth / 2 : h / 2);

        arcBounds.left = centerX - radius;
        arcBounds.top = centerY - radius;
        arcBounds.right = centerX + radius;
        arcBounds.bottom = centerY + radius;

        // The text circle sits half a text height inside the ring; in the example above textRadius
        // = 80 − 20 = 60.
        textRadius = radius - h / 2;
        // 初始化文字圆圈
        textPathBounds.left = centerX - textRadius;
        textPathBounds.top = centerY - textRadius;
        textPathBounds.right = centerX + textRadius;
        textPathBounds.bottom = centerY + textRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // The arc starts at the top (−90°) and runs clockwise; progress 25 gives a sweep of 25 /
        // 100 × 360 = 90°.
        canvas.drawArc(arcBounds, -90, (float) progress / 100 * 360, false, progressPaint);
        String content = progress + "%";
        float[] widths = new float[content.length()];
        textPaint.getTextWidths(content, 0, content.length(), widths);
        float sumWidth = 0;
        for (float width : widths) {
            sumWidth += width;
        }

        // Converts the text width into the angle of an arc of the same length on the text circle:
        // width / (2πr) × 360. For example, width 60 at radius 60 gives about 57.3°.
        float corner = (float) (sumWidth * 360f / 2 / Math.PI / textRadius);
        // Centres the text arc on the end of the progress arc by starting it half of corner before
        // progress × 3.6 − 90 degrees.
        path.addArc(textPathBounds, (float) progress * 3.6f - 90 - corner / 2, corner);
        canvas.drawTextOnPath(content, path, 0, 0, textPaint);
        // The path is reused, so it is cleared after each draw; otherwise arcs from earlier frames
        // would keep being added.
        path.reset();
    }

    public void setProgress(int progress) {
        // Stored as given; 100 draws a full ring. invalidate schedules onDraw.
        this.progress = progress;
        invalidate();
    }
}
