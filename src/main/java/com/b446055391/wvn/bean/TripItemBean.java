/*
 * Holds one scheduled trip entry as plain text fields plus a display flag, with getters and
 * setters and no logic. No field is derived from another: dateWeek, timeInfo and the display flag
 * are all stored exactly as given.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Interview/entry trip.
 */
public class TripItemBean implements Serializable {
    /**
     * False unless set; nothing here computes it from dateInfo.
     */
    private boolean dateShow;
    private String dateInfo; // yyyy-MM-dd HH:mm:ss
    /**
     * Not derived from dateInfo, so the two disagree if only one of them is updated.
     */
    private String dateWeek;
    private String type;
    private String interviewType;
    private String timeInfo;
    private String recInfo;
    private String companyInfo;
    private String addressInfo;

    public boolean isDateShow() {
        return dateShow;
    }

    public void setDateShow(boolean dateShow) {
        this.dateShow = dateShow;
    }

    public String getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public String getDateWeek() {
        return dateWeek;
    }

    public void setDateWeek(String dateWeek) {
        this.dateWeek = dateWeek;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInterviewType() {
        return interviewType;
    }

    public void setInterviewType(String interviewType) {
        this.interviewType = interviewType;
    }

    public String getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public String getRecInfo() {
        return recInfo;
    }

    public void setRecInfo(String recInfo) {
        this.recInfo = recInfo;
    }

    public String getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(String companyInfo) {
        this.companyInfo = companyInfo;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }
}
