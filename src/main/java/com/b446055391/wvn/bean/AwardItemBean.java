/*
 * Describes a member grade that can be bought: price, validity period, dispatch money, plan count,
 * a special-number list and a default labour value. The validity is dateNumber counts of the unit
 * that dateUnit keys. A dateNumber of 3, for example, reads as three of whatever unit the key
 * names. labourDefault is read according to labourDefaultMode.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Member grade that can be bought on the award screen.
 */
public class AwardItemBean implements Serializable {
    private int id;
    private String name;
    private String avatar;
    /**
     * money and dispatchMoney are strings, while labourDefault is a BigDecimal, so only the latter
     * can be used in exact arithmetic without parsing.
     */
    private String money;
    private int dateUnit; // key of the unit name
    private int dateNumber;
    private String dispatchMoney;
    private int planNum;
    /**
     * This is null until set; nothing here creates an empty list.
     */
    private List<SpecialsNumListBean> specialsNumList;
    private int labourDefaultMode; // 1: labourDefault is a rate
    /**
     * It is read together with labourDefaultMode: under mode 1 the value is a rate. BigDecimal can
     * hold a value such as 0.15 exactly, which a double cannot.
     */
    private BigDecimal labourDefault;
    private int subordinate;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getDateUnit() {
        return dateUnit;
    }

    public void setDateUnit(int dateUnit) {
        this.dateUnit = dateUnit;
    }

    public int getDateNumber() {
        return dateNumber;
    }

    public void setDateNumber(int dateNumber) {
        this.dateNumber = dateNumber;
    }

    public String getDispatchMoney() {
        return dispatchMoney;
    }

    public void setDispatchMoney(String dispatchMoney) {
        this.dispatchMoney = dispatchMoney;
    }

    public int getPlanNum() {
        return planNum;
    }

    public void setPlanNum(int planNum) {
        this.planNum = planNum;
    }

    public List<SpecialsNumListBean> getSpecialsNumList() {
        return specialsNumList;
    }

    public void setSpecialsNumList(List<SpecialsNumListBean> specialsNumList) {
        this.specialsNumList = specialsNumList;
    }

    public int getLabourDefaultMode() {
        return labourDefaultMode;
    }

    public void setLabourDefaultMode(int labourDefaultMode) {
        this.labourDefaultMode = labourDefaultMode;
    }

    public BigDecimal getLabourDefault() {
        return labourDefault;
    }

    public void setLabourDefault(BigDecimal labourDefault) {
        this.labourDefault = labourDefault;
    }

    public int getSubordinate() {
        return subordinate;
    }

    public void setSubordinate(int subordinate) {
        this.subordinate = subordinate;
    }
}
