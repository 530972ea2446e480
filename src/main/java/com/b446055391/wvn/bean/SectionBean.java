/*
 * Holds one circle section: id, name, image, description, and a map flag with its location mark,
 * each with plain accessors and no checks.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Circle section.
 */
public class SectionBean implements Serializable {
    private int id;
    private String name;
    private String image;
    private String description;
    /**
     * Only the int value 1 turns the map on; the default 0 and any other value do not.
     */
    private int isLocation; // 1: shows the map
    /**
     * This value is independent of isLocation; nothing clears it when isLocation is not 1.
     */
    private String locationMark;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsLocation() {
        return isLocation;
    }

    public void setIsLocation(int isLocation) {
        this.isLocation = isLocation;
    }

    public String getLocationMark() {
        return locationMark;
    }

    public void setLocationMark(String locationMark) {
        this.locationMark = locationMark;
    }
}
