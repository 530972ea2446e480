/*
 * Holds one job-seeking record as flat fields: ids, years worked, current and hoped-for places and
 * pay, licence, computer skill, self-evaluation, contact time and audit outcome. Every getter
 * returns its field and every setter overwrites it, with no validation or conversion.
 * UserResumeBean carries one of these as psWorkersResume. Unset numeric fields read as 0 or 0.0
 * and unset strings as null.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/*
求职信息
* */
public class WorkersResumeBean implements Serializable {
    /**
     * id and accountId are int primitives, so an unset value is 0 and cannot be told apart from an
     * explicit 0.
     */
    private int id;
    private int accountId;
    private String resumeName;
    /**
     * Kept as text, not a number, so any range check or sorting on it has to parse the string
     * first.
     */
    private String workerTime;//工作年限
    private String nowLocal;
    private String hopeLocal;
    /**
     * Current pay is held as doubles while hopeMonthSalary below is a String and hopeYearSalary a
     * double, so comparing current and expected monthly pay needs hopeMonthSalary parsed first.
     */
    private double nowMonthSalary;//月薪
    private double nowYearSalary;//年薪
    /**
     * nowShow and hopeShow are plain ints with no range check here; whatever value a caller sets
     * is kept.
     */
    private int nowShow;
    private String hopeMonthSalary;//期望月薪
    private double hopeYearSalary;
    private int hopeShow;
    private String drivingLicense;//驾照
    private String computerLevel;//电脑熟练程度
    private String selfEvaluation;//自我评价
    /**
     * openMode has no allowed range enforced in this class and reads as 0 when never set.
     */
    private int openMode;
    private String contactTime;//联系时间
    /**
     * auditStatus is a String while status is an int; they are separate fields and nothing here
     * keeps them consistent with each other.
     */
    private String auditStatus;
    /**
     * Stored as given, whatever auditStatus holds.
     */
    private String failReasons;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getResumeName() {
        return resumeName;
    }

    public void setResumeName(String resumeName) {
        this.resumeName = resumeName;
    }

    public String getWorkerTime() {
        return workerTime;
    }

    public void setWorkerTime(String workerTime) {
        this.workerTime = workerTime;
    }

    public String getNowLocal() {
        return nowLocal;
    }

    public void setNowLocal(String nowLocal) {
        this.nowLocal = nowLocal;
    }

    public String getHopeLocal() {
        return hopeLocal;
    }

    public void setHopeLocal(String hopeLocal) {
        this.hopeLocal = hopeLocal;
    }

    public double getNowMonthSalary() {
        return nowMonthSalary;
    }

    public void setNowMonthSalary(double nowMonthSalary) {
        this.nowMonthSalary = nowMonthSalary;
    }

    public double getNowYearSalary() {
        return nowYearSalary;
    }

    public void setNowYearSalary(double nowYearSalary) {
        this.nowYearSalary = nowYearSalary;
    }

    public int getNowShow() {
        return nowShow;
    }

    public void setNowShow(int nowShow) {
        this.nowShow = nowShow;
    }

    public String getHopeMonthSalary() {
        return hopeMonthSalary;
    }

    public void setHopeMonthSalary(String hopeMonthSalary) {
        this.hopeMonthSalary = hopeMonthSalary;
    }

    public double getHopeYearSalary() {
        return hopeYearSalary;
    }

    public void setHopeYearSalary(double hopeYearSalary) {
        this.hopeYearSalary = hopeYearSalary;
    }

    public int getHopeShow() {
        return hopeShow;
    }

    public void setHopeShow(int hopeShow) {
        this.hopeShow = hopeShow;
    }

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public void setDrivingLicense(String drivingLicense) {
        this.drivingLicense = drivingLicense;
    }

    public String getComputerLevel() {
        return computerLevel;
    }

    public void setComputerLevel(String computerLevel) {
        this.computerLevel = computerLevel;
    }

    public String getSelfEvaluation() {
        return selfEvaluation;
    }

    public void setSelfEvaluation(String selfEvaluation) {
        this.selfEvaluation = selfEvaluation;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public String getContactTime() {
        return contactTime;
    }

    public void setContactTime(String contactTime) {
        this.contactTime = contactTime;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getFailReasons() {
        return failReasons;
    }

    public void setFailReasons(String failReasons) {
        this.failReasons = failReasons;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
