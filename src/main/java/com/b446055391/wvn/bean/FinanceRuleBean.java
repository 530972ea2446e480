/*
 * Holds withdrawal limits as BigDecimal amounts, plus a daily count and a tips text. Each has a
 * plain getter and setter, and no check links one value to another.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Withdraw rule.
 */
public class FinanceRuleBean implements Serializable {
    /**
     * BigDecimal is immutable, so a getter handing out the stored instance cannot let a caller
     * change the amount. Nothing here checks that minMoney is below maxMoney.
     */
    private BigDecimal minMoney;
    private BigDecimal maxMoney;
    private BigDecimal dailyMoney;
    private int dailyCount;
    private String tips;

    public BigDecimal getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(BigDecimal minMoney) {
        this.minMoney = minMoney;
    }

    public BigDecimal getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(BigDecimal maxMoney) {
        this.maxMoney = maxMoney;
    }

    public BigDecimal getDailyMoney() {
        return dailyMoney;
    }

    public void setDailyMoney(BigDecimal dailyMoney) {
        this.dailyMoney = dailyMoney;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public void setDailyCount(int dailyCount) {
        this.dailyCount = dailyCount;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
