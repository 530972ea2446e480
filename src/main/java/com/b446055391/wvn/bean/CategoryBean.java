/*
 * Describes one category record: an int id plus nine strings for the name, status, display order,
 * parent and related ids, and a link. Accessors store and return values as given, with no parsing,
 * so values that look numeric stay text.
 */
package com.b446055391.wvn.bean;

import com.b446055391.wvn.base.BaseBean;

public class CategoryBean extends BaseBean {
    /**
     * The only numeric field; an unset id reads as 0, the same as an id of 0 that was set.
     */
    private int id;
    private String classname;
    private String status;
    /**
     * Kept as a String, so a text sort puts "10" before "9"; parse it to an int before ordering
     * numerically.
     */
    private String displayorder;
    private String upid;
    private String fid;
    private String onlyarticle;
    private String catid;
    /**
     * Stored as plain text with no format check; an empty or null link is accepted.
     */
    private String linkurl;
    private String groupfid;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getOnlyarticle() {
        return onlyarticle;
    }

    public void setOnlyarticle(String onlyarticle) {
        this.onlyarticle = onlyarticle;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getGroupfid() {
        return groupfid;
    }

    public void setGroupfid(String groupfid) {
        this.groupfid = groupfid;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }
}
