/*
 * Holds one message: id, title, body, creation time, read flag, a type and subtype pair, and a
 * push result. Each field has a plain getter and setter with no checks.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Message.
 */
public class MessageBean implements Serializable {
    private int id;
    private String msgTitle;
    private String msgBody;
    private String createTime;
    /**
     * An unset hasRead is 0, so a newly built bean reads as unread.
     */
    private int hasRead; // 0: unread, 1: read
    /**
     * msgType and subType are separate ints, and nothing here checks that a subType fits its
     * msgType.
     */
    private int msgType;
    private int subType;
    /**
     * Stored as raw text and neither parsed nor validated here, so bad JSON only fails where a
     * reader parses it.
     */
    private String pushResult; // JSON text

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getPushResult() {
        return pushResult;
    }

    public void setPushResult(String pushResult) {
        this.pushResult = pushResult;
    }
}
