/*
 * Routes a tagged message to a java.util.logging logger named by the tag. The OkHttp platform INFO
 * level maps to INFO, and every other level maps to WARNING.
 */
package com.valnoza.driverclient.net.interceptor.logging;

import okhttp3.internal.platform.Platform;

class LogHelper {

    /**
     * This is a static helper class, so the constructor throws to stop it from being instantiated.
     */
    protected LogHelper() {
        throw new UnsupportedOperationException();
    }

    static void log(int logLevel, String tag, String msg) {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(tag);
        switch (logLevel) {
            case Platform.INFO:
                logger.log(java.util.logging.Level.INFO, msg);
                break;
            default:
                logger.log(java.util.logging.Level.WARNING, msg);
                break;
        }
    }

}
