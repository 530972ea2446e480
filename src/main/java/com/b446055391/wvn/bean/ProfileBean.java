/*
 * Holds a member's grade profile: an id, the grade name and avatar, the expiry length, and four
 * counts, all with plain accessors and no checks.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Member grade profile.
 */
public class ProfileBean implements Serializable {
    private int id;
    private String gradeName;
    private String gradeAvatar;
    /**
     * Because 0 means forever, an expiry check must treat 0 separately: expire 12 means twelve
     * months, but expire 0 never runs out.
     */
    private int expire; // months, 0: forever
    /**
     * Each count and its total are separate values; nothing here ensures, for example, that
     * children is at most totalChildren.
     */
    private int children;
    private int totalChildren;
    private int subordinate;
    private int totalSubordinate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeAvatar() {
        return gradeAvatar;
    }

    public void setGradeAvatar(String gradeAvatar) {
        this.gradeAvatar = gradeAvatar;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public int getChildren() {
        return children;
    }

    public void setChildren(int children) {
        this.children = children;
    }

    public int getTotalChildren() {
        return totalChildren;
    }

    public void setTotalChildren(int totalChildren) {
        this.totalChildren = totalChildren;
    }

    public int getSubordinate() {
        return subordinate;
    }

    public void setSubordinate(int subordinate) {
        this.subordinate = subordinate;
    }

    public int getTotalSubordinate() {
        return totalSubordinate;
    }

    public void setTotalSubordinate(int totalSubordinate) {
        this.totalSubordinate = totalSubordinate;
    }
}
