/*
 * Binds GroupImageAuditActivity's radio group, back icon and submit text to their layout views and
 * clears them on unbind, which throws IllegalStateException if called twice.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class GroupImageAuditActivity_ViewBinding implements Unbinder {
  private GroupImageAuditActivity target;

  public GroupImageAuditActivity_ViewBinding(GroupImageAuditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupImageAuditActivity_ViewBinding(GroupImageAuditActivity target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view has another type.
    target.radio_group = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radio_group'", RadioGroup.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupImageAuditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radio_group = null;
    target.iv_back = null;
    target.tv_submit = null;
  }
}
