/*
 * Groups five lists of FilterBean options, one each for gender, education, job status, salary and
 * job nature. Each list is null until set, and each setter keeps the given reference rather than a
 * copy, so a caller's later edits show through the getters.
 */
package com.b446055391.wvn.bean;

import java.util.List;

public class DictBean {

    private List<FilterBean> gender;
    private List<FilterBean> edu;
    private List<FilterBean> job_status;
    private List<FilterBean> emolument;
    private List<FilterBean> job_nature;

    public List<FilterBean> getGender() {
        return gender;
    }

    public void setGender(List<FilterBean> gender) {
        this.gender = gender;
    }

    public List<FilterBean> getEdu() {
        return edu;
    }

    public void setEdu(List<FilterBean> edu) {
        this.edu = edu;
    }

    public List<FilterBean> getJob_status() {
        return job_status;
    }

    public void setJob_status(List<FilterBean> job_status) {
        this.job_status = job_status;
    }

    public List<FilterBean> getEmolument() {
        return emolument;
    }

    public void setEmolument(List<FilterBean> emolument) {
        this.emolument = emolument;
    }

    public List<FilterBean> getJob_nature() {
        return job_nature;
    }

    public void setJob_nature(List<FilterBean> job_nature) {
        this.job_nature = job_nature;
    }
}
