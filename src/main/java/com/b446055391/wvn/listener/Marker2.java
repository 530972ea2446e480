package com.b446055391.wvn.listener;

/**
 * 标记接口: 懒加载Fragment的宿主Activity实现它
 */
public interface Marker2 {
}
