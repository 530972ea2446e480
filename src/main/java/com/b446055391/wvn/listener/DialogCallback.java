package com.b446055391.wvn.listener;

/**
 * 提示框按钮事件, 参数为创建对话框时传入的类型
 */
public interface DialogCallback {
    /**
     * 关闭按钮: 只关闭对话框
     */
    void onDialogDismiss(int type);

    /**
     * 操作按钮: 执行对话框所问的操作
     */
    void onDialogCancel(int type);
}
