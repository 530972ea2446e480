/*
 * Holds one notice's title, content and add_time as plain strings, each null until set, with no
 * logic of its own.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Unread notice.
 */
public class UnredBean implements Serializable {
    private String title;
    private String content;
    private String add_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
