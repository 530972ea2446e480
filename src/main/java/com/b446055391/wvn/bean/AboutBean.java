/*
 * Holds one HTML string for the about or agreement page, set and read through a plain getter and
 * setter.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * About/agreement page content.
 */
public class AboutBean implements Serializable {
    private String content; // HTML text

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
