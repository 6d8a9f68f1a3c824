/*
 * Holds a driver's profile as one flat object: identity, licence, photos, contacts and the socket
 * id. There are only getters, so every value comes from parsing and none can be changed in place.
 */
package com.valnoza.driverclient.entity;

/**
 * 司机信息
 */
public class UserEntity {

    private String id;
    private String name;
    /** "1" 全职，其他兼职 */
    private String type;
    /** "1" 经理 */
    private String position;
    /** 审核状态 1.未审核 2.通过 3.拒绝 */
    private int status;
    private String icon_url;
    private String job_number;
    private String phone;
    private String identity_number;
    private String identity_front;
    private String identity_back;
    private String license_front;
    private String license_back;
    private String license_rank;
    private String urgent_phone;
    private String socket_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Any value other than "1", null included, counts as part-time, so test it with
     * "1".equals(getType()).
     */
    public String getType() {
        return type;
    }

    public String getPosition() {
        return position;
    }

    /**
     * An int, unlike the string codes type and position, so compare it directly with 1, 2 or 3; it
     * is 0 when the key is missing.
     */
    public int getStatus() {
        return status;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getJob_number() {
        return job_number;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdentity_number() {
        return identity_number;
    }

    public String getIdentity_front() {
        return identity_front;
    }

    public String getIdentity_back() {
        return identity_back;
    }

    public String getLicense_front() {
        return license_front;
    }

    public String getLicense_back() {
        return license_back;
    }

    public String getLicense_rank() {
        return license_rank;
    }

    public String getUrgent_phone() {
        return urgent_phone;
    }

    public String getSocket_id() {
        return socket_id;
    }
}
