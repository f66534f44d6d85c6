// Stand-in for XPopup 1.x PartShadowPopupView: full-width content below atView, with the shadow
// only below atView (see BasePopupView).
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(Context context) {
        super(context);
    }
}
