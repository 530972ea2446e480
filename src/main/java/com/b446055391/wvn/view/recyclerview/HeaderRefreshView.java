package com.b446055391.wvn.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部: a spinner and a line of text that follow the pull of a
 * {@link RecyclerViewWrap} (pull, release, refreshing).
 */
public class HeaderRefreshView extends LinearLayout implements RecyclerViewWrap.RefreshTrigger {

    private ProgressBar progressBar;
    private TextView tipText;

    public HeaderRefreshView(Context context) {
        this(context, null);
    }

    public HeaderRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(56));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        LayoutParams barParams = new LayoutParams(dp(20), dp(20));
        barParams.rightMargin = dp(8);
        addView(progressBar, barParams);

        tipText = new TextView(context);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipText.setTextColor(0xff666666);
        tipText.setText("下拉刷新");
        addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The text tells whether letting go now refreshes.
     */
    @Override
    public void onPull(int offset, int triggerHeight) {
        progressBar.setVisibility(View.GONE);
        tipText.setText(offset >= triggerHeight ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onRefresh() {
        progressBar.setVisibility(View.VISIBLE);
        tipText.setText("正在刷新...");
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(View.GONE);
        tipText.setText("下拉刷新");
    }
}
