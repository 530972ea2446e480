/*
 * Models an attendance group: its own id, staff and enterprise ids, a name, a nature code, a clock
 * type string, and lists of address and Wi-Fi entries. It is Serializable, so for an instance to
 * serialize, both lists and their elements must be serializable as well. Setters keep list
 * references as given.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Title:考勤组实体类 </p>
 */

public class ClockGroupBean implements Serializable {
    private int staffId;
    private int entId;
    private String groupName;
    /**
     * An int code with no validation; it reads 0 until set.
     */
    private int groupNature;
    private String clockType;
    private int id;
    /**
     * Null until set, as is wifi; code that iterates either list must handle null as well as
     * empty.
     */
    private List<ClockAddressBean> address;
    private List<ClockWifiBean> wifi;

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public int getEntId() {
        return entId;
    }

    public void setEntId(int entId) {
        this.entId = entId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupNature() {
        return groupNature;
    }

    public void setGroupNature(int groupNature) {
        this.groupNature = groupNature;
    }

    public String getClockType() {
        return clockType;
    }

    public void setClockType(String clockType) {
        this.clockType = clockType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<ClockAddressBean> getAddress() {
        return address;
    }

    public void setAddress(List<ClockAddressBean> address) {
        this.address = address;
    }

    public List<ClockWifiBean> getWifi() {
        return wifi;
    }

    public void setWifi(List<ClockWifiBean> wifi) {
        this.wifi = wifi;
    }
}
