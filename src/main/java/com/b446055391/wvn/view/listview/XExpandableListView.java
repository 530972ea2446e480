package com.b446055391.wvn.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.b446055391.wvn.R;

/**
 * {@link SExpandableListView} with pull to refresh: dragging down while the first row is at the
 * top opens a header; letting go past {@link #REFRESH_DISTANCE_DP} calls
 * {@link XListViewListener#onRefresh2()} and the header stays until {@link #stopRefresh()}.
 */
public class XExpandableListView extends SExpandableListView {
    private static final int REFRESH_DISTANCE_DP = 60;
    private final TextView header;
    private final int refreshDistance;
    private boolean pullRefreshEnabled;
    private boolean refreshing;
    private float downY = -1;
    private int pulled;
    private XListViewListener listener;

    public XExpandableListView(Context context) {
        this(context, null);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshDistance = (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(getResources().getColor(R.color.ui_text_hint));
        header.setVisibility(View.GONE);
        addHeaderView(header, null, false);
    }

    public void setPullRefreshEnable(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnable(boolean enabled) {
        setLoadingMoreEnabled(enabled);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
        setmLoadingListener(listener);
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        finishLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullRefreshEnabled && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0) {
                        downY = ev.getY();
                    }
                    // The header follows half the finger's travel.
                    pulled = getFirstVisiblePosition() == 0 ? Math.max(0, (int) ((ev.getY() - downY) / 2)) : 0;
                    setHeaderHeight(pulled);
                    header.setText(pulled >= refreshDistance ? "松开刷新" : "下拉刷新");
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    if (pulled >= refreshDistance && listener != null) {
                        refreshing = true;
                        setHeaderHeight(refreshDistance);
                        header.setText("正在刷新...");
                        listener.onRefresh2();
                    } else {
                        setHeaderHeight(0);
                    }
                    pulled = 0;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        header.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        header.setHeight(height);
    }

    public interface XListViewListener extends LoadMoreListener {
        void onRefresh2();
    }
}
