/*
 * Stand-in for the Kakao SDK v1 AccessToken (the token info of an open session).
 */
package com.kakao.auth.authorization.accesstoken;

public class AccessToken {
    private final String accessToken;
    private final long userId;
    private final String nickname;

    public AccessToken(String accessToken, long userId, String nickname) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** The user the token was issued to, which the stand-in user API answers with. */
    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
