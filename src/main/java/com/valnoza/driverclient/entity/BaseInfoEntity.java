/*
 * Turns an industrial area or a shift into one id/name pair, so a single filter list can hold
 * either kind; both values are copied once and never change.
 */
package com.valnoza.driverclient.entity;

/**
 * 筛选项：工业区或班次的 id 与名称
 */
public class BaseInfoEntity {

    private final String id;
    private final String name;

    public BaseInfoEntity(IndustrialEntity.InfoBean bean) {
        this.id = bean.getId();
        this.name = bean.getName();
    }

    public BaseInfoEntity(ShiftEntity.InfoBean bean) {
        this.id = bean.getId();
        this.name = bean.getName();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
