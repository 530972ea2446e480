/*
 * Two callbacks, each passing only the position of the item.
 */
package com.b446055391.wvn.listener;

/**
 * 侧滑列表项: 滑出的操作按钮与整行点击
 */
public interface ScrollListener {
    void onScrollStart(int position);

    void onScrollEnd(int position);
}
