/*
 * Describes one job type by id, sort_id, title, icon and description, each with a plain getter and
 * setter. Nothing here sorts by sort_id, so ordering is left to the caller.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Special job type.
 */
public class JobTypeBean implements Serializable {
    private int id;
    /**
     * Both ints default to 0, so an unset sort_id ties with any real 0.
     */
    private int sort_id;
    private String title;
    private String icon;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSort_id() {
        return sort_id;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
