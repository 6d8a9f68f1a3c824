/*
 * Values of the JSON status field that RetrofitTools switches on.
 */
package com.valnoza.driverclient.net.data;

public interface Base_HttpStatus {

    String ERROR = "0";
    String SUCCESS = "1";
    String RELOGIN = "-1";
}
