/*
 * Names the logging detail levels, from none through basic and headers up to body.
 */
package com.valnoza.driverclient.net.interceptor.logging;

public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
