/*
 * Arranges children left to right in rows, starting a new row when the next child does not fit the
 * remaining width. onMeasure measures every child and groups them into FlowLine objects. onLayout
 * then walks those lines top to bottom, and each line stretches its children to share the spare
 * width evenly. onLayout depends on the lines list built by the most recent onMeasure.
 */
package com.b446055391.wvn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.b446055391.wvn.listener.PageLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定流布局
 */
public class FlowLayout extends ViewGroup {

    private FlowLine currentLine;
    List<FlowLine> lines = new ArrayList<>();
    int mMaxWidth;
    float itemSpacing;// item 的 space
    /**
     * Horizontal gap between items and vertical gap between rows, in pixels; both default to 0.
     */
    float lineSpacing;

    protected FlowLayout() {
        super(null);
    }

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PageLoadListener addAtListener;

    public void setAddAtListener(PageLoadListener addAtListener) {
        this.addAtListener = addAtListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lines are rebuilt on every measure pass, so stale groupings from an earlier width never
        // survive.
        lines.clear();
        currentLine = null;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        mMaxWidth = widthSize - getPaddingLeft() - getPaddingRight();  // 最大宽度为父容器的宽度
        int mHeightSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Each child is measured against the parent's own specs, so a child is never given
            // more than the available width.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);  // 测量每个ChildView的大小
            if (currentLine == null) {
                currentLine = new FlowLine(mMaxWidth, itemSpacing);
                currentLine.addView(childView);
                lines.add(currentLine);
            } else if (currentLine.fits(childView)) {
                currentLine.addView(childView);
            } else {
                currentLine = new FlowLine(mMaxWidth, itemSpacing);
                currentLine.addView(childView);
                lines.add(currentLine);
            }
        }

        /*****计算高度******/
        mHeightSize = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < lines.size(); i++) {
            mHeightSize += lines.get(i).height;
        }
        // 每行之间存在间距
        mHeightSize += (lines.size() - 1) * lineSpacing;

        setMeasuredDimension(widthSize, mHeightSize);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left, top;
        left = getPaddingLeft();
        top = getPaddingTop();
        for (int i = 0; i < lines.size(); i++) {
            FlowLine line = lines.get(i);
            line.layoutViews(top, left);
            top += line.height;
            if (i != lines.size() - 1) {
                top += lineSpacing;
            }
        }
    }

    /**
     * 行（根据行宽装LIST）
     */
    class FlowLine {
        int maxWidth;
        int height;
        int lineWidth;
        List<View> lineViews;
        float spacing;

        FlowLine(int maxWidth, float spacing) {
            lineViews = new ArrayList<View>();
            this.maxWidth = maxWidth;
            this.spacing = spacing;
        }

        /**
         * 添加一个view
         */
        void addView(View child) {
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (lineViews.size() == 0) {//此行一个都没有添加过
                if (childWidth > maxWidth) {//如果这个child的宽大于一行的宽，就让占满一行
                    // A first child wider than the line is counted as exactly maxWidth, so
                    // lineWidth never exceeds maxWidth for a single-child line.
                    lineWidth = maxWidth;
                    height = childHeight;
                } else {
                    lineWidth = childWidth;
                    height = childHeight;
                }
            } else {
                //此行之前添加过东西
                lineWidth = (int) (childWidth + spacing + lineWidth);//累计行宽
                height = height > childHeight ? height : childHeight;  // 获取最大的高度
            }
            lineViews.add(child);
        }

        /**
         * 此行能否容纳这个child
         *
         * @param child view
         * @return fits
         */
        boolean fits(View child) {
            // A child fits when its width is at most maxWidth − lineWidth − spacing. For example,
            // with maxWidth 500, lineWidth 300 and spacing 10, a child up to 190 pixels wide fits.
            return lineViews.size() == 0 || !(child.getMeasuredWidth() > maxWidth - lineWidth - spacing);//如果 当前行已添加过view的宽度大于等于 一行总布置空间，则不能再添加了 ，在else处理 addline
        }


        /**
         * 每个item布局
         *
         * @param t topSpace this.top 顶部的高度
         * @param l leftSpace 当前行的左侧已经空出的地方
         */
        void layoutViews(int t, int l) {
            //lineWidth <= maxWidth
            int surplusWidth = maxWidth - lineWidth;//最多空出多少
            // The spare width is split evenly using integer division before conversion to float.
            // For example, 100 pixels over 3 views gives 33 each, and 1 pixel stays unused at the
            // right.
            float average = surplusWidth / lineViews.size();
            for (View v : lineViews) {
                int width = v.getMeasuredWidth();
                int height = v.getMeasuredHeight();
                //精确模式测量控件大小
                int exactlyW = MeasureSpec.makeMeasureSpec(width + (int) average, MeasureSpec.EXACTLY);
                int exactlyH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                // Re-measures each child at exactly its widened size, so the widths given to
                // layout match what the child draws.
                v.measure(exactlyW, exactlyH);

                width = v.getMeasuredWidth();
                int right = l + width;
                // Each child keeps its own height and is top-aligned within the row, so shorter
                // children leave space below them.
                v.layout(l, t, right, t + height);
                l = (int) (l + (width + spacing));
            }
        }
    }

}
