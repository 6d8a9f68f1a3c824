/*
 * Holds one map point for the clustering code: company, address, area, an id and a LatLng fixed at
 * construction. It reports company as its message and isChecked as its located flag. Both
 * constructors go through init. The short constructor sets list_pos to -1, which makes
 * setIsLocated ignore calls until setList_pos or clear gives a non-negative position.
 */
package com.valnoza.driverclient.entity.test;

import com.amap.api.maps.model.LatLng;
import com.valnoza.driverclient.fragment.map.cluster.ClusterItem;

/**
 * 定位测试模型
 *
 */
public class LocationDao implements ClusterItem {

    private int list_pos;
    /** 公司 */
    private String company;
    /** 地址 */
    private String address;
    /** 地区 */
    private String area;
    /** id */
    private long issuie_id;
    /** 是否选中 */
    private boolean isChecked;
    /** 坐标 */
    private LatLng location;

    public LocationDao(String company, String address, String area, long issuie_id,
                       double latitude, double longitude) {
        // Passes false and -1, so setIsLocated(true) on this object leaves getIsLocated false
        // until setList_pos(0) or higher is called.
        init(company, address, area, issuie_id, latitude, longitude, false, -1);
    }

    public LocationDao(String company, String address, String area, long issuie_id,
                       double latitude, double longitude, boolean isChecked,
                       int list_pos) {
        init(company, address, area, issuie_id, latitude, longitude,
                isChecked, list_pos);
    }

    private void init(String company, String address, String area, long issuie_id,
                      double latitude, double longitude, boolean isChecked,
                      int list_pos) {
        this.company = company;
        this.address = address;
        this.issuie_id = issuie_id;
        // Only the combined point is kept, not separate latitude and longitude values, and
        // setLocation is the only way to replace it.
        this.location = new LatLng(latitude, longitude);
        this.isChecked = isChecked;
        this.list_pos = list_pos;
        this.area = area;
    }

    /**
     * Example: with list_pos 3, setIsLocated(true) sets isChecked to true; with list_pos -1, the
     * same call leaves isChecked as it was.
     */
    @Override
    public void setIsLocated(boolean isChecked) {
        // list_pos 为负时不改变选中状态
        if (list_pos >= 0)
            this.isChecked = isChecked;
    }

    @Override
    public String getID() {
        // Decimal text of issuie_id, so 42 becomes "42".
        return "" + issuie_id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    @Override
    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public long getIssuie_id() {
        return issuie_id;
    }

    @Override
    public boolean getIsLocated() {
        return isChecked;
    }

    @Override
    public String getMessage() {
        // Reports the company only, without the address or area.
        return company;
    }

    public void setList_pos(int list_pos) {
        this.list_pos = list_pos;
    }

    public int getList_pos() {
        return list_pos;
    }

    /**
     * Setting list_pos to 0 rather than -1 means setIsLocated takes effect again after a clear.
     */
    public void clear() {
        list_pos = 0;
        isChecked = false;
    }

    public String getArea() {
        return area;
    }
}
