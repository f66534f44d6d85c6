/*
 * Binds GroupPhotoViewPagerActivity's three annotated view fields to views found by id and clears
 * them on unbind. The one-argument constructor searches under the window decor view.
 * findRequiredViewAsType fails when a view is missing or has another type, so the layout must
 * contain all three ids.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;
import com.velvevel.im.ui.widget.CircleProgressView;
import com.velvevel.im.ui.widget.PhotoViewPager;

public class GroupPhotoViewPagerActivity_ViewBinding implements Unbinder {
  private GroupPhotoViewPagerActivity target;

  public GroupPhotoViewPagerActivity_ViewBinding(GroupPhotoViewPagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupPhotoViewPagerActivity_ViewBinding(GroupPhotoViewPagerActivity target, View source) {
    this.target = target;

    target.viewpage = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'viewpage'", PhotoViewPager.class);
    target.rl_progress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rl_progress'", RelativeLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", CircleProgressView.class);
  }

  @Override
  public void unbind() {
    GroupPhotoViewPagerActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpage = null;
    target.rl_progress = null;
    target.progress = null;
  }
}
