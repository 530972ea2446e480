/*
 * Holds the account a withdrawal is paid to: the holder's real name and the account string, both
 * null until set.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Bound withdraw account.
 */
public class BindingWithdrawBean implements Serializable {
    private String payRealName;
    private String payAccount;

    public String getPayRealName() {
        return payRealName;
    }

    public void setPayRealName(String payRealName) {
        this.payRealName = payRealName;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }
}
