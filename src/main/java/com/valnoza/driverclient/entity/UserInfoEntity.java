/*
 * Wraps a single UserEntity under info, which is null when the response lacks it.
 */
package com.valnoza.driverclient.entity;

/**
 * 用户信息返回
 */
public class UserInfoEntity {

    private UserEntity info;

    public UserEntity getInfo() {
        return info;
    }
}
