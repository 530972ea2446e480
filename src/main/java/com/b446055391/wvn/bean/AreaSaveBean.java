/*
 * Records a picked province, city and district as flat fields, so the whole selection serializes
 * as one object. Callers fill it through the per-field setters, or through setProvinceBean,
 * setCityBean and setAreaBean, which copy an AreaBean's values or reset them on null. Province and
 * city each keep a name, id, code and long code. The district keeps no short code, so its setter
 * leaves AreaBean's code behind.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * A picked province/city/district, kept in prefs as JSON and passed in intents.
 */
public class AreaSaveBean implements Serializable {
    private String province;
    /**
     * Zero means no province is set, which matches what setProvinceBean writes for a null bean.
     */
    private int provinceId;
    private String provinceCode;
    private String provinceLongCode;
    private String city;
    private int cityId;
    private String cityCode;
    private String cityLongCode;
    private String area;
    private int areaId;
    private String areaLongCode;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceLongCode() {
        return provinceLongCode;
    }

    public void setProvinceLongCode(String provinceLongCode) {
        this.provinceLongCode = provinceLongCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityLongCode() {
        return cityLongCode;
    }

    public void setCityLongCode(String cityLongCode) {
        this.cityLongCode = cityLongCode;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getAreaLongCode() {
        return areaLongCode;
    }

    public void setAreaLongCode(String areaLongCode) {
        this.areaLongCode = areaLongCode;
    }

    /** Takes name, id, code and long code of the picked province; null clears them. */
    public void setProvinceBean(AreaBean bean) {
        // Each field checks bean for null on its own, so one call either fills all four values or
        // clears all four. Passing null, for example, leaves provinceId at 0 and the three strings
        // null.
        province = bean == null ? null : bean.getName();
        provinceId = bean == null ? 0 : bean.getId();
        provinceCode = bean == null ? null : bean.getCode();
        provinceLongCode = bean == null ? null : bean.getLongCode();
    }

    /** Takes name, id, code and long code of the picked city; null clears them. */
    public void setCityBean(AreaBean bean) {
        // Setting the city does not touch the district fields, so the old area values stay until
        // setAreaBean is called.
        city = bean == null ? null : bean.getName();
        cityId = bean == null ? 0 : bean.getId();
        cityCode = bean == null ? null : bean.getCode();
        cityLongCode = bean == null ? null : bean.getLongCode();
    }

    /** Takes name, id and long code of the picked district; null clears them. */
    public void setAreaBean(AreaBean bean) {
        // Only three of AreaBean's four values are taken, because there is no district code field
        // to receive the fourth.
        area = bean == null ? null : bean.getName();
        areaId = bean == null ? 0 : bean.getId();
        areaLongCode = bean == null ? null : bean.getLongCode();
    }
}
