/*
 * Binds SearchPrivateHistoryActivity's cancel text, result list and search box from a source view
 * by id, and nulls them on unbind.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class SearchPrivateHistoryActivity_ViewBinding implements Unbinder {
  private SearchPrivateHistoryActivity target;

  public SearchPrivateHistoryActivity_ViewBinding(SearchPrivateHistoryActivity target) {
    // Takes views from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchPrivateHistoryActivity_ViewBinding(SearchPrivateHistoryActivity target,
      View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup fail.
    target.tv_cancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tv_cancle'", TextView.class);
    target.rc_content = Utils.findRequiredViewAsType(source, R.id.rc_content, "field 'rc_content'", RecyclerView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
  }

  @Override
  public void unbind() {
    SearchPrivateHistoryActivity target = this.target;
    // The first unbind nulls target, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cancle = null;
    target.rc_content = null;
    target.et_search = null;
  }
}
