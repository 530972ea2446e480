/*
 * Holds the order number returned when an order is committed, as a single string.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Result of an order commit.
 */
public class CommitOrderbean implements Serializable {
    private String order_sn;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }
}
