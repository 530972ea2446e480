/*
 * Names a wifi network that a clock group accepts for clock-in, by its display name and its MAC
 * address string.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Clock-in wifi of a clock group.
 */
public class ClockWifiBean implements Serializable {
    private String wifiName;
    /**
     * Both values are plain strings, and nothing here checks their format.
     */
    private String macAddress;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
