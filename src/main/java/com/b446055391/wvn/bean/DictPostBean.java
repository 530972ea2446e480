package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Dictionary entry (post, salary, label ...).
 */
public class DictPostBean implements Serializable {
    private String sn;
    private String name;
    private boolean base_select;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isBase_select() {
        return base_select;
    }

    public void setBase_select(boolean base_select) {
        this.base_select = base_select;
    }

    /** Entries with the same sn are the same entry (a selection restored from an intent holds copies). */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DictPostBean) || sn == null) return false;
        return sn.equals(((DictPostBean) o).sn);
    }

    @Override
    public int hashCode() {
        return sn == null ? System.identityHashCode(this) : sn.hashCode();
    }
}
