/*
 * Holds only the envelope of a pushed message, type and info.side, and leaves the payload
 * unparsed; both stay null when the message lacks them.
 */
package com.valnoza.driverclient.entity;

/**
 * WebSocket 消息外层：type 与 info.side
 */
public class BaseSocketEntity {

    private String type;
    private InfoBean info;

    public String getType() {
        return type;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /** "server" 或 "client" */
        private String side;

        public String getSide() {
            return side;
        }
    }
}
