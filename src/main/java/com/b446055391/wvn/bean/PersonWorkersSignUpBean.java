/*
 * Records one sign-up inside the apply info: three int values and six time stamps held as text,
 * each with its own getter and setter. The int fields default to 0, so an unset entId, recId or
 * checkStatus reads as 0. The time fields are null until set, and nothing here parses them or
 * checks their order.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Sign-up record inside the apply info.
 */
public class PersonWorkersSignUpBean implements Serializable {
    private int entId;
    private int recId;
    /**
     * The status is an int code defined outside this class; 0 is both the default and whatever
     * code 0 means.
     */
    private int checkStatus;
    private String applyDate;
    private String checkTime;
    /**
     * The interview, pass, offer and entry times are separate fields. Setting a later stage does
     * not require an earlier one, so any of them may be null while a later one is filled.
     */
    private String interviewTime;
    private String interviewPassTime;
    private String offerTime;
    private String entryTime;

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public int getRecId() {
        return recId;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public String getInterviewTime() {
        return interviewTime;
    }

    public void setInterviewTime(String interviewTime) {
        this.interviewTime = interviewTime;
    }

    public String getInterviewPassTime() {
        return interviewPassTime;
    }

    public void setInterviewPassTime(String interviewPassTime) {
        this.interviewPassTime = interviewPassTime;
    }

    public String getOfferTime() {
        return offerTime;
    }

    public void setOfferTime(String offerTime) {
        this.offerTime = offerTime;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }
}
