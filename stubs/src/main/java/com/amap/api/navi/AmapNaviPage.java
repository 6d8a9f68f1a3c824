// Stand-in for the AMap navigation SDK (com.amap.api.navi), a host program: only the members this app calls.
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Opens and closes the route page (RoutePageActivity). */
public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private AmapNaviParams params;
    private INaviInfoCallback callback;
    private Activity page;

    private AmapNaviPage() {
    }

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores params and callback and opens RoutePageActivity. No route is calculated, so the
     * route and navigation callbacks the real SDK fires never come.
     */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        this.params = params;
        this.callback = callback;
        Intent intent = new Intent(context, RoutePageActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void exitRouteActivity() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    AmapNaviParams getParams() {
        return params;
    }

    INaviInfoCallback getCallback() {
        return callback;
    }

    void attach(Activity activity) {
        page = activity;
    }

    void detach(Activity activity) {
        if (page == activity) page = null;
    }
}
