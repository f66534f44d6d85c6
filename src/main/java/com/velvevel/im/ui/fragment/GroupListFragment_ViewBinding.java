/*
 * Binds the group list, its refresh layout and the create button into GroupListFragment from the
 * inflated view, and clears all three on unbind so the fragment holds no views afterwards.
 */
package com.velvevel.im.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GroupListFragment_ViewBinding implements Unbinder {
  private GroupListFragment target;

  public GroupListFragment_ViewBinding(GroupListFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type.
    target.rv_group = Utils.findRequiredViewAsType(source, R.id.rv_group, "field 'rv_group'", RecyclerView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SmartRefreshLayout.class);
    target.iv_creat = Utils.findRequiredViewAsType(source, R.id.iv_creat, "field 'iv_creat'", ImageView.class);
  }

  @Override
  public void unbind() {
    GroupListFragment target = this.target;
    // Unbinding twice throws, since target is cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_group = null;
    target.refreshlayout = null;
    target.iv_creat = null;
  }
}
