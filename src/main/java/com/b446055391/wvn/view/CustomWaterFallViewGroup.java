/*
 * Lays out a list of tag strings as wrapped rows: a vertical LinearLayout holds horizontal rows
 * inflated from item_water_fall_h, and each row holds tag views. onMeasure records the usable
 * width, and rebuildItems uses it to decide where each row breaks. Entries equal to "@addAt" show
 * an add icon. Clicking the last item reports its position through onLoadSuccess. A long press on
 * a plain tag removes it, reports it through onLoadFailed and rebuilds the rows.
 */
package com.b446055391.wvn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b446055391.wvn.R;
import com.b446055391.wvn.listener.PageLoadListener;
import com.b446055391.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * WaterFullViewGroup
 */
public class CustomWaterFallViewGroup extends LinearLayout {

    /**
     * The wrap width used by rebuildItems. It stays 1280 until the first onMeasure, so rows built
     * before measuring break at that width.
     */
    private int mMaxWidth = 1280;
    private Context context;
    private PageLoadListener addAtListener;

    public void setAddAtListener(PageLoadListener addAtListener) {
        this.addAtListener = addAtListener;
    }

    /**
     * Items before startIndex get no click or long-click handling, so index 0 is never clickable
     * or removable.
     */
    private int startIndex = 1;
    private int endIndex = 0;

    public CustomWaterFallViewGroup(Context context) {
        super(context);
        this.context = context;
        init();
        // 尚未添加到父容器时没有布局参数
        if (this.getLayoutParams() != null) {
            this.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
    }

    public CustomWaterFallViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // The usable width is the spec size minus horizontal padding.
        mMaxWidth = widthSize - getPaddingLeft() - getPaddingRight();  // 最大宽度为父容器的宽度

        CommonUtils.logString("hhhhhhhhhhh="+heightMeasureSpec, new String[0]);
        CommonUtils.logString("wwwwwwwwwww="+widthSize, new String[0]);
        // Reports the screen width as limited by the width spec, and keeps the height computed by
        // the LinearLayout measure above.
        setMeasuredDimension(resolveSize(context.getResources().getDisplayMetrics().widthPixels, widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private List<String> items = new ArrayList<>();
    private int maxAtCount = 3;

    /**
     * @param addTags 二次标签
     */
    public void setData(List<String> addTags) {
        // Stores the caller's list itself, not a copy, so the removal done by a long press also
        // changes that list.
        this.items = addTags;
        rebuildItems();
    }

    private void rebuildItems() {
        removeAllViews();
        int totalWidth = 0;
        LinearLayout lineLayout = (LinearLayout) android.view.View.inflate(context,
                R.layout.item_water_fall_h, null);
        // A first row is always added, even when the list is empty.
        addView(lineLayout);
        for (int index = 0; index < items.size(); index++) {
            String tag = items.get(index);
            View tagView = View.inflate(context, R.layout.water_fall_textview,
                    null);
            TextView textView = tagView.findViewById(R.id.water_fall_textview);

            if ("@addAt".equals(tag)) {
                textView.setText("  ");
                if(index < maxAtCount +1){
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_at_add, 0);
                }
            } else {
                textView.setText(tag);
            }
            // Each tag is measured unconstrained to get its natural width for the wrap decision.
            tagView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int measuredWidth = tagView.getMeasuredWidth();
            int tempWidth = totalWidth + measuredWidth;
            // Starts a new row when the running width would exceed mMaxWidth. For example, with
            // mMaxWidth 600 and widths 250, 250, 200, the first two share a row (500), and the
            // third starts a new row with total 200.
            if (tempWidth > mMaxWidth) {// 需要新添加一行
                totalWidth = measuredWidth;
                lineLayout = (LinearLayout) android.view.View.inflate(context,
                        R.layout.item_water_fall_h, null);
                addView(lineLayout);
            } else {// 仍然在同一行中
                totalWidth = tempWidth;

            }

            lineLayout.addView(tagView);

            // 给标签设置点击事件
            if (index >= startIndex && index < items.size()) {
                final int position = index;
                tagView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonUtils.logString("您点击了"+items.get(position), new String[0]);
                        if (addAtListener != null) {
                            // Only the last item responds to a click, and only when its position
                            // is at most maxAtCount; otherwise the count is just logged.
                            if (position==items.size() -1) {
                                if (position<maxAtCount+1) {
                                    addAtListener.onLoadSuccess(position);
                                }else {
                                    CommonUtils.logString("maxAtNumsize="+ maxAtCount, new String[0]);
                                }
                            }
                        }
                    }

                });
                //添加长按点击事件
                if (!"@addAt".equals(tag)) {
                    tagView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Removes the tag at the position captured when the rows were built.
                            // Rebuilding right after re-captures positions, so later long presses
                            // use fresh indices. Returning false lets the event continue to other
                            // handlers.
                            items.remove(position);
                            if (addAtListener != null) {
                                addAtListener.onLoadFailed(position);
                            }
                            rebuildItems();
                            return false;
                        }
                    });
                }
            }
        }
    }
}
