/*
 * Binds GroupIntroActivity's back button, save button, intro editor and counter to their layout
 * views, and clears those four fields on unbind.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class GroupIntroActivity_ViewBinding implements Unbinder {
    private GroupIntroActivity target;

    /**
     * Searches the whole window's view tree, so the activity's content view must already be set.
     */
    public GroupIntroActivity_ViewBinding(GroupIntroActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws IllegalStateException if its id is missing or holds another view type.
     */
    public GroupIntroActivity_ViewBinding(GroupIntroActivity target, View source) {
        this.target = target;

        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
        target.et_intro = Utils.findRequiredViewAsType(source, R.id.et_intro, "field 'et_intro'", EditText.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupIntroActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.tv_save = null;
        target.et_intro = null;
        target.tv_number = null;
    }
}
