/*
 * Same shape as the activity dispatcher: an int type, varargs arguments and an Object result.
 */
package com.b446055391.wvn.interfaces;

public interface IOnFragmentDispatchListener {
	public Object onDispatchData(int type, Object... obj);
}
