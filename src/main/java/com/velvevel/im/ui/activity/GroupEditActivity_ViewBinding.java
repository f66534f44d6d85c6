/*
 * Binds the ten view fields of GroupEditActivity to the views found under their ids, and clears
 * those fields again on unbind. The one-argument constructor searches the activity's whole window,
 * and the two-argument one searches the given root. findRequiredViewAsType fails when a view is
 * missing or has the wrong type, and the quoted field name identifies the failing field in that
 * error. unbind may run once for each binding.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class GroupEditActivity_ViewBinding implements Unbinder {
    /**
     * Kept so that unbind can reach the fields; it is set to null on the first unbind, which marks
     * this binding as used.
     */
    private GroupEditActivity target;

    public GroupEditActivity_ViewBinding(GroupEditActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public GroupEditActivity_ViewBinding(GroupEditActivity target, View source) {
        this.target = target;

        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
        target.fl_head = Utils.findRequiredViewAsType(source, R.id.fl_head, "field 'fl_head'", FrameLayout.class);
        target.rl_group_name = Utils.findRequiredViewAsType(source, R.id.rl_group_name, "field 'rl_group_name'", RelativeLayout.class);
        target.ll_group_intro = Utils.findRequiredViewAsType(source, R.id.ll_group_intro, "field 'll_group_intro'", LinearLayout.class);
        target.ll_add_head = Utils.findRequiredViewAsType(source, R.id.ll_add_head, "field 'll_add_head'", LinearLayout.class);
        target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
        target.tv_group_intro = Utils.findRequiredViewAsType(source, R.id.tv_group_intro, "field 'tv_group_intro'", TextView.class);
        target.tv_change_head = Utils.findRequiredViewAsType(source, R.id.tv_change_head, "field 'tv_change_head'", TextView.class);
        target.tv_group_vocation = Utils.findRequiredViewAsType(source, R.id.tv_group_vocation, "field 'tv_group_vocation'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupEditActivity target = this.target;
        // A second call fails loudly rather than clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these references lets the views be freed once the activity is gone; after this,
        // the activity's view fields are null and must not be touched.
        target.iv_back = null;
        target.iv_head = null;
        target.fl_head = null;
        target.rl_group_name = null;
        target.ll_group_intro = null;
        target.ll_add_head = null;
        target.tv_group_name = null;
        target.tv_group_intro = null;
        target.tv_change_head = null;
        target.tv_group_vocation = null;
    }
}
