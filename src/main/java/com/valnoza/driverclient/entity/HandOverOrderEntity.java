/*
 * Holds one response that pairs the string fields re and change_car with a list of OrderEntity
 * items. Every member is a plain getter or setter with no checks, so every field stays null until
 * it is set.
 */
package com.valnoza.driverclient.entity;

import java.util.List;

/**
 * 交接订单列表模型
 *
 */
public class HandOverOrderEntity {
    private String re;
    private String change_car;
    /**
     * The list is stored and returned by reference, not copied, so edits made through getInfo
     * change this object's list.
     */
    private List<OrderEntity> info;

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public String getChange_car() {
        return change_car;
    }

    public void setChange_car(String change_car) {
        this.change_car = change_car;
    }

    public List<OrderEntity> getInfo() {
        return info;
    }

    public void setInfo(List<OrderEntity> info) {
        this.info = info;
    }
}
