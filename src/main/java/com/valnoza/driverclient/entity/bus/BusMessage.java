/*
 * Carries an int action code together with either a text message or an arbitrary object. There are
 * no setters, so the values are fixed once the constructor runs.
 */
package com.valnoza.driverclient.entity.bus;

/**
 * 信息内容
 *
 */
public class BusMessage {

    private int msg_action;
    private String message;
    private Object dao;

    public BusMessage(int msg_action, String message) {
        super();
        this.msg_action = msg_action;
        this.message = message;
    }

    /**
     * Leaves message null. A call passing a literal null picks the String constructor instead,
     * because String is the more specific overload.
     */
    public BusMessage(int msg_action, Object dao) {
        super();
        this.msg_action = msg_action;
        this.dao = dao;
    }

    public int getMsg_action() {
        return msg_action;
    }

    public String getMessage() {
        return message;
    }

    public Object getDao() {
        return dao;
    }
}
