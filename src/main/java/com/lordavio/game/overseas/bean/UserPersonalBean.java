/*
 * Holds the user's id, nickname, upgrade prize and token.
 */
package com.lordavio.game.overseas.bean;

import java.io.Serializable;

/**
 * Stored by UserDataStore with Java serialization, hence Serializable.
 */
public class UserPersonalBean implements Serializable {
    /**
     * Fixed at 1 so stored copies still deserialize. Changing it makes every saved object fail to
     * load.
     */
    private static final long serialVersionUID = 1L;

    private long userId;
    private String nickname;
    private int upgradePrize;
    private String token;

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getUpgradePrize() {
        return upgradePrize;
    }

    /**
     * The only setter. The token is kept with the object but is never returned by a getter.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Leaves the token out, since this is written to the log.
     */
    @Override
    public String toString() {
        return "UserPersonalBean{userId=" + userId + ", nickname=" + nickname
                + ", upgradePrize=" + upgradePrize + "}";
    }
}
