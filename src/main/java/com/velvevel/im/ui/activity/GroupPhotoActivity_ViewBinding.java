/*
 * Binds GroupPhotoActivity's single PhotoView field with ButterKnife when built and clears it in
 * unbind. The view is required, so a layout without this id fails at bind time.
 */
package com.velvevel.im.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.velvevel.im.R;

public class GroupPhotoActivity_ViewBinding implements Unbinder {
  private GroupPhotoActivity target;

  public GroupPhotoActivity_ViewBinding(GroupPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupPhotoActivity_ViewBinding(GroupPhotoActivity target, View source) {
    this.target = target;

    // Looks up the view under source and casts it to PhotoView; a missing view makes the bind fail
    // with this field name in the error.
    target.photoview = Utils.findRequiredViewAsType(source, R.id.photoview, "field 'photoview'", PhotoView.class);
  }

  @Override
  public void unbind() {
    GroupPhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoview = null;
  }
}
