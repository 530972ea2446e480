/*
 * Holds one wallet flow entry: a title, time text, an amount and an int flow type.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Wallet flow entry.
 */
public class WalletItemBean implements Serializable {
    private String title;
    private String createTime;
    /**
     * BigDecimal keeps amounts exact, e.g. 0.10 plus 0.20 gives exactly 0.30; compare with
     * compareTo, since equals also checks scale, so 1.0 and 1.00 differ.
     */
    private BigDecimal money;
    private int flowType; // 1: income

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public int getFlowType() {
        return flowType;
    }

    public void setFlowType(int flowType) {
        this.flowType = flowType;
    }
}
