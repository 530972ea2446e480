/*
 * Holds one language entry as a Java-serializable bean: an id, a resumeId, a languages string and
 * three int levels, with plain accessors only.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

public class PersonLanguageSkillBean implements Serializable {

    private int id;
    private int resumeId;
    private String languages;
    /**
     * The three levels are plain ints with no range check, and unset ones read as 0, so a 0 cannot
     * be told apart from a level that was never set.
     */
    private int wholeLevel;
    private int listenSpeakLevel;
    private int readWriteLevel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResumeId() {
        return resumeId;
    }

    public void setResumeId(int resumeId) {
        this.resumeId = resumeId;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public int getWholeLevel() {
        return wholeLevel;
    }

    public void setWholeLevel(int wholeLevel) {
        this.wholeLevel = wholeLevel;
    }

    public int getListenSpeakLevel() {
        return listenSpeakLevel;
    }

    public void setListenSpeakLevel(int listenSpeakLevel) {
        this.listenSpeakLevel = listenSpeakLevel;
    }

    public int getReadWriteLevel() {
        return readWriteLevel;
    }

    public void setReadWriteLevel(int readWriteLevel) {
        this.readWriteLevel = readWriteLevel;
    }
}
