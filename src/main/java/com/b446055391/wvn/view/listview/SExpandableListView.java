package com.b446055391.wvn.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.b446055391.wvn.R;

/**
 * ExpandableListView that asks its {@link LoadMoreListener} for the next page when the last row
 * comes into view. A footer shows the state; after {@link #setNoMore(boolean)} no more pages are
 * asked for until it is cleared.
 */
public class SExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private final TextView footer;
    private boolean loadingMoreEnabled;
    private boolean loading;
    private boolean noMore;
    private LoadMoreListener loadMoreListener;

    public SExpandableListView(Context context) {
        this(context, null);
    }

    public SExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setTextColor(getResources().getColor(R.color.ui_text_hint));
        footer.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        showFooter();
    }

    public void setmLoadingListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        showFooter();
    }

    /**
     * 本页加载完成, 还有下一页
     */
    public void finishLoadMore() {
        loading = false;
        showFooter();
    }

    /**
     * 已加载完最后一页
     */
    public void finishNoMore() {
        setNoMore(true);
    }

    /**
     * 加载失败: 下次滑到底部时重试
     */
    public void failLoadMore() {
        loading = false;
        if (loadingMoreEnabled) {
            footer.setText("加载失败, 上拉重试");
        }
    }

    private void showFooter() {
        footer.setVisibility(loadingMoreEnabled ? View.VISIBLE : View.GONE);
        footer.setText(noMore ? "没有更多了" : loading ? "正在加载..." : "上拉加载更多");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows beyond the header and footer counts: only ask when the footer itself is in view and
        // the list holds more than the headers and footer.
        if (loadingMoreEnabled && !loading && !noMore && loadMoreListener != null
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            showFooter();
            loadMoreListener.onLoadMore();
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
