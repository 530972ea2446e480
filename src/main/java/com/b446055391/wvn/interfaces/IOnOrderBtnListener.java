/*
 * Callbacks for order buttons, each action receiving the order_id, plus one for a timer ending
 * that takes no id.
 */
package com.b446055391.wvn.interfaces;

public interface IOnOrderBtnListener{
	
	public void onCallPhone(int order_id);
	public void onCancle(int order_id);
	public void onCommit(int order_id);
	public void onAddOrder(int order_id);
	public void onTimerFinish();
	public void onAddress(int order_id);
	
}
