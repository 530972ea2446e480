/*
 * Holds one job list entry: ids for the entry, posting and company, the title and company name,
 * logo, location parts, pay, dates, requirements, reward, welfare, company type and scale, and
 * recruiting state. Every field has a plain getter and setter with no checks or conversion, so
 * unset Strings read as null and unset ints as 0.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Job list entry.
 */
public class JobItemBean implements Serializable {
    /**
     * id, recId and entId are separate ints, and nothing here ties one to another.
     */
    private int id;
    private int recId;
    private int entId;
    private String recTitle;
    private String entName;
    /**
     * logo and logoId are both Strings and are set independently, so one may be present while the
     * other is null.
     */
    private String logo;
    private String logoId;
    /**
     * An unset confirm is 0, not the verified value, so a freshly built entry is not marked
     * verified.
     */
    private int confirm; // 1: verified company
    /**
     * Location comes in four parts, province, city, county and address, and no combined location
     * text is built here.
     */
    private String provinceName;
    private String cityName;
    private String countyName;
    private String address;
    /**
     * The wages text and the wagesMin and wagesMax ints are written by separate setters. They can
     * disagree, and nothing checks that min is not above max.
     */
    private String wages;
    private int wagesMin;
    private int wagesMax;
    private String endDate;
    private String gender;
    /**
     * age is a String here, not a number, so it is kept exactly as given with no numeric check.
     */
    private String age;
    private String jobExp;
    /**
     * Defaults to 0 when unset, which cannot be told apart from a real zero reward.
     */
    private int preCost; // sign-up reward
    /**
     * Kept as one String, and splitting it is left to the reader. String.split(",") on an empty
     * value gives one empty item, not zero, so readers should check for empty or null first.
     */
    private String welfare; // comma separated
    private String companyType;
    private String companyScale;
    /**
     * Defaults to 0, not the recruiting value, until setRecruitStatus is called.
     */
    private int recruitStatus; // 1: recruiting

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRecId() {
        return recId;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getJobExp() {
        return jobExp;
    }

    public void setJobExp(String jobExp) {
        this.jobExp = jobExp;
    }

    public int getPreCost() {
        return preCost;
    }

    public void setPreCost(int preCost) {
        this.preCost = preCost;
    }

    public String getWelfare() {
        return welfare;
    }

    public void setWelfare(String welfare) {
        this.welfare = welfare;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getCompanyScale() {
        return companyScale;
    }

    public void setCompanyScale(String companyScale) {
        this.companyScale = companyScale;
    }

    public int getRecruitStatus() {
        return recruitStatus;
    }

    public void setRecruitStatus(int recruitStatus) {
        this.recruitStatus = recruitStatus;
    }
}
