/*
 * Looks up the back button and ban switch in a view tree and stores them on a GroupBannedActivity,
 * then clears them on unbind. The one-argument constructor searches the activity's decor view.
 * findRequiredViewAsType fails if an id is missing or its view has another type.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.velvevel.im.R;

public class GroupBannedActivity_ViewBinding implements Unbinder {
  private GroupBannedActivity target;

  public GroupBannedActivity_ViewBinding(GroupBannedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupBannedActivity_ViewBinding(GroupBannedActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.sb_banned = Utils.findRequiredViewAsType(source, R.id.sb_banned, "field 'sb_banned'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    GroupBannedActivity target = this.target;
    // A second unbind throws, because the target reference was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.sb_banned = null;
  }
}
