/*
 * Mutable holder for a token-based login request: an int login type and source, plus user id, user
 * type, token, nickname and head image strings. Each value has its own getter and setter.
 */
package com.lordavio.game.overseas.bean;

public class TokenReq {

    /**
     * Fields have package access, so code in the same package can touch them directly; int fields
     * default to 0 and String fields to null when never set.
     */
    int loginType;
    String userID;
    String userType;
    String token;
    String nickname;
    String thirdHeadImg;
    int source;

    public int getLoginType() {
        return loginType;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSource() {
        return source;
    }

    public String getThirdHeadImg() {
        return thirdHeadImg;
    }

    public String getToken() {
        return token;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserType() {
        return userType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setThirdHeadImg(String thirdHeadImg) {
        this.thirdHeadImg = thirdHeadImg;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
