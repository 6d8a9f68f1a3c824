/*
 * Models the order detail response: the order under info, the goods image file names, the pickup
 * addresses of multi-address orders and a score threshold. Codes such as status, payment and
 * receipt arrive as strings, so they must be compared with string equality such as
 * "1".equals(...), not as numbers. The supplier and receiver province, city and district have no
 * getters of their own and can only be read joined through the Top_Info methods. The only ways to
 * change parsed data are updateAddressList and AddressListBean.setIs_get.
 */
package com.valnoza.driverclient.entity;

import java.util.List;

/**
 * 订单详情返回
 */
public class OrderDetailEntity {

    /**
     * Null when the response has no info object, so a null check is needed before calling any
     * InfoBean getter.
     */
    private InfoBean info;
    /** 货物图片文件名 */
    private List<String> image;
    /** 多地址揽件的地址 */
    private List<AddressListBean> address_list;
    private ScoreBean score;

    public InfoBean getInfo() {
        return info;
    }

    public List<String> getImage() {
        return image;
    }

    public List<AddressListBean> getAddress_list() {
        return address_list;
    }

    public ScoreBean getScore() {
        return score;
    }

    /**
     * 用 address 替换列表中 id 相同的地址
     */
    public void updateAddressList(String id, AddressListBean address) {
        // With no address list the call does nothing; it never creates a list.
        if (address_list == null) {
            return;
        }
        // The entry is replaced in place, so the list keeps its order; only the first entry whose
        // id equals the argument is swapped, and a null id or an id with no match leaves the list
        // untouched.
        for (int i = 0; i < address_list.size(); i++) {
            if (id != null && id.equals(address_list.get(i).getId())) {
                address_list.set(i, address);
                return;
            }
        }
    }

    /**
     * Concatenates the non-null parts with no separator; for example join("A", null, "C") gives
     * "AC", and all-null input gives "" rather than null.
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static class ScoreBean {
        /** 客户评分低于该值时提醒 */
        private double remind_score;

        /**
         * Gives 0.0 when the response omits remind_score, since a primitive double cannot be null.
         */
        public double getRemind_score() {
            return remind_score;
        }
    }

    public static class InfoBean {
        /** 订单状态 "1".."5" */
        private String status;
        /** 付款方式 "3".."7" */
        private String order_status;
        /** 有回单 "1"，无 "0" */
        private String receipt;
        /** 放置地点，"1" 为门卫 */
        private String place_id;
        private String size_id;
        private String cate;
        /** 客户评分，空为无 */
        private String score;
        private String order_remarks;
        private String goods_info;
        private String car_name;
        private String size_name;
        private String place_name;
        private String pay;
        private String add_place;

        private String supplier_company;
        private String supplier_province;
        private String supplier_city;
        private String supplier_district;
        private String supplier_area;
        private String supplier_address;
        private String supplier_phone;
        /**
         * Coordinates arrive as strings, so callers must parse them, and a null or empty value
         * cannot be parsed as a number.
         */
        private String supplier_latitude;
        private String supplier_longitude;

        private String receiver_name;
        private String receiver_company;
        private String receiver_province;
        private String receiver_city;
        private String receiver_district;
        private String receiver_area;
        private String receiver_address;
        private String receiver_phone;
        private String receiver_latitude;
        private String receiver_longitude;

        public String getStatus() {
            return status;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getReceipt() {
            return receipt;
        }

        public String getPlace_id() {
            return place_id;
        }

        public String getSize_id() {
            return size_id;
        }

        public String getCate() {
            return cate;
        }

        public String getScore() {
            return score;
        }

        public String getOrder_remarks() {
            return order_remarks;
        }

        public String getGoods_info() {
            return goods_info;
        }

        public String getCar_name() {
            return car_name;
        }

        public String getSize_name() {
            return size_name;
        }

        public String getPlace_name() {
            return place_name;
        }

        public String getPay() {
            return pay;
        }

        public String getAdd_place() {
            return add_place;
        }

        public String getSupplier_company() {
            return supplier_company;
        }

        public String getSupplier_area() {
            return supplier_area;
        }

        public String getSupplier_address() {
            return supplier_address;
        }

        public String getSupplier_phone() {
            return supplier_phone;
        }

        public String getSupplier_latitude() {
            return supplier_latitude;
        }

        public String getSupplier_longitude() {
            return supplier_longitude;
        }

        /** 省市区，不含详细地址 */
        public String getSupplier_Top_Info() {
            // Joins province, city and district without spaces and drops any missing part, so a
            // null city gives just province followed by district.
            return join(supplier_province, supplier_city, supplier_district);
        }

        public String getReceiver_name() {
            return receiver_name;
        }

        public String getReceiver_company() {
            return receiver_company;
        }

        public String getReceiver_area() {
            return receiver_area;
        }

        public String getReceiver_address() {
            return receiver_address;
        }

        public String getReceiver_phone() {
            return receiver_phone;
        }

        public String getReceiver_latitude() {
            return receiver_latitude;
        }

        public String getReceiver_longitude() {
            return receiver_longitude;
        }

        /** 省市区，不含详细地址 */
        public String getReceiver_Top_Info() {
            // Joins the receiver's province, city and district in the same way as the supplier
            // side.
            return join(receiver_province, receiver_city, receiver_district);
        }
    }

    /**
     * Entries are matched by id in updateAddressList; is_main and is_get are string codes, so they
     * are compared as text.
     */
    public static class AddressListBean {
        private String id;
        private String issuie_id;
        /** "1" 主地址 */
        private String is_main;
        /** "1" 未揽件，"2" 已揽件 */
        private String is_get;
        private String province;
        private String city;
        private String country;
        private String place;

        public String getId() {
            return id;
        }

        public String getIssuie_id() {
            return issuie_id;
        }

        public String getIs_main() {
            return is_main;
        }

        public String getIs_get() {
            return is_get;
        }

        /**
         * This is the only setter in the class, so is_get is the one address field that can change
         * after parsing, for example from "1" to "2" once the goods are collected.
         */
        public void setIs_get(String is_get) {
            this.is_get = is_get;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getPlace() {
            return place;
        }
    }
}
