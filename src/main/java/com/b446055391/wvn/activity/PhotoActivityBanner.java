/*
 * Feeds PhotoActivity's pager and title with the image URLs of a TechDetailBean instead of a
 * JobDetailBean.
 */
package com.b446055391.wvn.activity;

import com.b446055391.wvn.bean.TechDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师图片查看: the picture viewer of PhotoActivity for the pictures of a "bean" (TechDetailBean).
 */
public class PhotoActivityBanner extends PhotoActivity {

    @Override
    protected List<String> readImages() {
        List<String> images = new ArrayList<>();
        TechDetailBean bean = (TechDetailBean) getIntent().getSerializableExtra("bean");
        if (bean != null && bean.getImgs_url() != null) {
            // Keeps the order of getImgs_url(), which sets the paging order and the "n/total"
            // title. A missing bean or list gives an empty viewer.
            for (TechDetailBean.ImgsUrlBean img : bean.getImgs_url()) {
                images.add(img.getImg_url());
            }
        }
        return images;
    }
}
