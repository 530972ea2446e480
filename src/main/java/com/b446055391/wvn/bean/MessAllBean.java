/*
 * Holds one message group row as res_id, title, mess and time text plus a messNum count, each with
 * a plain getter and setter.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Message group row.
 */
public class MessAllBean implements Serializable {
    private int res_id;
    private String title;
    private String mess;
    private String time;
    /**
     * messNum defaults to 0 and has no lower bound, so callers must decide how to show 0 or a
     * negative value.
     */
    private int messNum;

    public int getRes_id() {
        return res_id;
    }

    public void setRes_id(int res_id) {
        this.res_id = res_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMess() {
        return mess;
    }

    public void setMess(String mess) {
        this.mess = mess;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getMessNum() {
        return messNum;
    }

    public void setMessNum(int messNum) {
        this.messNum = messNum;
    }
}
