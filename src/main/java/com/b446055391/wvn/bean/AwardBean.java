/*
 * Describes one award row as three strings: a name, a price and an icon reference, all null until
 * set. The price stays a string, so it is shown as held rather than computed.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Award shown in the award list.
 */
public class AwardBean implements Serializable {
    private String name;
    private String price;
    private String ico;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }
}
