/*
 * Decodes a pushed order change: status gives the kind of change, and content is parsed straight
 * into the same OrderEntity type that the local database stores.
 */
package com.valnoza.driverclient.entity;

/**
 * 服务端推送的订单变化，content 为一个订单
 */
public class SocketServerEntity {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /** "1".."8"，见 Constant.SOCKET_STATUS_* */
        private String status;
        private OrderEntity content;

        public String getStatus() {
            return status;
        }

        public OrderEntity getContent() {
            return content;
        }
    }
}
