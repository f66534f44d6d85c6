/*
 * Binds the call screen's views for ButterKnife. The constructor looks up each view by id in the
 * given root, the window's decor view by default, and stores it in the matching activity field;
 * findRequiredViewAsType throws when a view is missing or of another type. unbind clears those
 * fields along with the stored target.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class VoiceRoomActivity_ViewBinding implements Unbinder {
  private VoiceRoomActivity target;

  public VoiceRoomActivity_ViewBinding(VoiceRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceRoomActivity_ViewBinding(VoiceRoomActivity target, View source) {
    this.target = target;

    target.iv_shrink = Utils.findRequiredViewAsType(source, R.id.iv_shrink, "field 'iv_shrink'", ImageView.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.ib_hang_up = Utils.findRequiredViewAsType(source, R.id.ib_hang_up, "field 'ib_hang_up'", ImageButton.class);
    target.ib_hands_free = Utils.findRequiredViewAsType(source, R.id.ib_hands_free, "field 'ib_hands_free'", ImageButton.class);
    target.ib_mute = Utils.findRequiredViewAsType(source, R.id.ib_mute, "field 'ib_mute'", ImageButton.class);
    target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
    target.tv_call_tips = Utils.findRequiredViewAsType(source, R.id.tv_call_tips, "field 'tv_call_tips'", TextView.class);
    target.rc_user = Utils.findRequiredViewAsType(source, R.id.rc_user, "field 'rc_user'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VoiceRoomActivity target = this.target;
    // Clearing target first makes unbind one-shot, so a second call throws; after it the
    // activity's view fields are null and must not be used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_shrink = null;
    target.iv_add = null;
    target.ib_hang_up = null;
    target.ib_hands_free = null;
    target.ib_mute = null;
    target.tv_group_name = null;
    target.tv_call_tips = null;
    target.rc_user = null;
  }
}
