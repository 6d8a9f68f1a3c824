/*
 * Carries only the token field of the login response.
 */
package com.valnoza.driverclient.entity;

/**
 * 登录返回
 */
public class LoginEntity {

    private String token;

    public String getToken() {
        return token;
    }
}
