/*
 * Process-wide in-memory key/value store. It is created lazily with double-checked locking and
 * backed by a ConcurrentHashMap, so entries last only as long as the process.
 */
package com.valnoza.driverclient.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存
 */
public final class CacheMemoryUtils {

    /**
     * volatile makes threads that pass the unlocked null check see a fully constructed instance.
     */
    private static volatile CacheMemoryUtils INSTANCE = null;
    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    private CacheMemoryUtils() {
    }

    public static CacheMemoryUtils getInstance() {
        if (INSTANCE == null) {
            synchronized (CacheMemoryUtils.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CacheMemoryUtils();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * value 为 null 时移除该键
     */
    public void put(String key, Object value) {
        // ConcurrentHashMap rejects null values, so a null is turned into a removal; a null key
        // still throws.
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public Object get(String key) {
        // Returns null for an absent key; the caller must cast the result to the stored type.
        return cache.get(key);
    }
}
