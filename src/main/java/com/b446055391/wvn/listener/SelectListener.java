package com.b446055391.wvn.listener;

/**
 * 列表选中事件
 */
public interface SelectListener {
    /**
     * @param position 被点击项的位置
     */
    void onSelect(int position);
}
