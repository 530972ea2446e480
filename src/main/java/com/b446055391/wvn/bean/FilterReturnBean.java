/*
 * Carries four option lists returned together, for tags, areas, sexes and sort orders, each a List
 * of FilterBean stored by reference and null until set.
 */
package com.b446055391.wvn.bean;

import com.b446055391.wvn.base.BaseBean;

import java.util.List;

/**
 * <p>Title:接口返回的数据集合 </p>
 *
 */

public class FilterReturnBean extends BaseBean {
    private List<FilterBean> tag;//企业标签集合
    private List<FilterBean> area;
    private List<FilterBean> sex;
    /**
     * A null list and an empty list differ here; check for null before iterating any of the four.
     */
    private List<FilterBean> sort;

    public List<FilterBean> getArea() {
        return area;
    }

    public void setArea(List<FilterBean> area) {
        this.area = area;
    }

    public List<FilterBean> getTag() {
        return tag;
    }

    public void setTag(List<FilterBean> tag) {
        this.tag = tag;
    }

    public List<FilterBean> getSex() {
        return sex;
    }

    public void setSex(List<FilterBean> sex) {
        this.sex = sex;
    }

    public List<FilterBean> getSort() {
        return sort;
    }

    public void setSort(List<FilterBean> sort) {
        this.sort = sort;
    }

}
