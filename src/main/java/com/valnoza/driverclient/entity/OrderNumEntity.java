/*
 * Holds a set of order counts, each a plain int that reads 0 until set, next to the string fields
 * re and info. Every member is a direct getter or setter with no checks and no derived values.
 */
package com.valnoza.driverclient.entity;

/**
 * 订单数量模型
 *
 */
public class OrderNumEntity {

    private String re;

    private String info;
    /**
     * The result_ counts and the all_ counts are stored independently of each other. Nothing here
     * keeps them consistent, so any relation between them must be kept by whoever fills them.
     */
    private int result_unreceived;
    private int result_unfinish;
    private int result_handover;
    private int all_unreceived;
    private int all_unfinish;

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getResult_unreceived() {
        return result_unreceived;
    }

    public void setResult_unreceived(int result_unreceived) {
        this.result_unreceived = result_unreceived;
    }

    public int getResult_unfinish() {
        return result_unfinish;
    }

    public void setResult_unfinish(int result_unfinish) {
        this.result_unfinish = result_unfinish;
    }

    public int getResult_handover() {
        return result_handover;
    }

    public void setResult_handover(int result_handover) {
        this.result_handover = result_handover;
    }

    public int getAll_unreceived() {
        return all_unreceived;
    }

    public void setAll_unreceived(int all_unreceived) {
        this.all_unreceived = all_unreceived;
    }

    public int getAll_unfinish() {
        return all_unfinish;
    }

    public void setAll_unfinish(int all_unfinish) {
        this.all_unfinish = all_unfinish;
    }
}
