/*
 * Stand-in for the Kakao SDK v1 AuthType (which Kakao sign-in screen to open).
 */
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK, KAKAO_ACCOUNT
}
