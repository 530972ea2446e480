package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Ad slot entry (start page, banners, headlines).
 */
public class AdCommonBean implements Serializable {
    private String name;
    private String content; // image URL or headline text
    private int contentType; // 1: show name as text
    private int attachType; // 1: attach is a web address, 2: attach is JSON naming the content
    private String attach;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }
}
