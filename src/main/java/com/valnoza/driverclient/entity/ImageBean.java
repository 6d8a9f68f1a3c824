/*
 * Holds one goods image URL string, fixed once parsed.
 */
package com.valnoza.driverclient.entity;

/**
 * 订单货物图片
 */
public class ImageBean {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
