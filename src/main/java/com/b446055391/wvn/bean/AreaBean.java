/*
 * Holds one level of an administrative area: a numeric id, a display name, a short code and a long
 * code. AreaSaveBean's setProvinceBean, setCityBean and setAreaBean copy these values field by
 * field. There a null bean clears them.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Province, city or district.
 */
public class AreaBean implements Serializable {
    private int id;
    private String name;
    private String code;
    private String longCode;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLongCode() {
        return longCode;
    }

    public void setLongCode(String longCode) {
        this.longCode = longCode;
    }
}
