/*
 * Holds one withdraw record: a title, the applied amount, date text and an int status whose values
 * are not defined here.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Withdraw record.
 */
public class WithdrawBean implements Serializable {
    private String title;
    /**
     * Exact decimal amount; null until set, so arithmetic on it must check for null first.
     */
    private BigDecimal applyMoney;
    private String applyDate;
    private int status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BigDecimal getApplyMoney() {
        return applyMoney;
    }

    public void setApplyMoney(BigDecimal applyMoney) {
        this.applyMoney = applyMoney;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
