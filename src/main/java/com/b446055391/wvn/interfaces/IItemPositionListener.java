/*
 * Callback that reports a clicked item by its position index.
 */
package com.b446055391.wvn.interfaces;

public interface IItemPositionListener{
	
	public void onClickPosition(int position);
}
