/*
 * Three-way dialog callbacks for two item choices and cancel, each given an int type.
 */
package com.b446055391.wvn.interfaces;

public interface IOnTipListeners{
	
	
	/**
	 * 确认事件
	 */
	public void dialogItem1(int type);
	
	
	/**
	 * 取消事件
	 */
	public void dialogCancle(int type);
	public void dialogItem2(int type);

}
