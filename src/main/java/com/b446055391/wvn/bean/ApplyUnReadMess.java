/*
 * Holds six int counters and a userId, each read and written through a plain accessor, with no
 * base class and no serialization marker. No value is derived from another, and each defaults to 0
 * until set.
 */
package com.b446055391.wvn.bean;

public class ApplyUnReadMess {
    private int noViewNum;
    private int haveViewNum;
    private int interviewNum;
    private int outNum;
    /**
     * Stored on its own; nothing here keeps it equal to the sum of the other counts, so a mismatch
     * passes unnoticed.
     */
    private int allNum;
    private int userId;
    private int entryNum;

    public int getNoViewNum() {
        return noViewNum;
    }

    public void setNoViewNum(int noViewNum) {
        this.noViewNum = noViewNum;
    }

    public int getHaveViewNum() {
        return haveViewNum;
    }

    public int getEntryNum() {
        return entryNum;
    }

    public void setEntryNum(int entryNum) {
        this.entryNum = entryNum;
    }

    public void setHaveViewNum(int haveViewNum) {
        this.haveViewNum = haveViewNum;
    }

    public int getInterviewNum() {
        return interviewNum;
    }

    public void setInterviewNum(int interviewNum) {
        this.interviewNum = interviewNum;
    }

    public int getOutNum() {
        return outNum;
    }

    public void setOutNum(int outNum) {
        this.outNum = outNum;
    }

    public int getAllNum() {
        return allNum;
    }

    public void setAllNum(int allNum) {
        this.allNum = allNum;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
