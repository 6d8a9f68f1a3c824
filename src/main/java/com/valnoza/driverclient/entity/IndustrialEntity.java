/*
 * Wraps the area list under info; each id/name entry can be turned into a BaseInfoEntity for the
 * filter lists.
 */
package com.valnoza.driverclient.entity;

import java.util.List;

/**
 * 工业区（接货区/出货区）列表返回
 */
public class IndustrialEntity {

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
