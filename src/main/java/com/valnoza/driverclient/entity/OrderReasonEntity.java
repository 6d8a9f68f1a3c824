/*
 * Lists the reasons offered when a delivery's receipt or drop-off place is changed; type picks the
 * group and defaultX marks which reasons are defaults.
 */
package com.valnoza.driverclient.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 送达时更改回单/放置地点的原因列表
 */
public class OrderReasonEntity {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        /** 0 可选原因；1/2 有/无回单的默认原因；3/4 有/无门卫的默认原因 */
        @SerializedName("default")
        private int defaultX;
        /** 1 回单原因，2 放置地点原因 */
        private int type;
        private String content;

        /**
         * Mapped from the JSON key "default", which is a reserved word in Java and cannot be a
         * field name.
         */
        public int getDefaultX() {
            return defaultX;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }
}
