/*
 * Records one clock-in event: its own id, the user and account ids, the date and the time as
 * separate strings, and whether it was an on-duty or an off-duty clock. An unset clockType reads
 * 0, which is neither of the two coded values. Code that branches on it therefore needs a default
 * case.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * One clock-in record.
 */
public class ClockBean implements Serializable {
    private int id;
    private int userId;
    private int accountId;
    private String clockDate;
    private String clockTime;
    private int clockType; // 1: on duty, 2: off duty

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getClockDate() {
        return clockDate;
    }

    public void setClockDate(String clockDate) {
        this.clockDate = clockDate;
    }

    public String getClockTime() {
        return clockTime;
    }

    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
    }
}
