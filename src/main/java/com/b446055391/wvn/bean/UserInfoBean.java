/*
 * Holds the profile and session values of one user as plain fields with getters and setters,
 * adding no logic to what it inherits from BaseBean. Identity, contact and profile text, two token
 * strings, several int ids and states, and the pay password field are all stored as given; unset
 * ints read as 0 and unset strings read as null.
 */
package com.b446055391.wvn.bean;

import com.b446055391.wvn.base.BaseBean;

/**
 * Signed-in user; kept in prefs as JSON.
 */
public class UserInfoBean extends BaseBean {
    /**
     * Numeric id, set separately from the account string; 0 when never set.
     */
    private int accountId;
    private String account;
    /**
     * Opaque text; nothing here checks its form or expiry.
     */
    private String token;
    private String source;
    private String nickName;
    private String userName;
    private String avatar;
    private String sex;
    /**
     * Kept as text; no date format is parsed or enforced here.
     */
    private String birthday;
    private String education;
    private String mobile;
    /**
     * Stored as entered; no length or checksum test happens here.
     */
    private String idCard;
    /**
     * Only the number is stored; 0, the default, is what a bean reads before any value is set.
     */
    private int confirmIdCard; // 1: confirmed
    private String location;
    private String home;
    private String selfDescribe;
    private String advantage;
    /**
     * A second token kept apart from token; both are plain strings here and are never compared.
     */
    private String rongToken;
    private int agent_id;
    /**
     * activityId, activityState and resumeId default to 0 and are stored without range checks.
     */
    private int activityId;
    private int activityState;
    private int resumeId;
    private String payPassword; // its digest, empty until a pay password is set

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getConfirmIdCard() {
        return confirmIdCard;
    }

    public void setConfirmIdCard(int confirmIdCard) {
        this.confirmIdCard = confirmIdCard;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getSelfDescribe() {
        return selfDescribe;
    }

    public void setSelfDescribe(String selfDescribe) {
        this.selfDescribe = selfDescribe;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public String getRongToken() {
        return rongToken;
    }

    public void setRongToken(String rongToken) {
        this.rongToken = rongToken;
    }

    public int getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(int agent_id) {
        this.agent_id = agent_id;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    public int getResumeId() {
        return resumeId;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    /**
     * Returns whatever was set; a bean never given a value returns null rather than empty, so a
     * check for an unset value has to cover both.
     */
    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }
}
