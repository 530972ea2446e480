package com.b446055391.wvn.interfaces;

public interface IOnHomeItemViewlistener{

	public void onDetail(int position);

	/**
	 * Takes an id rather than a list position, unlike onDetail.
	 */
	public void onLoadMore(int id);
	
	
	public void onSubscribe(int id, int position);
	
	
	
	/**
	 * 点击二级菜单列表 里面的项目
	 * @param group 二级列表索引
	 * @param position item 索引
	 */
	public void onChildItemClick(int group,int position);
}
