/*
 * Defines a tagged logging callback. DEFAULT forwards each message to OkHttp's platform logger,
 * ignoring the tag and passing no throwable.
 */
package com.valnoza.driverclient.net.interceptor.logging;

import okhttp3.internal.platform.Platform;

public interface Logger {

    void log(int logLevel, String tag, String msg);

    Logger DEFAULT = new Logger() {
        @Override
        public void log(int logLevel, String tag, String msg) {
            Platform.get().log(logLevel, msg, null);
        }
    };

}
