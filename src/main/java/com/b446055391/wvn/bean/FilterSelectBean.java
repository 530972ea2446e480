/*
 * Holds the current filter choices: one salary entry, a city id string, and lists of chosen posts
 * and labels, all as DictPostBean. Being Serializable, an instance serializes only if every
 * DictPostBean it holds can too.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Title:筛选框关键字实体类 </p>
 *
 */

public class FilterSelectBean implements Serializable {
    private DictPostBean calaryBean;//薪资
    /**
     * Starts as "0" rather than null, so a fresh instance already has a city id; setting null
     * replaces that default.
     */
    private String city_id = "0";
    private List<DictPostBean> listPosts;//职位
    private List<DictPostBean> listJobLabels;//vip标签

    public DictPostBean getCalaryBean() {
        return calaryBean;
    }

    public void setCalaryBean(DictPostBean calaryBean) {
        this.calaryBean = calaryBean;
    }

    public List<DictPostBean> getListPosts() {
        return listPosts;
    }

    public void setListPosts(List<DictPostBean> listPosts) {
        this.listPosts = listPosts;
    }

    public List<DictPostBean> getListJobLabels() {
        return listJobLabels;
    }

    public void setListJobLabels(List<DictPostBean> listJobLabels) {
        this.listJobLabels = listJobLabels;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
