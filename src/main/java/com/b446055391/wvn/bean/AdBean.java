/*
 * Carries the image and the link of the award screen's ad header as two strings, each null until
 * set.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Ad header of the award screen.
 */
public class AdBean implements Serializable {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
