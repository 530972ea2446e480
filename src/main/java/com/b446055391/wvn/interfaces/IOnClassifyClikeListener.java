/*
 * Callback invoked with the position of a checked classify entry.
 */
package com.b446055391.wvn.interfaces;

public interface IOnClassifyClikeListener{
	
	public void onCheck(int position);

}
