/*
 * Holds the Application as a process-wide Context for the other helpers; init must run before any
 * getContext call.
 */
package com.valnoza.driverclient.util;

import android.app.Application;
import android.content.Context;

/**
 * 全局 Context，由 BaseApplication 初始化
 */
public final class Utils {

    private static Application sApplication;

    private Utils() {
    }

    public static void init(Application application) {
        // A later call replaces the stored application.
        sApplication = application;
    }

    public static Context getContext() {
        if (sApplication == null) {
            // Fails fast with a clear message instead of letting callers hit a
            // NullPointerException.
            throw new IllegalStateException("Utils.init(Application) has not been called");
        }
        return sApplication;
    }
}
