/*
 * Carries one item of a circle listing as plain fields with getters and setters and no logic. The
 * fields fall into two groups: the unprefixed ones (id through bbsReplys) describe the item
 * itself, and the topic-prefixed ones describe the topic it belongs to. Nothing links the two
 * groups, so which fields are filled depends only on whatever populates the bean; unset numbers
 * read as 0 and unset text and lists read as null.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Circle topic, or a reply with its topic.
 */
public class TopicBean implements Serializable {
    private int id;
    private String title;
    private String content;
    private String authorNickName;
    private String authorAvatar;
    private String createTime;
    private String pictures; // separated by CRLF
    /**
     * Counts are stored as given; nothing keeps replyCount in step with the size of bbsReplys.
     */
    private int replyCount;
    private int viewCount;
    private int focusCount;
    /**
     * Stored as plain ints with no range check; 0 when never set.
     */
    private int top;
    private int good;
    /**
     * May be null; getBbsReplys returns this same list, so changes made through it reach the bean.
     */
    private List<CommentItemBean> bbsReplys;
    /**
     * Set independently of id; nothing here checks whether the two agree or differ.
     */
    private int topicId;
    private String topicTitle;
    private String topicContent;
    private String topicAuthor;
    private String topicAvatar;
    private String topicTime;
    /**
     * Kept apart from replyCount and viewCount, so the item's own counts and its topic's counts
     * can be held at once.
     */
    private int topicReplyCount;
    private int topicViewCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAuthorNickName() {
        return authorNickName;
    }

    public void setAuthorNickName(String authorNickName) {
        this.authorNickName = authorNickName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the joined text unsplit; with the CRLF separator, "a.jpg\r\nb.jpg" holds two
     * pictures, and null or empty holds none.
     */
    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getFocusCount() {
        return focusCount;
    }

    public void setFocusCount(int focusCount) {
        this.focusCount = focusCount;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public List<CommentItemBean> getBbsReplys() {
        return bbsReplys;
    }

    public void setBbsReplys(List<CommentItemBean> bbsReplys) {
        this.bbsReplys = bbsReplys;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getTopicAuthor() {
        return topicAuthor;
    }

    public void setTopicAuthor(String topicAuthor) {
        this.topicAuthor = topicAuthor;
    }

    public String getTopicAvatar() {
        return topicAvatar;
    }

    public void setTopicAvatar(String topicAvatar) {
        this.topicAvatar = topicAvatar;
    }

    public String getTopicTime() {
        return topicTime;
    }

    public void setTopicTime(String topicTime) {
        this.topicTime = topicTime;
    }

    public int getTopicReplyCount() {
        return topicReplyCount;
    }

    public void setTopicReplyCount(int topicReplyCount) {
        this.topicReplyCount = topicReplyCount;
    }

    public int getTopicViewCount() {
        return topicViewCount;
    }

    public void setTopicViewCount(int topicViewCount) {
        this.topicViewCount = topicViewCount;
    }
}
