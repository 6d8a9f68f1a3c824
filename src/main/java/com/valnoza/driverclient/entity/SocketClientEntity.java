/*
 * Decodes a handover push; content stays one string here, so callers split it on commas, for
 * example "3,7" gives the ids "3" and "7".
 */
package com.valnoza.driverclient.entity;

/**
 * 交接相关推送，content 为逗号分隔的订单 id
 */
public class SocketClientEntity {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /** "4" 开始交接，"5" 结束交接 */
        private String status;
        private String content;

        public String getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }
    }
}
