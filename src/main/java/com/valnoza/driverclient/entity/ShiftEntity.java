/*
 * Wraps the shift list under info; each id/name entry can become a BaseInfoEntity filter option.
 */
package com.valnoza.driverclient.entity;

import java.util.List;

/**
 * 班次列表返回
 */
public class ShiftEntity {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
