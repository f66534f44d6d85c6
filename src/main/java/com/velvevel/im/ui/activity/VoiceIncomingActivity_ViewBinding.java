/*
 * Binds VoiceIncomingActivity's five @BindView fields (head, caller name, group name, reject and
 * accept) to their views by id, and nulls them on unbind. Lookups are required and typed, so a
 * layout that lacks an id, or holds another view class under it, throws during construction.
 * unbind drops the target first, so a second unbind throws instead of clearing twice.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoiceIncomingActivity_ViewBinding implements Unbinder {
  private VoiceIncomingActivity target;

  public VoiceIncomingActivity_ViewBinding(VoiceIncomingActivity target) {
    // This constructor searches the whole window, so it must run after the activity's content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public VoiceIncomingActivity_ViewBinding(VoiceIncomingActivity target, View source) {
    this.target = target;

    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
    target.tv_reject = Utils.findRequiredViewAsType(source, R.id.tv_reject, "field 'tv_reject'", TextView.class);
    target.tv_accept = Utils.findRequiredViewAsType(source, R.id.tv_accept, "field 'tv_accept'", TextView.class);
  }

  @Override
  public void unbind() {
    VoiceIncomingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_head = null;
    target.tv_name = null;
    target.tv_group_name = null;
    target.tv_reject = null;
    target.tv_accept = null;
  }
}
