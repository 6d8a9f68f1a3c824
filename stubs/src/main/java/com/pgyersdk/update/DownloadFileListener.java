// Stand-in for the Pgyer update SDK (com.pgyersdk.update): only the members this app calls.
package com.pgyersdk.update;

import android.net.Uri;

public interface DownloadFileListener {
    void downloadFailed();

    void downloadSuccessful(Uri uri);

    void onProgressUpdate(Integer... progress);
}
