/*
 * Holds one salary slip as nine text values. Each value is set and read only through its own
 * getter and setter, with no checks or conversion, so every value is null until set. Because every
 * field is a String and the class implements Serializable, a whole slip can pass through Java
 * serialization.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Salary slip.
 */
public class MySalaryBean implements Serializable {
    private String entName;
    private String jobNum;
    private String dep;
    private String job;
    private String name;
    /**
     * Both pay-day bounds are plain text; nothing here parses them or checks that startPayDay
     * comes before endPayDay.
     */
    private String startPayDay;
    private String endPayDay;
    /**
     * The amount is text, so a caller must parse it before doing any sum or comparison with it.
     */
    private String money;
    private String payroll; // JSON object text

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getJobNum() {
        return jobNum;
    }

    public void setJobNum(String jobNum) {
        this.jobNum = jobNum;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartPayDay() {
        return startPayDay;
    }

    public void setStartPayDay(String startPayDay) {
        this.startPayDay = startPayDay;
    }

    public String getEndPayDay() {
        return endPayDay;
    }

    public void setEndPayDay(String endPayDay) {
        this.endPayDay = endPayDay;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPayroll() {
        return payroll;
    }

    public void setPayroll(String payroll) {
        this.payroll = payroll;
    }
}
