/*
 * Five callbacks, each passing only the item's position, so implementers look the item up
 * themselves.
 */
package com.b446055391.wvn.listener;

/**
 * 话题与评论列表项上的按钮事件
 */
public interface PageEventListener {
    void onCommentClick(int position);

    void onLikeClick(int position);

    void onDownClick(int position);

    void onViewsClick(int position);

    void onAvatarClick(int position);
}
