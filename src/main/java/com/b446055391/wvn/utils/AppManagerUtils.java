/*
 * Keeps a process-wide stack of activities so screens can be closed together. Activities join with
 * addActivity and leave with remove, and finishAllActivity finishes every entry and then empties
 * the stack.
 */
package com.b446055391.wvn.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 栈管理,把当前的activity信息添加到栈中,统一关闭,将需要保留的页面在栈中删除即可.
 *
 */
public class AppManagerUtils {
    private static AppManagerUtils mInstance;
    private Stack<Activity> mStack;

    public AppManagerUtils() {
        mStack = new Stack<Activity>();
    }

    public static AppManagerUtils getInstance() {
        // Created lazily with no locking; the public constructor can still build separate stacks.
        if (mInstance == null) {
            mInstance = new AppManagerUtils();
        }
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mStack.addElement(activity);
    }

    public Activity getLastActivity() {
        // Throws on an empty stack, because the index becomes -1.
        return mStack.get(mStack.size() - 1);
    }

    /**
     * 关闭应用程序--结束所有活动的activity
     */
    public void finishAllActivity() {
        synchronized (mStack) {
            for (Activity activity : mStack) {
                activity.finish();
            }
            mStack.clear();
        }
    }

    public void remove(Activity mActivity) {
        if (mStack.contains(mActivity)) {
            mStack.removeElement(mActivity);
        }
    }
}
