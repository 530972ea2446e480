/*
 * Two callbacks, each passing only an int position.
 */
package com.b446055391.wvn.listener;

/**
 * 两个按位置回传的事件: 添加与移除
 */
public interface PageLoadListener {
    void onLoadSuccess(int position);

    void onLoadFailed(int position);
}
