/*
 * Carries a company activity's name, subtitle, content and icon as four Strings with plain getters
 * and setters. Values are kept as given with no formatting, and any field never set reads back as
 * null.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Company activity shown on a shared web page.
 */
public class EntActDetail implements Serializable {
    private String activityName;
    private String activitySubtitle;
    /**
     * activityContent is stored raw, so any markup in it is neither parsed nor escaped here.
     */
    private String activityContent;
    private String activityIcon;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivitySubtitle() {
        return activitySubtitle;
    }

    public void setActivitySubtitle(String activitySubtitle) {
        this.activitySubtitle = activitySubtitle;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public void setActivityIcon(String activityIcon) {
        this.activityIcon = activityIcon;
    }
}
