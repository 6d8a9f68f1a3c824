/*
 * Receives one request's outcome: parsed success, server message, raw unexpected body, or
 * transport failure.
 */
package com.valnoza.driverclient.net;

public interface ApiCallback {
    void onSuccess(String result);
    void onError (String msg);
    void printError(String msg);
    void onFailure();
}
