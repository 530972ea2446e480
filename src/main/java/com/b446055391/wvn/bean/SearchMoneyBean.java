/*
 * Carries a single double remain_money on top of BaseBean, which reads 0.0 when unset.
 */
package com.b446055391.wvn.bean;

import com.b446055391.wvn.base.BaseBean;

public class SearchMoneyBean extends BaseBean {

    private double remain_money;

    public double getRemain_money() {
        return remain_money;
    }

    public void setRemain_money(double remain_money) {
        this.remain_money = remain_money;
    }
}
