/*
 * Holds a BigDecimal labourFirst and three int fields through plain accessors; unlike the other
 * beans it neither extends BaseBean nor implements Serializable.
 */
package com.b446055391.wvn.bean;

import java.math.BigDecimal;

public class SpecialsNumListBean {

    /**
     * BigDecimal keeps the decimal value exactly, but its equals also compares scale: 1.0 and 1.00
     * are not equal, while compareTo returns 0 for them.
     */
    private BigDecimal labourFirst;

    private int startIndex;

    private int labourFirstMode;

    private int endIndex;

    public BigDecimal getLabourFirst() {
        return labourFirst;
    }

    public void setLabourFirst(BigDecimal labourFirst) {
        this.labourFirst = labourFirst;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getLabourFirstMode() {
        return labourFirstMode;
    }

    public void setLabourFirstMode(int labourFirstMode) {
        this.labourFirstMode = labourFirstMode;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

}
