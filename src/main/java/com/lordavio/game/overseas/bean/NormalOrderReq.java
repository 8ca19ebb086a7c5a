/*
 * Mutable holder for a normal order request, pairing the caller's identifiers and pay type with a
 * long value. Every field is private and is reached only through its getter and setter.
 */
package com.lordavio.game.overseas.bean;

/**
 * 普通付费通道请求类
 */
public class NormalOrderReq{
    private String sid;//用户ID
    private String pack;//包名
    private String packKey;
    /**
     * Kept as a long and never range-checked here, so zero or negative values pass through
     * unchanged; it is 0 when setValue is never called.
     */
    private long value;
    private int payType;//支付类型
    private int source;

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

    public long getValue() { return value; }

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

    public void setValue(long value) {this.value = value; }
}
