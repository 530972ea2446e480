/*
 * Describes one company in a list: a row id and an enterprise id, name, city, industry, a logo
 * reference, a verification flag and recruitment counts. The row id and entId are held apart and
 * never compared here, so each caller must read the one it needs.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Company list entry.
 */
public class CompanyBean implements Serializable {
    private int id;
    private int entId;
    private String entName;
    private String cityName;
    private String industry;
    /**
     * This is independent of logoId below: setting one leaves the other unchanged.
     */
    private String logId;
    private String logoId;
    private int confirm; // 1: verified
    /**
     * recruitNum and recruitUserTotal are separate counts, and nothing here keeps them consistent
     * with each other.
     */
    private int recruitNum;
    private int recruitUserTotal;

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

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public int getRecruitNum() {
        return recruitNum;
    }

    public void setRecruitNum(int recruitNum) {
        this.recruitNum = recruitNum;
    }

    public int getRecruitUserTotal() {
        return recruitUserTotal;
    }

    public void setRecruitUserTotal(int recruitUserTotal) {
        this.recruitUserTotal = recruitUserTotal;
    }
}
