/*
 * Thin wrappers over android.util.Log. The single-object overloads log under the fixed tag "KLog",
 * the varargs overloads log under the caller's tag with the arguments joined by spaces, and json()
 * pretty-prints JSON text at debug level.
 */
package com.valnoza.driverclient.util;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志工具，基于 android.util.Log
 */
public final class KLog {

    private static final String TAG = "KLog";

    private KLog() {
    }

    public static void d(Object msg) {
        // String.valueOf writes a null message as "null" instead of throwing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, Object... objects) {
        // A call with a single argument always resolves to d(Object), so this tagged overload is
        // chosen only when there are two or more arguments, for example d("Net", "code", 200) logs
        // "code 200" under "Net".
        Log.d(tag, join(objects));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object... objects) {
        Log.i(tag, join(objects));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object... objects) {
        Log.e(tag, join(objects));
    }

    /**
     * 格式化输出 JSON，不是 JSON 时原样输出
     */
    public static void json(String tag, String json) {
        String message = json;
        // Null or empty input skips parsing; a null is then logged as "null".
        if (!TextUtils.isEmpty(json)) {
            try {
                String trimmed = json.trim();
                if (trimmed.startsWith("{")) {
                    // toString(4) indents each nesting level by four spaces.
                    message = new JSONObject(trimmed).toString(4);
                } else if (trimmed.startsWith("[")) {
                    message = new JSONArray(trimmed).toString(4);
                }
            } catch (JSONException e) {
                // Text that starts like JSON but fails to parse is logged as the original,
                // untrimmed input.
                message = json;
            }
        }
        Log.d(tag, String.valueOf(message));
    }

    private static String join(Object... objects) {
        // An explicit null array gives "null"; null elements are appended as "null", so join("a",
        // 1, null) returns "a 1 null".
        if (objects == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(objects[i]);
        }
        return sb.toString();
    }
}
