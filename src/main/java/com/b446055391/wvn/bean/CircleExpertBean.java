/*
 * Describes a circle expert: account id and account string, name, avatar, sex code, company, duty,
 * and the section the expert belongs to. The section is held both as sectionId and as sectionName.
 * They must be set together to stay consistent, because the bean never checks that they match.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Circle expert.
 */
public class CircleExpertBean implements Serializable {
    /**
     * accountId and account both identify the expert, one as a number and one as a string.
     */
    private int accountId;
    private String account;
    private String name;
    private String avatar;
    /**
     * Sex is a plain int code with no values defined here, and an unset field reads 0.
     */
    private int sex;
    private String company;
    private String duty;
    private int sectionId;
    private String sectionName;

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
}
