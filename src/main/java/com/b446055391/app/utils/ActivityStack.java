/*
 * Keeps one shared stack of activities: callers push and remove them, and finishAll finishes each
 * one still held and then empties the stack.
 */
package com.b446055391.app.utils;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

	private static ActivityStack activityStack;
	private Stack<Activity> activities = new Stack<>();

	public static ActivityStack getInstance() {
		if (activityStack == null) {
			activityStack = new ActivityStack();
		}
		return activityStack;
	}

	public void push(Activity activity) {
		activities.addElement(activity);
	}

	public void remove(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
		}
	}

	public void finishAll() {
		synchronized (activities) {
			for (Activity act : activities) {
				act.finish();
			}
			// The stack is emptied only after the loop, so iteration never sees it change.
			activities.clear();
		}
	}

}
