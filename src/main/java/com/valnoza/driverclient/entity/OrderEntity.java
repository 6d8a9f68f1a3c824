/*
 * Models one order with a receiver side and a supplier side, each holding contact details, address
 * parts and coordinates kept as strings, and offers it to the map clustering code through the
 * ClusterItem methods. The type field decides which side getLocation, getMessage, getCompany and
 * getAddress report. setType must be called before any of these four, because each calls
 * type.equals and neither constructor sets type, so a null type throws NullPointerException.
 * getLocation parses the chosen coordinates once and caches the point until the next setType,
 * while position and isLocated hold per-item state that clear resets.
 */
package com.valnoza.driverclient.entity;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.valnoza.driverclient.fragment.map.cluster.ClusterItem;

import java.util.List;

/**
 * 单子的内容
 *
 */
public class OrderEntity implements ClusterItem {

    /** 订单是否已改变状态 */
    private boolean changeStatus = false;

    /**
     * Numeric key of the order; getID turns it into the String the ClusterItem side receives.
     */
    private long issuie_id;
    private String receiver_name;
    private String receiver_company;
    private String receiver_phone;
    private String receiver_province;
    private String receiver_city;
    private String receiver_district;
    private String receiver_area;
    private String receiver_address;
    /** 坐标为字符串 */
    private String receiver_latitude;
    /** 坐标为字符串 */
    private String receiver_longitude;

    private String supplier_name;
    private String supplier_company;
    private String supplier_phone;
    private String supplier_province;
    private String supplier_city;
    private String supplier_district;
    private String supplier_area;
    private String supplier_address;
    /** 坐标为字符串 */
    private String supplier_latitude;
    /** 坐标为字符串 */
    private String supplier_longitude;
    private long start_time;
    /**
     * Neither constructor sets this list, so it stays null until setGoods_image is called.
     */
    private List<ImageBean> goods_image;

    /**
     * Only written by setPosition, the full constructor and clear; nothing else in this class
     * reads it besides getPosition.
     */
    private int position;
    /**
     * Built on the first getLocation call and reused until setType drops it. Changing coordinates
     * afterwards does not move an existing marker.
     */
    private LatLng location;
    // 为"receipt"时取发货方信息，否则取收货方信息
    private String type;
    /**
     * Backs the getIsLocated/setIsLocated pair and is reset to false by clear.
     */
    private boolean isLocated;
    private int status;
    private String shift_name;
    private int is_info;
    private String add_place;
    private String deadline;
    private String send_type;
    private int address_count;

    /**
     * Leaves every field at its Java default, including a null type, so setType is still required
     * before the side-dependent getters.
     */
    public OrderEntity() {

    }

    /**
     * Copies each argument into its field. changeStatus, goods_image, type, location and deadline
     * are not parameters and keep their defaults.
     */
    public OrderEntity(long issuie_id, String receiver_name,
                       String receiver_company, String receiver_phone,
                       String receiver_province, String receiver_city,
                       String receiver_district, String receiver_area,
                       String receiver_address, String receiver_latitude,
                       String receiver_longitude, String supplier_name,
                       String supplier_company, String supplier_phone,
                       String supplier_province, String supplier_city,
                       String supplier_district, String supplier_area,
                       String supplier_address, String supplier_latitude,
                       String supplier_longitude, int position, boolean isLocated,
                       int status, long start_time, String shift_name,
                       int is_info, String add_place, String send_type,
                       int address_count) {
        super();
        this.issuie_id = issuie_id;
        this.receiver_name = receiver_name;
        this.receiver_company = receiver_company;
        this.receiver_phone = receiver_phone;
        this.receiver_province = receiver_province;
        this.receiver_city = receiver_city;
        this.receiver_district = receiver_district;
        this.receiver_area = receiver_area;
        this.receiver_address = receiver_address;
        this.receiver_latitude = receiver_latitude;
        this.receiver_longitude = receiver_longitude;
        this.supplier_name = supplier_name;
        this.supplier_company = supplier_company;
        this.supplier_phone = supplier_phone;
        this.supplier_province = supplier_province;
        this.supplier_city = supplier_city;
        this.supplier_district = supplier_district;
        this.supplier_area = supplier_area;
        this.supplier_address = supplier_address;
        this.supplier_latitude = supplier_latitude;
        this.supplier_longitude = supplier_longitude;
        this.position = position;
        this.isLocated = isLocated;
        this.status = status;
        this.start_time = start_time;
        this.shift_name = shift_name;
        this.is_info = is_info;
        this.add_place = add_place;
        this.send_type = send_type;
        this.address_count = address_count;
    }

