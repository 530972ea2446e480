// Stand-in for Baidu's location fix (not served here): a position with its address parts, as
// LocationClient reports it.
package com.baidu.location;

/**
 * Unlike Baidu's class, this stub has no public setters; only code in this package, such as
 * LocationClient, fills its fields.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    double latitude;
    double longitude;
    float radius;
    float direction;
    int locType;
    String country;
    String province;
    String city;
    String district;
    String town;
    String street;
    String streetNumber;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public int getLocType() {
        return locType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTown() {
        return town;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }
}
