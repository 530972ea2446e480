/*
 * Carries an int position and a keyword String. position defaults to 0 and is not range-checked,
 * so a receiver must test it against its own tab count.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Event naming a tab position and a keyword.
 */
public class IndexBean implements Serializable {
    private int position;
    private String keyword;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
