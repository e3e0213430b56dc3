/*
 * Stand-in for the Kakao SDK v1 KakaoException.
 */
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
