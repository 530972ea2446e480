/*
 * Per-item callbacks for a topic list's like, comment, report, down and poster-avatar taps, each
 * identified by position.
 */
package com.b446055391.wvn.interfaces;

public interface ITopicBtnListener{
	
	
	/**
	 * 点赞
	 */
	public void likeClick(int position);
	
	
	/**
	 * 评论
	 */
	public void commentClick(int position);
	
	/**
	 * 举报
	 */
	public void reportClick(int position);
	/**
	 * 点踩
	 */
	public void downClick(int position);
	/**
	 * 发布者头像点击
	 */
	public void userImageClick(int position);
	

}
