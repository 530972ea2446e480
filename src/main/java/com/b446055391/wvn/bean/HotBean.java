/*
 * Holds the single recTitle text of one hot search entry, which stays null until set.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Hot search entry.
 */
public class HotBean implements Serializable {
    private String recTitle;

    public String getRecTitle() {
        return recTitle;
    }

    public void setRecTitle(String recTitle) {
        this.recTitle = recTitle;
    }
}
