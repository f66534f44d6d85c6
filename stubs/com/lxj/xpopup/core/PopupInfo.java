// Stand-in for XPopup 1.x PopupInfo: the builder options a popup reads. Only those this app sets.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public View atView;
    public boolean hasShadowBg = true;
    public boolean autoOpenSoftInput;
    public boolean isRequestFocus = true;
}
