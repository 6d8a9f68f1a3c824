/*
 * Carries the car linked to a driver, its plate and brand, nested under info; info is null when
 * the response has no such object.
 */
package com.valnoza.driverclient.entity;

/**
 * 车辆信息返回
 */
public class DriverInfo {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String car_license;
        private String brand;

        public String getCar_license() {
            return car_license;
        }

        public String getBrand() {
            return brand;
        }
    }
}
