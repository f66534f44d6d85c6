/*
 * Binds SelectHeadActivity's back icon, save text and image grid from a source view by id, and
 * nulls them on unbind.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class SelectHeadActivity_ViewBinding implements Unbinder {
  private SelectHeadActivity target;

  public SelectHeadActivity_ViewBinding(SelectHeadActivity target) {
    // Uses the window's decor view as the source, so the layout must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public SelectHeadActivity_ViewBinding(SelectHeadActivity target, View source) {
    this.target = target;

    // Each lookup fails if its id is missing or the view is of another type.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectHeadActivity target = this.target;
    // target is cleared below, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_save = null;
    target.recyclerView = null;
  }
}
