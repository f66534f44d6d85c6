/*
 * Wires the group-info screen's views into a GroupInfoActivity and later releases them. The
 * constructor looks up each of the 23 views by resource id under a root view and assigns it
 * straight into the activity's package-visible field, so those fields are usable only after
 * construction. unbind nulls the same fields and the stored target. Construction must come after
 * the activity's layout is set, and unbind may run only once per instance.
 */
package com.velvevel.im.ui.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.velvevel.im.R;

/**
 * Holds the bound activity until unbind; a null target marks this binding as already released.
 */
public class GroupInfoActivity_ViewBinding implements Unbinder {
    private GroupInfoActivity target;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's window can be
     * found; calling this before the content view is set leaves the ids absent and the first
     * lookup throws.
     */
    public GroupInfoActivity_ViewBinding(GroupInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequiredViewAsType call searches source for the id and casts the view to the given
     * class. ButterKnife throws IllegalStateException if the id is missing or the view has another
     * type, and the quoted field name goes into that message. One failure stops the rest, so the
     * fields after it stay unassigned.
     */
    public GroupInfoActivity_ViewBinding(GroupInfoActivity target, View source) {
        this.target = target;

        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'app_bar'", AppBarLayout.class);
        target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
        target.rv_group_person = Utils.findRequiredViewAsType(source, R.id.rv_group_person, "field 'rv_group_person'", RecyclerView.class);
        target.rl_group_manager = Utils.findRequiredViewAsType(source, R.id.rl_group_manager, "field 'rl_group_manager'", RelativeLayout.class);
        target.rl_group_history = Utils.findRequiredViewAsType(source, R.id.rl_group_history, "field 'rl_group_history'", RelativeLayout.class);
        target.rl_group_audit = Utils.findRequiredViewAsType(source, R.id.rl_group_audit, "field 'rl_group_audit'", RelativeLayout.class);
        target.rl_more_info = Utils.findRequiredViewAsType(source, R.id.rl_more_info, "field 'rl_more_info'", RelativeLayout.class);
        target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
        target.rl_clear = Utils.findRequiredViewAsType(source, R.id.rl_clear, "field 'rl_clear'", RelativeLayout.class);
        target.rl_group_person = Utils.findRequiredViewAsType(source, R.id.rl_group_person, "field 'rl_group_person'", RelativeLayout.class);
        target.rl_group_file = Utils.findRequiredViewAsType(source, R.id.rl_group_file, "field 'rl_group_file'", RelativeLayout.class);
        // Both toggles are SwitchButton widgets from a third-party library, so the layout must
        // declare that class at these ids for the cast to succeed.
        target.sb_stick = Utils.findRequiredViewAsType(source, R.id.sb_stick, "field 'sb_stick'", SwitchButton.class);
        target.sb_no_message = Utils.findRequiredViewAsType(source, R.id.sb_no_message, "field 'sb_no_message'", SwitchButton.class);
        target.tv_group_person = Utils.findRequiredViewAsType(source, R.id.tv_group_person, "field 'tv_group_person'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
        target.tv_group_number = Utils.findRequiredViewAsType(source, R.id.tv_group_number, "field 'tv_group_number'", TextView.class);
        target.tv_audit_tip = Utils.findRequiredViewAsType(source, R.id.tv_audit_tip, "field 'tv_audit_tip'", TextView.class);
        target.tv_pay_status = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'tv_pay_status'", TextView.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
        target.rl_head = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rl_head'", RelativeLayout.class);
        target.rl_pay_status = Utils.findRequiredViewAsType(source, R.id.rl_pay_status, "field 'rl_pay_status'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Copies the target into a local and clears the field before nulling views, so a second
        // unbind finds null and throws instead of silently passing.
        GroupInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to its views; any later use of
        // them in the activity throws NullPointerException.
        target.iv_back = null;
        target.app_bar = null;
        target.iv_more = null;
        target.rv_group_person = null;
        target.rl_group_manager = null;
        target.rl_group_history = null;
        target.rl_group_audit = null;
        target.rl_more_info = null;
        target.rl_top = null;
        target.rl_clear = null;
        target.rl_group_person = null;
        target.rl_group_file = null;
        target.sb_stick = null;
        target.sb_no_message = null;
        target.tv_group_person = null;
        target.title = null;
        target.tv_group_name = null;
        target.tv_group_number = null;
        target.tv_audit_tip = null;
        target.tv_pay_status = null;
        target.iv_head = null;
        target.rl_head = null;
        target.rl_pay_status = null;
    }
}
