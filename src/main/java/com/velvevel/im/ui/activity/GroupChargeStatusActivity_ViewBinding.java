/*
 * Assigns GroupChargeStatusActivity's back button, member list and reminder button from a view
 * tree looked up by id, and nulls them on unbind. The single-argument constructor uses the
 * activity's decor view as the root. findRequiredViewAsType fails if a view is missing or not of
 * the expected type.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class GroupChargeStatusActivity_ViewBinding implements Unbinder {
  private GroupChargeStatusActivity target;

  public GroupChargeStatusActivity_ViewBinding(GroupChargeStatusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupChargeStatusActivity_ViewBinding(GroupChargeStatusActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tv_inform = Utils.findRequiredViewAsType(source, R.id.tv_inform, "field 'tv_inform'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupChargeStatusActivity target = this.target;
    // Calling unbind again throws, since the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.recyclerView = null;
    target.tv_inform = null;
  }
}
