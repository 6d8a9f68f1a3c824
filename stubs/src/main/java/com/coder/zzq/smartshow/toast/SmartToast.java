// Stand-in for the SmartShow library (com.coder.zzq.smartshow): its typed toasts hand on to a short
// android.widget.Toast, shown on the main thread.
package com.coder.zzq.smartshow.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.coder.zzq.smartshow.core.SmartShow;

public final class SmartToast {

    private SmartToast() {
    }

    public static void info(CharSequence msg) {
        show(msg);
    }

    public static void success(CharSequence msg) {
        show(msg);
    }

    public static void error(CharSequence msg) {
        show(msg);
    }

    public static void fail(CharSequence msg) {
        show(msg);
    }

    private static void show(final CharSequence msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(SmartShow.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(msg));
        }
    }
}
