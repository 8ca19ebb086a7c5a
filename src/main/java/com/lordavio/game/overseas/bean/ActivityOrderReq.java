/*
 * Mutable request holder for an activity order, carrying the sid, pack and packKey strings plus
 * four integer codes for target, type, source and pay type. Each value is read and written only
 * through its own getter and setter pair.
 */
package com.lordavio.game.overseas.bean;

public class ActivityOrderReq {
    /**
     * Fields have package access, so classes in this package can read them without the getters; an
     * unset int reads as 0 and an unset String as null.
     */
    String sid;
    String pack;
    String packKey;
    int bizTarget;
    int bizType;
    int source;
    int payType;

    public int getBizTarget() {
        return bizTarget;
    }

    public int getBizType() {
        return bizType;
    }

    public String getPack() {
        return pack;
    }

    public String getPackKey() {
        return packKey;
    }

    public int getPayType() {
        return payType;
    }

    public String getSid() {
        return sid;
    }

    public int getSource() {
        return source;
    }

    public void setBizTarget(int bizTarget) {
        this.bizTarget = bizTarget;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public void setPackKey(String packKey) {
        this.packKey = packKey;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
