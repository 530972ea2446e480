/*
 * Both callbacks pass only the item's position, not the item.
 */
package com.b446055391.wvn.listener;

/**
 * 列表项上的一对操作: 确定 / 取消
 */
public interface ResultCallback {
    void onResult(int position);

    void onResultCancel(int position);
}
