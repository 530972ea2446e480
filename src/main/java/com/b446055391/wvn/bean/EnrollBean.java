/*
 * Holds one sign-up record as plain fields. Each field has a getter and a setter, so other code
 * fills the record and reads it back, and nothing here computes, checks or converts a value. Every
 * field is an int or a String, so the whole record can be written with Java object serialization.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Sign-up record.
 */
public class EnrollBean implements Serializable {
    /**
     * id, entId and recId are separate ints with no link kept between them here, and each stays 0
     * until its setter runs.
     */
    private int id;
    private int entId;
    private int recId;
    private String entName;
    private String recTitle;
    private String address;
    /**
     * wages is free text kept apart from wagesMin and wagesMax. Each setter writes only its own
     * field, so nothing keeps the text in step with the numbers or checks that wagesMin is not
     * above wagesMax.
     */
    private String wages;
    private int wagesMin;
    private int wagesMax;
    /**
     * endDate and the time fields below are kept as Strings exactly as set. Nothing is parsed
     * here, so their format is whatever the caller supplies, and a null stays null.
     */
    private String endDate;
    /**
     * checkStatus and checkStatusName are set independently, so the name is not derived from the
     * number. A record filled only with checkStatus leaves the name null.
     */
    private int checkStatus;
    private String checkStatusName;
    /**
     * An unset int is 0, so a newly built record reads as unread until setMessageState is called
     * with another value.
     */
    private int messageState; // 0: unread
    private String applyDate;
    private String checkTime;
    private String improperTime;
    private String interviewTime;
    private String interviewPassTime;
    private String offerTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWages() {
        return wages;
    }

    public void setWages(String wages) {
        this.wages = wages;
    }

    public int getWagesMin() {
        return wagesMin;
    }

    public void setWagesMin(int wagesMin) {
        this.wagesMin = wagesMin;
    }

    public int getWagesMax() {
        return wagesMax;
    }

    public void setWagesMax(int wagesMax) {
        this.wagesMax = wagesMax;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckStatusName() {
        return checkStatusName;
    }

    public void setCheckStatusName(String checkStatusName) {
        this.checkStatusName = checkStatusName;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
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

    public String getImproperTime() {
        return improperTime;
    }

    public void setImproperTime(String improperTime) {
        this.improperTime = improperTime;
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
}
