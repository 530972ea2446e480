/*
 * Groups two nested records about an invited friend's work: a SubordinateBean with the friend's
 * profile and a CompanyBean with company, job and entry details. The outer class only holds one
 * reference to each. Either can be null if its setter was never called, so readers need a null
 * check before going into it. Both nested classes are static, so they hold no reference to an
 * outer instance and can be built alone. All three classes are Serializable with only String and
 * int fields besides the two nested references, so the whole group serializes together.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Work of an invited friend.
 */
public class FriendWorkBean implements Serializable {
    /**
     * The getters return the stored nested object itself, so changes made through it show up in
     * this bean.
     */
    private SubordinateBean subordinate;
    private CompanyBean company;

    public SubordinateBean getSubordinate() {
        return subordinate;
    }

    public void setSubordinate(SubordinateBean subordinate) {
        this.subordinate = subordinate;
    }

    public CompanyBean getCompany() {
        return company;
    }

    public void setCompany(CompanyBean company) {
        this.company = company;
    }

    /**
     * Has FriendBean's fields except that age is a String and there is no onduty field. It cannot
     * be used where a FriendBean is expected without copying field by field.
     */
    public static class SubordinateBean implements Serializable {
        private int resumeId;
        private String name;
        private String account;
        private String contact;
        private String avatar;
        private String sexName;
        private String age;
        private String createTime;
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

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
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

    /**
     * Every company field is a String stored as given, so emolument and entryDay are not parsed
     * into numbers or dates here.
     */
    public static class CompanyBean implements Serializable {
        private String company;
        private String recruit;
        private String emolument;
        private String positionType;
        private String entryDay;
        /**
         * Compare with that literal using equals. Any other value, or null when unset, is not the
         * first-time case.
         */
        private String times; // "首次": first time

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getRecruit() {
            return recruit;
        }

        public void setRecruit(String recruit) {
            this.recruit = recruit;
        }

        public String getEmolument() {
            return emolument;
        }

        public void setEmolument(String emolument) {
            this.emolument = emolument;
        }

        public String getPositionType() {
            return positionType;
        }

        public void setPositionType(String positionType) {
            this.positionType = positionType;
        }

        public String getEntryDay() {
            return entryDay;
        }

        public void setEntryDay(String entryDay) {
            this.entryDay = entryDay;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }
    }
}
