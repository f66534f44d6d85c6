/*
 * Binds GroupMoreInfoActivity's back button, avatar and three text views to their layout views,
 * and clears them again on unbind, which may run only once.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupMoreInfoActivity_ViewBinding implements Unbinder {
    private GroupMoreInfoActivity target;

    /**
     * Searches the activity's whole window, so the content view must already be set.
     */
    public GroupMoreInfoActivity_ViewBinding(GroupMoreInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The avatar is cast to CircleImageView; a different view type at that id makes the lookup
     * throw, as does a missing id.
     */
    public GroupMoreInfoActivity_ViewBinding(GroupMoreInfoActivity target, View source) {
        this.target = target;

        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
        target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
        target.tv_group_intro = Utils.findRequiredViewAsType(source, R.id.tv_group_intro, "field 'tv_group_intro'", TextView.class);
        target.tv_group_vocation = Utils.findRequiredViewAsType(source, R.id.tv_group_vocation, "field 'tv_group_vocation'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupMoreInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.iv_head = null;
        target.tv_group_name = null;
        target.tv_group_intro = null;
        target.tv_group_vocation = null;
    }
}
