/*
 * A positioned popup whose only behavior is to supply the popup_replay_error layout; showing and
 * placing it are left to PositionPopupView.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;

import com.velvevel.im.R;
import com.lxj.xpopup.core.PositionPopupView;

public class ReplayErrorPopup extends PositionPopupView {

    public ReplayErrorPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_replay_error;
    }
}
