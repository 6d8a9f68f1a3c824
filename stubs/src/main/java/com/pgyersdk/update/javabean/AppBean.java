// Stand-in for the Pgyer update SDK (com.pgyersdk.update): only the members this app calls.
package com.pgyersdk.update.javabean;

public class AppBean {
    private String versionCode;
    private String downloadURL;

    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
