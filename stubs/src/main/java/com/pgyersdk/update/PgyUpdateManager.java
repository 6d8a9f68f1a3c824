// Stand-in for the Pgyer update service (com.pgyersdk.update): there is never an update, so
// register() answers onNoUpdateAvailable() and the download/install calls do nothing.
package com.pgyersdk.update;

import android.net.Uri;

public class PgyUpdateManager {

    private PgyUpdateManager() {
    }

    public static void downLoadApk(String url) {
    }

    public static void installApk(Uri uri) {
    }

    public static class Builder {
        private UpdateManagerListener updateListener;

        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean canRetry) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            updateListener = listener;
            return this;
        }

        public Builder setDownloadFileListener(DownloadFileListener listener) {
            return this;
        }

        public void register() {
            if (updateListener != null) {
                updateListener.onNoUpdateAvailable();
            }
        }
    }
}
