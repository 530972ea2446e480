/*
 * One-method callback whose only argument is an int position.
 */
package com.b446055391.wvn.listener;

/**
 * 列表项点击, 回传被点击项的位置
 */
public interface CountListener {
    void onCount(int position);
}
