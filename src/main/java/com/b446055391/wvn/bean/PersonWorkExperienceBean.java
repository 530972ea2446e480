/*
 * Holds one work-experience entry as a Java-serializable bean: int id and resumeId, String trade
 * and job, and fourteen Object-typed fields, each with a plain getter and setter. Nothing here
 * converts or validates values, so each Object field keeps whatever runtime type was stored in it.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Java serialization writes each Object field's runtime value, so storing a non-serializable
 * object in any of them makes serializing this bean throw NotSerializableException. No
 * serialVersionUID is declared, so adding or removing a field changes the derived one.
 */
public class PersonWorkExperienceBean implements Serializable {

    /**
     * Both ids default to 0 when unset.
     */
    private int id;
    private int resumeId;
    private String trade;
    /**
     * startTime and endTime are Objects, not dates, so callers must check the runtime type, such
     * as String or Number, before casting, or a ClassCastException follows.
     */
    private Object startTime;
    private Object endTime;
    private Object companyName;
    private Object companyType;
    private Object companySize;
    private Object orgName;
    private String job;
    private Object jobLevel;
    private Object workWay;
    private Object workplace;
    private Object jobContent;
    private Object reportObject;
    /**
     * lowerNum is also an Object, so even a numeric value arrives as whatever type was set, such
     * as Integer or Double, and needs a type check before any arithmetic.
     */
    private Object lowerNum;
    private Object leaveReason;
    private Object performance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResumeId() {
        return resumeId;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public Object getCompanyName() {
        return companyName;
    }

    public void setCompanyName(Object companyName) {
        this.companyName = companyName;
    }

    public Object getCompanyType() {
        return companyType;
    }

    public void setCompanyType(Object companyType) {
        this.companyType = companyType;
    }

    public Object getCompanySize() {
        return companySize;
    }

    public void setCompanySize(Object companySize) {
        this.companySize = companySize;
    }

    public Object getOrgName() {
        return orgName;
    }

    public void setOrgName(Object orgName) {
        this.orgName = orgName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public Object getJobLevel() {
        return jobLevel;
    }

    public void setJobLevel(Object jobLevel) {
        this.jobLevel = jobLevel;
    }

    public Object getWorkWay() {
        return workWay;
    }

    public void setWorkWay(Object workWay) {
        this.workWay = workWay;
    }

    public Object getWorkplace() {
        return workplace;
    }

    public void setWorkplace(Object workplace) {
        this.workplace = workplace;
    }

    public Object getJobContent() {
        return jobContent;
    }

    public void setJobContent(Object jobContent) {
        this.jobContent = jobContent;
    }

    public Object getReportObject() {
        return reportObject;
    }

    public void setReportObject(Object reportObject) {
        this.reportObject = reportObject;
    }

    public Object getLowerNum() {
        return lowerNum;
    }

    public void setLowerNum(Object lowerNum) {
        this.lowerNum = lowerNum;
    }

    public Object getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(Object leaveReason) {
        this.leaveReason = leaveReason;
    }

    public Object getPerformance() {
        return performance;
    }

    public void setPerformance(Object performance) {
        this.performance = performance;
    }
}
