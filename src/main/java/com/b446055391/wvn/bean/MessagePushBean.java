/*
 * Holds five string identifiers of a pushed message, each with a getter and setter and no other
 * logic.
 */
package com.b446055391.wvn.bean;

/**
 * The class has no access modifier, so only code in the bean package can use it.
 */
class MessagePushBean {
    private String recruitId;
    private String companyId;
    private String interviewId;
    private String sendno;
    private String msg_id;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getInterviewId() {
        return interviewId;
    }

    public void setInterviewId(String interviewId) {
        this.interviewId = interviewId;
    }

    public String getSendno() {
        return sendno;
    }

    public void setSendno(String sendno) {
        this.sendno = sendno;
    }

    public String getRecruitId() {
        return recruitId;
    }

    public void setRecruitId(String recruitId) {
        this.recruitId = recruitId;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
