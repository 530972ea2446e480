/*
 * Holds one report category as an int id that defaults to 0 and a text name, with plain accessors.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Report category.
 */
public class ReportClassBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
