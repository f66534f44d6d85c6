/*
 * Binds GroupPersonActivity's four @BindView fields with ButterKnife when built and clears them in
 * unbind. Each view is required, so a missing id fails at bind time.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class GroupPersonActivity_ViewBinding implements Unbinder {
  private GroupPersonActivity target;

  public GroupPersonActivity_ViewBinding(GroupPersonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupPersonActivity_ViewBinding(GroupPersonActivity target, View source) {
    this.target = target;

    // Each view is looked up under source and cast to the field's declared type.
    target.rc_person = Utils.findRequiredViewAsType(source, R.id.rc_person, "field 'rc_person'", RecyclerView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupPersonActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rc_person = null;
    target.iv_back = null;
    target.iv_add = null;
    target.title = null;
  }
}
