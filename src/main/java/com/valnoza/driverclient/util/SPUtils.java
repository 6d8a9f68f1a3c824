/*
 * Lazily created singleton over one private SharedPreferences file, "driver_client". It offers
 * string and boolean reads with defaults, single-key writes and a full clear.
 */
package com.valnoza.driverclient.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public final class SPUtils {

    private static final String SP_NAME = "driver_client";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SPUtils INSTANCE = null;
    private final SharedPreferences sp;

    private SPUtils() {
        // Needs Utils.init to have run before the first getInstance call.
        sp = Utils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (SPUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SPUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 不存在时返回 ""
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return sp.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void put(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk asynchronously, reporting
        // no success or failure.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        // Removes every key in this file, not only those written through this class.
        sp.edit().clear().apply();
    }
}
