// Stand-in for the SmartShow library (com.coder.zzq.smartshow): only the members this app calls.
package com.coder.zzq.smartshow.core;

import android.app.Application;
import android.content.Context;

public final class SmartShow {

    private static Context appContext;

    private SmartShow() {
    }

    public static void init(Application application) {
        appContext = application;
    }

    public static Context getContext() {
        return appContext;
    }
}
