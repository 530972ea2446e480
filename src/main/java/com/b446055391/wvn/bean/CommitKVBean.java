/*
 * Pairs a profile field name with its new value, both as strings, so one type can carry a change
 * to any text field.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Field/value pair of a profile change.
 */
public class CommitKVBean implements Serializable {
    private String field;
    private String value;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
