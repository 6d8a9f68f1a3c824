/*
 * JSON keys read first for status and message; RetrofitTools has fallbacks.
 */
package com.valnoza.driverclient.net.data;

public interface Base_JsonTag {

    //    Code码
    String TAG_RE = "re";
    //    消息内容
    String TAG_INFO = "info";
}
