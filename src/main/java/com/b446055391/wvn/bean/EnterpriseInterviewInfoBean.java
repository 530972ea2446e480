/*
 * Holds one interview record: its own id and a separate interviewId, when and where the interview
 * happens, whom to contact, the kind of interview, its outcome and evaluation, and creation and
 * update stamps. ApplyInfo keeps a list of these and ApplyDetailItemBean holds one. Every date and
 * time is a raw string with no parsing, and the two int fields read 0 until set.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * <p>Title:面试信息 </p>
 *
 */

public class EnterpriseInterviewInfoBean implements Serializable {

    /**
     * id and interviewId are set independently; nothing checks how they relate.
     */
    private int id;
    private int interviewId;
    /**
     * interviewTime, interviewData and interviewDate are three separate strings; nothing keeps
     * them consistent, so a maintainer must pick one and set it the same way throughout.
     */
    private String interviewTime;
    private String interviewData;//面试日期
    private String interviewCompany;
    private String interviewAddress;
    private String interviewContacts;
    /**
     * A String, so leading zeros and a plus sign survive; no format is checked.
     */
    private String interviewPhone;
    private String remarks;//面试备注
    private String interviewResult; //面试结果
    private String interviewType;//面试方式
    private String interviewEvaluate;//评价
    /**
     * An int code with no range check; 0 is both the default and a value that could be set on
     * purpose.
     */
    private int interviewState;
    private String interviewMan;
    private String interviewDate;
    /**
     * Any int is accepted; there is no boolean mapping, so callers decide what nonzero means.
     */
    private int isRecruit;
    /**
     * Both timestamps are free text; if sorted as strings, order is only right when every value
     * shares one fixed-width format.
     */
    private String createTime;
    private String updateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInterviewId() {
        return interviewId;
    }

    public void setInterviewId(int interviewId) {
        this.interviewId = interviewId;
    }

    public String getInterviewTime() {
        return interviewTime;
    }

    public void setInterviewTime(String interviewTime) {
        this.interviewTime = interviewTime;
    }

    public String getInterviewData() {
        return interviewData;
    }

    public void setInterviewData(String interviewData) {
        this.interviewData = interviewData;
    }

    public String getInterviewCompany() {
        return interviewCompany;
    }

    public void setInterviewCompany(String interviewCompany) {
        this.interviewCompany = interviewCompany;
    }

    public String getInterviewAddress() {
        return interviewAddress;
    }

    public void setInterviewAddress(String interviewAddress) {
        this.interviewAddress = interviewAddress;
    }

    public String getInterviewContacts() {
        return interviewContacts;
    }

    public void setInterviewContacts(String interviewContacts) {
        this.interviewContacts = interviewContacts;
    }

    public String getInterviewPhone() {
        return interviewPhone;
    }

    public void setInterviewPhone(String interviewPhone) {
        this.interviewPhone = interviewPhone;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getInterviewResult() {
        return interviewResult;
    }

    public void setInterviewResult(String interviewResult) {
        this.interviewResult = interviewResult;
    }

    public String getInterviewType() {
        return interviewType;
    }

    public void setInterviewType(String interviewType) {
        this.interviewType = interviewType;
    }

    public String getInterviewEvaluate() {
        return interviewEvaluate;
    }

    public void setInterviewEvaluate(String interviewEvaluate) {
        this.interviewEvaluate = interviewEvaluate;
    }

    public int getInterviewState() {
        return interviewState;
    }

    public void setInterviewState(int interviewState) {
        this.interviewState = interviewState;
    }

    public String getInterviewMan() {
        return interviewMan;
    }

    public void setInterviewMan(String interviewMan) {
        this.interviewMan = interviewMan;
    }

    public String getInterviewDate() {
        return interviewDate;
    }

    public void setInterviewDate(String interviewDate) {
        this.interviewDate = interviewDate;
    }

    public int getIsRecruit() {
        return isRecruit;
    }

    public void setIsRecruit(int isRecruit) {
        this.isRecruit = isRecruit;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
