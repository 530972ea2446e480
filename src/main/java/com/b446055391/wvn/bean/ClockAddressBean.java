/*
 * Describes a place where a clock group may clock in: a name, an address, coordinates and an
 * allowed scope. Latitude, longitude and scope are all strings, so any distance check must parse
 * them before comparing. A scope of "200", for example, becomes 200 metres.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Clock-in place of a clock group.
 */
public class ClockAddressBean implements Serializable {
    private String clockName;
    private String clockAddress;
    private String latitude;
    private String longitude;
    private String clockScope; // metres

    public String getClockName() {
        return clockName;
    }

    public void setClockName(String clockName) {
        this.clockName = clockName;
    }

    public String getClockAddress() {
        return clockAddress;
    }

    public void setClockAddress(String clockAddress) {
        this.clockAddress = clockAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getClockScope() {
        return clockScope;
    }

    public void setClockScope(String clockScope) {
        this.clockScope = clockScope;
    }
}
