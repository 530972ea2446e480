/*
 * Carries one entry in an application's progress: a status code with its title, a description tag,
 * a button label, two time strings and an optional interview record. Fields are stored and
 * returned as given, with no validation, so strings stay null and checkStatus stays 0 until set.
 */
package com.b446055391.wvn.bean;

import com.b446055391.wvn.base.BaseBean;

/**
 * <p>Title:职位投递详情实体类 </p>
 *
 */

public class ApplyDetailItemBean extends BaseBean {
    private String time;//消息关键字对应状态修改时间
    private String date;//时间分隔
    private String checkStatusName;//标题
    /**
     * An int code with no range check; 0 is both the default and a value that could be set on
     * purpose.
     */
    private int checkStatus;
    private String statusTag;//描述
    private String btnName;//点击按钮


    /**
     * Null unless set; a caller must check it before reading interview details.
     */
    private EnterpriseInterviewInfoBean infoBean;//面试详情bean

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCheckStatusName() {
        return checkStatusName;
    }

    public void setCheckStatusName(String checkStatusName) {
        this.checkStatusName = checkStatusName;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getStatusTag() {
        return statusTag;
    }

    public void setStatusTag(String statusTag) {
        this.statusTag = statusTag;
    }

    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }


    public EnterpriseInterviewInfoBean getInfoBean() {
        return infoBean;
    }

    public void setInfoBean(EnterpriseInterviewInfoBean infoBean) {
        this.infoBean = infoBean;
    }
}
