/*
 * Mutable holder for a payment status query, carrying orderId, thirdId, pack, packKey, price and
 * sid, all as Strings with plain getters and setters.
 */
package com.lordavio.game.overseas.bean;

public class PayStatusReq{
    
    private String orderId;
    private String thirdId;
    private String pack;
    private String packKey;
    /**
     * Price is a String, not a number, so this class does no parsing or formatting; the text the
     * caller sets is returned as is, and it is null until set.
     */
    private String price;
    private String sid;
    
    public String getOrderId() {
        return orderId;
    }
    
    public String getPack() {
        return pack;
    }
    
    public String getPackKey() {
        return packKey;
    }
    
    public String getPrice() {
        return price;
    }
    
    public String getSid() {
        return sid;
    }
    
    public String getThirdId() {
        return thirdId;
    }
    
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    
    public void setPack(String pack) {
        this.pack = pack;
    }
    
    public void setPackKey(String packKey) {
        this.packKey = packKey;
    }
    
    public void setPrice(String price) {
        this.price = price;
    }
    
    public void setSid(String sid) {
        this.sid = sid;
    }
    
    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
}
