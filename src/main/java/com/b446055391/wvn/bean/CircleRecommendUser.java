/*
 * Carries a recommended user's nickname, avatar and account string. Only the account is used to
 * identify the user; the other two are for display.
 */
package com.b446055391.wvn.bean;

import java.io.Serializable;

/**
 * Recommended circle user.
 */
public class CircleRecommendUser implements Serializable {
    private String userNickName;
    /**
     * The avatar is kept as a string reference, and nothing here loads or validates it.
     */
    private String userAvatar;
    private String account; // the user's account: UserCenterActivity lists this user's topics by it

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
