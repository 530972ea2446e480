/*
 * Describes one invited friend: resumeId, account and contact text, avatar, sex name, age,
 * creation time, work state, member grade and a subordinateNum count. Each field has a plain
 * getter and setter with no checks, so unset Strings read as null and unset ints as 0.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Invited friend.
 */
public class FriendBean implements Serializable {
    private int resumeId;
    private String name;
    private String account;
    private String contact;
    private String avatar;
    private String sexName;
    /**
     * age is an int here, while the nested SubordinateBean in FriendWorkBean keeps age as a
     * String, so values moved between the two need converting.
     */
    private int age;
    private String createTime;
    /**
     * An unset onduty is 0, which is not the at-work value.
     */
    private int onduty; // 1: at work
    private String memberGrade;
    private int subordinateNum;

    public int getResumeId() {
        return resumeId;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getOnduty() {
        return onduty;
    }

    public void setOnduty(int onduty) {
        this.onduty = onduty;
    }

    public String getMemberGrade() {
        return memberGrade;
    }

    public void setMemberGrade(String memberGrade) {
        this.memberGrade = memberGrade;
    }

    public int getSubordinateNum() {
        return subordinateNum;
    }

    public void setSubordinateNum(int subordinateNum) {
        this.subordinateNum = subordinateNum;
    }
}
