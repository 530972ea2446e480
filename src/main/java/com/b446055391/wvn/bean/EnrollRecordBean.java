/*
 * Holds the entry details gathered for one sign-up: staff and post names, identity, family,
 * education, address, bank, social insurance, contact and emergency-contact data, plus String
 * fields named after documents. Every field has a plain getter and setter with no check or
 * conversion. A caller reads back exactly what was stored, including null for any field never set.
 * Only staffId and confirmIdCard are ints, and every other value, dates included, is a String.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Entry record of a sign-up.
 */
public class EnrollRecordBean implements Serializable {
    /**
     * staffId defaults to 0 until set, and the class does not tell 0 apart from a real id.
     */
    private int staffId;
    private String deptName;
    private String recName;
    /**
     * name and userName form one pair, and idCard and userIdCard another, with no link between the
     * members. Setting one never touches the other, so code comparing them must read both.
     */
    private String name;
    private String userName;
    private String idCard;
    private String userIdCard;
    /**
     * Defaults to 0, which is not the confirmed value, so a record built without setConfirmIdCard
     * is not marked confirmed.
     */
    private int confirmIdCard; // 1: confirmed
    /**
     * planEntryDate, birthday and workTime are Strings stored as given, with no date parsing or
     * range check here.
     */
    private String planEntryDate;
    private String birthday;
    /**
     * sex, marryState, birthState, education, nation and politics are plain Strings. Whether they
     * hold codes or display text is up to the caller, since nothing here maps them.
     */
    private String sex;
    private String marryState;
    private String birthState;
    private String education;
    private String workTime;
    private String nation;
    private String politics;
    /**
     * province, city and address are three separate fields, and no combined address is built from
     * them here.
     */
    private String province;
    private String city;
    private String address;
    /**
     * The bank and social-insurance values are stored as given. cardNum and sbAccount are Strings,
     * so they keep leading zeros and long digit runs that an int or long would lose or overflow.
     */
    private String bankName;
    private String bankOpen;
    private String cardNum;
    private String sbAccount;
    /**
     * Kept as a String, so compare it with "1" or "2" using equals, not ==. Any other value, or
     * null when unset, matches neither.
     */
    private String firstSb; // "1": yes, "2": no
    /**
     * mobile and urgentTell are Strings, so a leading zero or plus sign in a phone number is kept.
     */
    private String mobile;
    private String liveAddress;
    private String urgentName;
    private String urgentTell;
    private String urgentRelation;
    /**
     * The fields from idFront through leaveOffice are Strings that hold only the text given for
     * each. This class never opens, fetches or checks what they refer to.
     */
    private String idFront;
    private String idBack;
    private String userFront;
    private String userBack;
    private String idCopy;
    private String idPhoto;
    private String diploma;
    private String bankCard;
    private String leaveOffice;

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRecName() {
        return recName;
    }

    public void setRecName(String recName) {
        this.recName = recName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getUserIdCard() {
        return userIdCard;
    }

    public void setUserIdCard(String userIdCard) {
        this.userIdCard = userIdCard;
    }

    public int getConfirmIdCard() {
        return confirmIdCard;
    }

    public void setConfirmIdCard(int confirmIdCard) {
        this.confirmIdCard = confirmIdCard;
    }

    public String getPlanEntryDate() {
        return planEntryDate;
    }

    public void setPlanEntryDate(String planEntryDate) {
        this.planEntryDate = planEntryDate;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMarryState() {
        return marryState;
    }

    public void setMarryState(String marryState) {
        this.marryState = marryState;
    }

    public String getBirthState() {
        return birthState;
    }

    public void setBirthState(String birthState) {
        this.birthState = birthState;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getPolitics() {
        return politics;
    }

    public void setPolitics(String politics) {
        this.politics = politics;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankOpen() {
        return bankOpen;
    }

    public void setBankOpen(String bankOpen) {
        this.bankOpen = bankOpen;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getSbAccount() {
        return sbAccount;
    }

    public void setSbAccount(String sbAccount) {
        this.sbAccount = sbAccount;
    }

    public String getFirstSb() {
        return firstSb;
    }

    public void setFirstSb(String firstSb) {
        this.firstSb = firstSb;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLiveAddress() {
        return liveAddress;
    }

    public void setLiveAddress(String liveAddress) {
        this.liveAddress = liveAddress;
    }

    public String getUrgentName() {
        return urgentName;
    }

    public void setUrgentName(String urgentName) {
        this.urgentName = urgentName;
    }

    public String getUrgentTell() {
        return urgentTell;
    }

    public void setUrgentTell(String urgentTell) {
        this.urgentTell = urgentTell;
    }

    public String getUrgentRelation() {
        return urgentRelation;
    }

    public void setUrgentRelation(String urgentRelation) {
        this.urgentRelation = urgentRelation;
    }

    public String getIdFront() {
        return idFront;
    }

    public void setIdFront(String idFront) {
        this.idFront = idFront;
    }

    public String getIdBack() {
        return idBack;
    }

    public void setIdBack(String idBack) {
        this.idBack = idBack;
    }

    public String getUserFront() {
        return userFront;
    }

    public void setUserFront(String userFront) {
        this.userFront = userFront;
    }

    public String getUserBack() {
        return userBack;
    }

    public void setUserBack(String userBack) {
        this.userBack = userBack;
    }

    public String getIdCopy() {
        return idCopy;
    }

    public void setIdCopy(String idCopy) {
        this.idCopy = idCopy;
    }

    public String getIdPhoto() {
        return idPhoto;
    }

    public void setIdPhoto(String idPhoto) {
        this.idPhoto = idPhoto;
    }

    public String getDiploma() {
        return diploma;
    }

    public void setDiploma(String diploma) {
        this.diploma = diploma;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getLeaveOffice() {
        return leaveOffice;
    }

    public void setLeaveOffice(String leaveOffice) {
        this.leaveOffice = leaveOffice;
    }
}
