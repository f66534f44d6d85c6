/*
 * Binds five views from MoveFileActivity's layout into the activity's fields when constructed, and
 * nulls them again on unbind. Each lookup goes through findRequiredViewAsType, which fails at
 * construction if an id is missing or the view has another type. The one-argument constructor
 * searches under the window's decor view.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class MoveFileActivity_ViewBinding implements Unbinder {
  private MoveFileActivity target;

  public MoveFileActivity_ViewBinding(MoveFileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MoveFileActivity_ViewBinding(MoveFileActivity target, View source) {
    this.target = target;

    target.tv_cancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tv_cancle'", TextView.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.tv_affirm = Utils.findRequiredViewAsType(source, R.id.tv_affirm, "field 'tv_affirm'", TextView.class);
    target.tv_create_folder = Utils.findRequiredViewAsType(source, R.id.tv_create_folder, "field 'tv_create_folder'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MoveFileActivity target = this.target;
    // unbind works only once: target is cleared before the fields, so a second call throws
    // IllegalStateException instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cancle = null;
    target.tv_tips = null;
    target.tv_affirm = null;
    target.tv_create_folder = null;
    target.recyclerView = null;
  }
}
