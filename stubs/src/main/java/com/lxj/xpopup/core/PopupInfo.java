// Stand-in for the XPopup library (com.lxj.xpopup): the settings XPopup.Builder hands to a popup.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public View atView;
    public int maxWidth;
    public int maxHeight;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
}
