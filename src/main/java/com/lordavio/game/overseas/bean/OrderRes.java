/*
 * Holds a single order number, filled by Gson from a server reply.
 */
package com.lordavio.game.overseas.bean;

public class OrderRes {
    private String orderNum;

    public String getOrderNum() {
        return orderNum;
    }
}
