/*
 * Carries a title, two text fields, an enable_pay flag and a list of AwardBean entries through
 * plain accessors, on top of BaseBean.
 */
package com.b446055391.wvn.bean;

import com.b446055391.wvn.base.BaseBean;

import java.util.List;

public class PayInfoBean extends BaseBean {

    private String art_body;
    /**
     * When never set, enable_pay is false, which reads the same as an explicit false.
     */
    private boolean enable_pay;
    /**
     * list stays null until set, so callers that loop over it need a null check.
     */
    private List<AwardBean> list;
    private String title;
    private String pay_info;

    public String getPay_info() {
        return pay_info;
    }

    public void setPay_info(String pay_info) {
        this.pay_info = pay_info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArt_body() {
        return art_body;
    }

    public void setArt_body(String art_body) {
        this.art_body = art_body;
    }

    public boolean isEnable_pay() {
        return enable_pay;
    }

    public void setEnable_pay(boolean enable_pay) {
        this.enable_pay = enable_pay;
    }

    public List<AwardBean> getList() {
        return list;
    }

    public void setList(List<AwardBean> list) {
        this.list = list;
    }

}
