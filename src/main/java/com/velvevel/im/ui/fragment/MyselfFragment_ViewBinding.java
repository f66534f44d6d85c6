/*
 * Connects MyselfFragment's annotated view fields to the views of an inflated layout, then
 * releases them. The constructor looks up each id in the source view and assigns it to the
 * matching field. unbind nulls the same fields and can be called only once per binding.
 */
package com.velvevel.im.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyselfFragment_ViewBinding implements Unbinder {
    private MyselfFragment target;

    public MyselfFragment_ViewBinding(MyselfFragment target, View source) {
        this.target = target;

        // A required lookup throws if the id is missing from the layout or the view is of another
        // type, so a layout change fails right here at bind time.
        target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
        target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);

        target.rv_service = Utils.findRequiredViewAsType(source, R.id.rv_service, "field 'rv_service'", RecyclerView.class);
        target.rl_userinfo = Utils.findRequiredViewAsType(source, R.id.rl_userinfo, "field 'rl_userinfo'", RelativeLayout.class);

    }

    @Override
    public void unbind() {
        MyselfFragment target = this.target;
        // The target is cleared before the fields are nulled, so a second unbind call always
        // throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_username = null;
        target.tv_balance = null;
        target.iv_head = null;

        target.rv_service = null;
        target.rl_userinfo = null;

    }
}
