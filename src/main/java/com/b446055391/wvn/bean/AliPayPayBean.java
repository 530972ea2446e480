/*
 * Holds an int need_pay and a String paydata, with plain getters and setters and nothing derived;
 * as a BaseBean subclass it also carries whatever that base type supplies.
 */
package com.b446055391.wvn.bean;

import com.b446055391.wvn.base.BaseBean;

/**
 * Describe:阿里支付实体类
 *
 */

public class AliPayPayBean extends BaseBean {

    private int need_pay;
    private String paydata;

    public int getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(int need_pay) {
        this.need_pay = need_pay;
    }

    public String getPaydata() {
        return paydata;
    }

    public void setPaydata(String paydata) {
        this.paydata = paydata;
    }
}
