/*
 * Holds a resume's job intention as two independent text values with plain getters and setters.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Resume job intention.
 */
public class PersonJobIntentionBean implements Serializable {
    /**
     * hopeJob and hopeTrade are set separately; nothing here keeps them consistent with each
     * other.
     */
    private String hopeJob;
    private String hopeTrade; // sn of the job

    public String getHopeJob() {
        return hopeJob;
    }

    public void setHopeJob(String hopeJob) {
        this.hopeJob = hopeJob;
    }

    public String getHopeTrade() {
        return hopeTrade;
    }

    public void setHopeTrade(String hopeTrade) {
        this.hopeTrade = hopeTrade;
    }
}
