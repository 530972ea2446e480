/*
 * Holds a company's detail: id, name, the province, city and county names, a logo reference and a
 * verification flag. The location comes as three separate names, so showing a full location means
 * joining them. Any name left unset is null.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Company detail.
 */
public class CompanyDetailBean implements Serializable {
    private int id;
    private String entName;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String logoId;
    /**
     * Only the value 1 is given a meaning, and an unset field reads 0.
     */
    private int confirm; // 1: verified

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }
}
