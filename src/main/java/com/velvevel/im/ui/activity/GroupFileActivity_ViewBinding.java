/*
 * Binds GroupFileActivity's @BindView fields to the views with matching ids and clears them again.
 * The one-argument constructor looks them up in the activity's decor view, while the two-argument
 * one searches any given root view. unbind nulls target first, so a second call throws
 * IllegalStateException.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class GroupFileActivity_ViewBinding implements Unbinder {
  private GroupFileActivity target;

  public GroupFileActivity_ViewBinding(GroupFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupFileActivity_ViewBinding(GroupFileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout or its view has another
    // type, naming the field in the message.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.iv_file_upload = Utils.findRequiredViewAsType(source, R.id.iv_file_upload, "field 'iv_file_upload'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    GroupFileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind fails at the null check above
    // rather than touching the activity again.
    this.target = null;

    target.iv_back = null;
    target.iv_add = null;
    target.iv_file_upload = null;
    target.recyclerView = null;
    target.rl_empty = null;
    target.title = null;
    target.refreshlayout = null;
  }
}
