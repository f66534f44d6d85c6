// Stand-in for XPopup 1.x PositionPopupView (no offsets set by this app, so the content is centred).
package com.lxj.xpopup.core;

import android.content.Context;

public class PositionPopupView extends BasePopupView {
    public PositionPopupView(Context context) {
        super(context);
    }
}