    /**
     * Joins province, city, district and street with no separator; supplier_area is not part of
     * the result. Example: "Zhejiang" + "Hangzhou" + "Xihu" + "No.1 Road" gives
     * "ZhejiangHangzhouXihuNo.1 Road". Java string concatenation appends a null part as the text
     * "null".
     */
    public String getSupplier_Address_Detail() {
        return supplier_province + supplier_city + supplier_district + supplier_address;
    }

    /**
     * Same shape as the supplier version: the receiver's province, city, district and street
     * joined directly, with receiver_area left out.
     */
    public String getReceiver_Address_Detail() {
        return receiver_province + receiver_city + receiver_district
                + receiver_address;
    }

    /**
     * Starts false and is changed only through setChangeStatus; neither constructor touches it.
     */
    public boolean isChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(boolean changeStatus) {
        this.changeStatus = changeStatus;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public String getReceiver_company() {
        return receiver_company;
    }

    public void setReceiver_company(String receiver_company) {
        this.receiver_company = receiver_company;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public void setReceiver_phone(String receiver_phone) {
        this.receiver_phone = receiver_phone;
    }

    public String getReceiver_province() {
        return receiver_province;
    }

    public void setReceiver_province(String receiver_province) {
        this.receiver_province = receiver_province;
    }

    public String getReceiver_city() {
        return receiver_city;
    }

    public void setReceiver_city(String receiver_city) {
        this.receiver_city = receiver_city;
    }

    public String getReceiver_district() {
        return receiver_district;
    }

    public void setReceiver_district(String receiver_district) {
        this.receiver_district = receiver_district;
    }

    public String getReceiver_area() {
        return receiver_area;
    }

    public void setReceiver_area(String receiver_area) {
        this.receiver_area = receiver_area;
    }

    public String getReceiver_address() {
        return receiver_address;
    }

    public void setReceiver_address(String receiver_address) {
        this.receiver_address = receiver_address;
    }

    public String getReceiver_latitude() {
        return receiver_latitude;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing and returns 0.0. Any other text goes to
     * Double.valueOf, so "31.2304" gives 31.2304, while text that is not a number, such as "abc",
     * throws NumberFormatException and gets no fallback.
     */
    public double getReceiver_lat() {
        if (TextUtils.isEmpty(receiver_latitude)) {
            return 0.0;
        }
        // Double.valueOf trims surrounding whitespace before parsing, and the boxed Double it
        // returns is unboxed to the double return type.
        return Double.valueOf(receiver_latitude);
    }

    public void setReceiver_latitude(String receiver_latitude) {
        this.receiver_latitude = receiver_latitude;
    }

    public String getReceiver_longitude() {
        return receiver_longitude;
    }

    /**
     * Same rule as getReceiver_lat: null or "" gives 0.0, and anything else must parse as a double
     * or the call throws.
     */
    public double getReceiver_lng() {
        if (TextUtils.isEmpty(receiver_longitude)) {
            return 0.0;
        }
        return Double.valueOf(receiver_longitude);
    }

    public void setReceiver_longitude(String receiver_longitude) {
        this.receiver_longitude = receiver_longitude;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getSupplier_company() {
        return supplier_company;
    }

    public void setSupplier_company(String supplier_company) {
        this.supplier_company = supplier_company;
    }

    public String getSupplier_phone() {
        return supplier_phone;
    }

    public void setSupplier_phone(String supplier_phone) {
        this.supplier_phone = supplier_phone;
    }

    public String getSupplier_province() {
        return supplier_province;
    }

    public void setSupplier_province(String supplier_province) {
        this.supplier_province = supplier_province;
    }

    public String getSupplier_city() {
        return supplier_city;
    }

    public void setSupplier_city(String supplier_city) {
        this.supplier_city = supplier_city;
    }

    public String getSupplier_district() {
        return supplier_district;
    }

    public void setSupplier_district(String supplier_district) {
        this.supplier_district = supplier_district;
    }

    public String getSupplier_area() {
        return supplier_area;
    }

    public void setSupplier_area(String supplier_area) {
        this.supplier_area = supplier_area;
    }

    public String getSupplier_address() {
        return supplier_address;
    }

    public void setSupplier_address(String supplier_address) {
        this.supplier_address = supplier_address;
    }

    public String getSupplier_latitude() {
        return supplier_latitude;
    }

    /**
     * Same parsing rule as the receiver getters. getLocation uses this value when type is
     * "receipt".
     */
    public double getSupplier_lat() {
        if (TextUtils.isEmpty(supplier_latitude)) {
            return 0.0;
        }
        return Double.valueOf(supplier_latitude);
    }

    public void setSupplier_latitude(String supplier_latitude) {
        this.supplier_latitude = supplier_latitude;
    }

    public String getSupplier_longitude() {
        return supplier_longitude;
    }

    /**
     * Null or "" gives 0.0, and unparseable text throws NumberFormatException.
     */
    public double getSupplier_lng() {
        if (TextUtils.isEmpty(supplier_longitude)) {
            return 0.0;
        }
        return Double.valueOf(supplier_longitude);
    }

    public void setSupplier_longitude(String supplier_longitude) {
        this.supplier_longitude = supplier_longitude;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public LatLng getLocation() {
        // Computed once for the current type. A missing coordinate becomes 0.0 here, so the point is built without
        // an exception.
        if (location == null) {
            // Example: with type "receipt", supplier_latitude "30.5" and supplier_longitude "",
            // the cached point is LatLng(30.5, 0.0). Any other type, including "Receipt" with a
            // capital letter, reads the receiver coordinates instead.
            if (type.equals("receipt")) {
                location = new LatLng(getSupplier_lat(), getSupplier_lng());
            } else {
                location = new LatLng(getReceiver_lat(), getReceiver_lng());
            }
        }
        return location;
    }

    @Override
    public String getMessage() {
        // Follows the current type on every call.
        if (type.equals("receipt")) {
            // Returns the full joined supplier address from getSupplier_Address_Detail, not just
            // the street part that getAddress gives.
            return getSupplier_Address_Detail();
        }
        return getReceiver_Address_Detail();
    }

    @Override
    public boolean getIsLocated() {
        return isLocated;
    }

    @Override
    public void setIsLocated(boolean isLocated) {
        this.isLocated = isLocated;
    }

    /**
     * Concatenation with "" yields the decimal text of the id, so 1024 becomes "1024". Two orders
     * with the same issuie_id report the same ID.
     */
    @Override
    public String getID() {
        return "" + issuie_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getShift_name() {
        return shift_name;
    }

    public void setShift_name(String shift_name) {
        this.shift_name = shift_name;
    }

    public long getIssuie_id() {
        return issuie_id;
    }

    public void setIssuie_id(long issuie_id) {
        this.issuie_id = issuie_id;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    /**
     * Uses the same "receipt" test as getLocation and getMessage, so for a given type the company,
     * address, message and map point all come from one side.
     */
    public String getCompany() {
        if (type.equals("receipt")) {
            return getSupplier_company();
        }
        return getReceiver_company();
    }

    /**
     * Returns only the street field of the chosen side, without province, city or district.
     */
    public String getAddress() {
        if (type.equals("receipt")) {
            return getSupplier_address();
        }
        return getReceiver_address();
    }

    public void setType(String type) {
        this.type = type;
        // Dropping the cached point makes the next getLocation rebuild it from the side the new
        // type selects. Without this step the point would keep the coordinates of the side chosen
        // before. This happens even when the same type is set again.
        location = null;
    }

    /**
     * Resets only the clustering state. Order data, status, type and location are kept.
     */
    public void clear() {
        // Zero is also the value a newly built object gets from the no-argument constructor.
        position = 0;
        isLocated = false;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ImageBean> getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(List<ImageBean> goods_image) {
        this.goods_image = goods_image;
    }

    public int getIs_info() {
        return is_info;
    }

    public void setIs_info(int is_info) {
        this.is_info = is_info;
    }

    public String getAdd_place() {
        return add_place;
    }

    public void setAdd_place(String add_place) {
        this.add_place = add_place;
    }

    public String getSend_type() {
        return send_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public int getAddress_count() {
        return address_count;
    }

    public void setAddress_count(int address_count) {
        this.address_count = address_count;
    }
}
