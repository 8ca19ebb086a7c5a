/*
 * Request body. Gson writes its private type and token fields, set only through these setters.
 */
package com.lordavio.game.overseas.bean;

public class TokenParams {
    private int type;
    private String token;

    public void setType(int type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
