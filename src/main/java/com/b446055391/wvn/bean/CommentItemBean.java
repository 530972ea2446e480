/*
 * Holds one reply to a circle topic: the replier's nickname and avatar, the text, the creation
 * time, up and down counts, a best marker and a viewpoint code. up and down are separate counters
 * and viewpoint is a separate field, and the bean keeps no link between them. Setting viewpoint to
 * 2, for example, leaves down unchanged, so any change to a vote must update the count and the
 * code itself.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Reply to a circle topic.
 */
public class CommentItemBean implements Serializable {
    private int id;
    private String replyNickName;
    private String replyAvatar;
    private String content;
    private String createTime;
    private int up;
    private int down;
    /**
     * best is an int flag with no values defined here, and an unset field reads 0.
     */
    private int best;
    private int viewpoint; // 1: up, 2: down

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    public String getReplyAvatar() {
        return replyAvatar;
    }

    public void setReplyAvatar(String replyAvatar) {
        this.replyAvatar = replyAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getDown() {
        return down;
    }

    public void setDown(int down) {
        this.down = down;
    }

    public int getBest() {
        return best;
    }

    public void setBest(int best) {
        this.best = best;
    }

    public int getViewpoint() {
        return viewpoint;
    }

    public void setViewpoint(int viewpoint) {
        this.viewpoint = viewpoint;
    }
}
