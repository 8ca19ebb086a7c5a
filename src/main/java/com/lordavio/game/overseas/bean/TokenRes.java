/*
 * Holds the access and refresh token strings, read by Gson from a response. There are getters
 * only.
 */
package com.lordavio.game.overseas.bean;

public class TokenRes {
    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
