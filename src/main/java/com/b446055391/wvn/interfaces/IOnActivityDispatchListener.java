/*
 * Generic callback that receives an int type and any number of arguments, and returns an arbitrary
 * Object.
 */
package com.b446055391.wvn.interfaces;

public interface IOnActivityDispatchListener {
	public Object onDispatchData(int type, Object... obj);
}
