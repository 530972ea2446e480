/*
 * Holds the details of an interview or entry notice for a sign-up as seven Strings: the job title,
 * interviewCompany, entryPost, entryAddress, entryContacts, entryPhone and entryData. Each has a
 * plain getter and setter with no checks, so values come back exactly as set.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Interview/entry notice of a sign-up.
 */
public class EnterpriseInterviewBean implements Serializable {
    private String recTitle;
    private String interviewCompany;
    private String entryPost;
    private String entryAddress;
    private String entryContacts;
    /**
     * entryPhone is a String, so leading zeros and separators in a number are kept as given.
     */
    private String entryPhone;
    /**
     * entryData is stored exactly as set. Nothing here parses it, and it stays null until
     * setEntryData is called.
     */
    private String entryData;

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }

    public String getInterviewCompany() {
        return interviewCompany;
    }

    public void setInterviewCompany(String interviewCompany) {
        this.interviewCompany = interviewCompany;
    }

    public String getEntryPost() {
        return entryPost;
    }

    public void setEntryPost(String entryPost) {
        this.entryPost = entryPost;
    }

    public String getEntryAddress() {
        return entryAddress;
    }

    public void setEntryAddress(String entryAddress) {
        this.entryAddress = entryAddress;
    }

    public String getEntryContacts() {
        return entryContacts;
    }

    public void setEntryContacts(String entryContacts) {
        this.entryContacts = entryContacts;
    }

    public String getEntryPhone() {
        return entryPhone;
    }

    public void setEntryPhone(String entryPhone) {
        this.entryPhone = entryPhone;
    }

    public String getEntryData() {
        return entryData;
    }

    public void setEntryData(String entryData) {
        this.entryData = entryData;
    }
}
