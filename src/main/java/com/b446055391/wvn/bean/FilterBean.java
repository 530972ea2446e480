/*
 * Pairs an int id with its display text for one filter option. id defaults to 0 and text to null
 * until set.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Filter option.
 */
public class FilterBean implements Serializable {
    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
