/*
 * Callbacks for subscribe and heart-image clicks, each identified by the item's position.
 */
package com.b446055391.wvn.interfaces;

/**
 * 预约,爱心事件
 */
public interface IOnSubscribeBtnListener{
	
	public void onSubscribe(int position);
	public void onHearImgeviewClick(int position);
}
