/*
 * Expands a permission-group name into the permissions it covers. Only the location group is
 * known; any other string is returned as a one-element array.
 */
package com.valnoza.driverclient.util;

import android.Manifest;

/**
 * 权限组
 */
public final class PermissionConstants {

    /**
     * Used here only as a lookup key for getPermissions.
     */
    public static final String LOCATION = "android.permission-group.LOCATION";

    private PermissionConstants() {
    }

    /**
     * 权限组对应的权限；不是已知权限组时当作单个权限返回
     */
    public static String[] getPermissions(String permission) {
        if (LOCATION.equals(permission)) {
            // Fine and coarse location are returned together so both can be requested in one call.
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        // A null input yields an array holding a single null.
        return new String[]{permission};
    }
}
