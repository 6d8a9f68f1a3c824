/*
 * Wraps the driver list from the server; each entry carries identity, car and avatar strings plus
 * a selection flag that only the client sets.
 */
package com.valnoza.driverclient.entity;

import java.util.List;

/**
 * 司机列表返回
 */
public class DriverEntity {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String driver_id;
        private String driver_name;
        private String job_number;
        private String car_license;
        private String icon_url;
        /** 列表中是否选中，仅客户端使用 */
        private transient boolean choose;

        public String getDriver_id() {
            return driver_id;
        }

        public String getDriver_name() {
            return driver_name;
        }

        public String getJob_number() {
            return job_number;
        }

        public String getCar_license() {
            return car_license;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }
    }
}
