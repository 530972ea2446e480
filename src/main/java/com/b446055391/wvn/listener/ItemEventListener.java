/*
 * Insert and remove pass a range: start 3 with count 2 means positions 3 and 4.
 */
package com.b446055391.wvn.listener;

/**
 * 列表项的点击, 长按, 插入与移除
 */
public interface ItemEventListener {
    void onItemClick(int position);

    void onItemLongClick(int position);

    void onItemInserted(int positionStart, int itemCount);

    void onItemRemoved(int positionStart, int itemCount);
}
