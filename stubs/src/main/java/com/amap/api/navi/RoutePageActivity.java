// Stand-in for the AMap navigation SDK (com.amap.api.navi), a host program: only the members this app calls.
package com.amap.api.navi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The route page: shows the destination name (or 无目的地), the caller's custom bottom view and
 * a button 到达 that reports the arrival to the caller's callback.
 */
public class RoutePageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmapNaviPage page = AmapNaviPage.getInstance();
        page.attach(this);
        AmapNaviParams params = page.getParams();
        final INaviInfoCallback callback = page.getCallback();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView destination = new TextView(this);
        String name = params != null && params.getEnd() != null ? params.getEnd().getName() : null;
        destination.setText(TextUtils.isEmpty(name) ? "无目的地" : name);
        destination.setTextSize(20);
        destination.setGravity(Gravity.CENTER);
        destination.setPadding(0, 48, 0, 48);
        root.addView(destination, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button arrive = new Button(this);
        // The arrival button replaces real guidance: each press calls onArriveDestination(false),
        // and the page stays open.
        arrive.setText("到达");
        arrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onArriveDestination(false);
            }
        });
        root.addView(arrive, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only the bottom custom view is requested; getCustomNaviView and getCustomMiddleView are
        // never called. It is added below the button.
        View bottom = callback != null ? callback.getCustomNaviBottomView() : null;
        if (bottom != null) {
            root.addView(bottom);
        }
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        AmapNaviPage.getInstance().detach(this);
        super.onDestroy();
    }
}
