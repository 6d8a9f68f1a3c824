/*
 * Fixed endpoint addresses; APIServer's upload path starts with IMAGE_SERVER, so that request
 * ignores Retrofit's base URL.
 */
package com.valnoza.driverclient.net;

public interface HTTP_Parameter {

       String SERVER = "http://backstage.api-host.example/Api/api/";

       String IMAGE_SERVER = "http://203.0.113.10:8091/";
       String WS_SERVER = "ws://203.0.113.10:8091/ws/webservice/";
       String IMAGE_DOWNLOAD = "http://203.0.113.10:8091/client/phone/download";
       String IMAGE_SHOW = "http://203.0.113.10:8091/client/phone/img/";
}
