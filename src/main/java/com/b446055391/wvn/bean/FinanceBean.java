/*
 * Holds five BigDecimal money amounts for an account: balance, monthly and total income, and
 * withdrawn and pending sums. Only getBalance replaces a missing value with zero; the other four
 * getters return null when unset, so arithmetic on them must check first.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <p>Title:财务实体类 </p>
 *
 */

public class FinanceBean implements Serializable {
    private BigDecimal balance;//账户余额
    private BigDecimal monthIncome;//本月收益
    private BigDecimal withdraw;
    private BigDecimal totalIncome;//总收益
    private BigDecimal withdrawing;//提现中

    public BigDecimal getBalance() {
        // Returns zero instead of null, so a record with no balance yields a value that prints as
        // "0", while the field itself stays null.
        return balance==null?BigDecimal.valueOf(0):balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(BigDecimal monthIncome) {
        this.monthIncome = monthIncome;
    }

    public BigDecimal getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(BigDecimal withdraw) {
        this.withdraw = withdraw;
    }

    public BigDecimal getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(BigDecimal totalIncome) {
        this.totalIncome = totalIncome;
    }

    public BigDecimal getWithdrawing() {
        return withdrawing;
    }

    public void setWithdrawing(BigDecimal withdrawing) {
        this.withdrawing = withdrawing;
    }
}
