package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Job detail; also carries the pictures for the photo screen.
 */
public class JobDetailBean implements Serializable {
    private List<String> img;

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
