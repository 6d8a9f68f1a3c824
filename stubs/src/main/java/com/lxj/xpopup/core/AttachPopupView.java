// Stand-in for the XPopup library (com.lxj.xpopup): a dropdown shown under the view given to
// XPopup.Builder.atView/watchView, capped by the Builder's maxWidth/maxHeight.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeWindow(Window window) {
        View anchor = popupInfo.atView;
        if (anchor == null) {
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        window.setGravity(Gravity.TOP | Gravity.START);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = location[0];
        params.y = location[1] + anchor.getHeight();
        window.setAttributes(params);
    }
}
