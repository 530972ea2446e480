/*
 * Dialog callbacks for confirm and cancel, each passed the dialog's int type.
 */
package com.b446055391.wvn.interfaces;

public interface IOnTipListener{
	
	
	/**
	 * 确认事件
	 */
	public void dialogOk(int type);
	
	
	/**
	 * 取消事件
	 */
	public void dialogCancle(int type);

}
