/*
 * Summarizes a member's group: the grade profile, four dispatch, labour and recommend counts, and
 * three money amounts for today, all with plain accessors and no checks.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * My group summary.
 */
public class TeamBean implements Serializable {
    /**
     * Null until set, so a caller must check it before reading grade or count fields from it.
     */
    private ProfileBean profile;
    /**
     * These counts are independent ints that default to 0; nothing here relates the total to
     * today's numbers.
     */
    private int totalDispatch;
    private int todayDispatch;
    private int todayLabour;
    private int todayRecommend;
    /**
     * The three money amounts are text and must be parsed before they can be added together.
     */
    private String todayLabourMoney;
    private String todayRecommendMoney;
    private String todayManageMoney;

    public ProfileBean getProfile() {
        return profile;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public int getTotalDispatch() {
        return totalDispatch;
    }

    public void setTotalDispatch(int totalDispatch) {
        this.totalDispatch = totalDispatch;
    }

    public int getTodayDispatch() {
        return todayDispatch;
    }

    public void setTodayDispatch(int todayDispatch) {
        this.todayDispatch = todayDispatch;
    }

    public int getTodayLabour() {
        return todayLabour;
    }

    public void setTodayLabour(int todayLabour) {
        this.todayLabour = todayLabour;
    }

    public int getTodayRecommend() {
        return todayRecommend;
    }

    public void setTodayRecommend(int todayRecommend) {
        this.todayRecommend = todayRecommend;
    }

    public String getTodayLabourMoney() {
        return todayLabourMoney;
    }

    public void setTodayLabourMoney(String todayLabourMoney) {
        this.todayLabourMoney = todayLabourMoney;
    }

    public String getTodayRecommendMoney() {
        return todayRecommendMoney;
    }

    public void setTodayRecommendMoney(String todayRecommendMoney) {
        this.todayRecommendMoney = todayRecommendMoney;
    }

    public String getTodayManageMoney() {
        return todayManageMoney;
    }

    public void setTodayManageMoney(String todayManageMoney) {
        this.todayManageMoney = todayManageMoney;
    }
}
