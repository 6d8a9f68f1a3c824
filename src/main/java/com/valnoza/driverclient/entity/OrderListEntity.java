/*
 * Wraps the order list, reusing for each item the OrderEntity type that the local database stores.
 */
package com.valnoza.driverclient.entity;

import java.util.List;

/**
 * 订单列表返回
 */
public class OrderListEntity {

    private List<OrderEntity> info;

    public List<OrderEntity> getInfo() {
        return info;
    }
}
