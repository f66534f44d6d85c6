/*
 * Binds ten views of GroupManagerActivity's layout into its fields and clears them on unbind. The
 * constructor runs each lookup in turn against a root view and assigns the result to the
 * activity's package-visible field. unbind takes the stored target, forgets it, then nulls each
 * field, so it works once per instance.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class GroupManagerActivity_ViewBinding implements Unbinder {
    private GroupManagerActivity target;

    /**
     * Uses the decor view as root, so the whole window is searched, and the content view must
     * already be set.
     */
    public GroupManagerActivity_ViewBinding(GroupManagerActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * A missing id or a view of another type makes findRequiredViewAsType throw
     * IllegalStateException naming the field, and the fields not yet reached stay unassigned.
     */
    public GroupManagerActivity_ViewBinding(GroupManagerActivity target, View source) {
        this.target = target;

        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.rl_edit_info = Utils.findRequiredViewAsType(source, R.id.rl_edit_info, "field 'rl_edit_info'", RelativeLayout.class);
        target.rl_banned = Utils.findRequiredViewAsType(source, R.id.rl_banned, "field 'rl_banned'", RelativeLayout.class);
        target.rl_image = Utils.findRequiredViewAsType(source, R.id.rl_image, "field 'rl_image'", RelativeLayout.class);
        target.rl_shield = Utils.findRequiredViewAsType(source, R.id.rl_shield, "field 'rl_shield'", RelativeLayout.class);
        target.rl_charge = Utils.findRequiredViewAsType(source, R.id.rl_charge, "field 'rl_charge'", RelativeLayout.class);
        target.rl_charge_status = Utils.findRequiredViewAsType(source, R.id.rl_charge_status, "field 'rl_charge_status'", RelativeLayout.class);
        target.tv_charge_dot = Utils.findRequiredViewAsType(source, R.id.tv_charge_dot, "field 'tv_charge_dot'", TextView.class);
        target.tv_image_dot = Utils.findRequiredViewAsType(source, R.id.tv_image_dot, "field 'tv_image_dot'", TextView.class);
        target.tv_edit_dot = Utils.findRequiredViewAsType(source, R.id.tv_edit_dot, "field 'tv_edit_dot'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupManagerActivity target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's click handlers and setVisibility calls on these fields would
        // throw NullPointerException.
        target.iv_back = null;
        target.rl_edit_info = null;
        target.rl_banned = null;
        target.rl_image = null;
        target.rl_shield = null;
        target.rl_charge = null;
        target.rl_charge_status = null;
        target.tv_charge_dot = null;
        target.tv_image_dot = null;
        target.tv_edit_dot = null;
    }
}
