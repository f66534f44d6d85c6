/*
 * Connects SearchGroupActivity's four annotated view fields to its layout and clears them. Lookups
 * search the activity's decor view by default. unbind nulls the fields and can run only once.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class SearchGroupActivity_ViewBinding implements Unbinder {
  private SearchGroupActivity target;

  public SearchGroupActivity_ViewBinding(SearchGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchGroupActivity_ViewBinding(SearchGroupActivity target, View source) {
    this.target = target;

    // Throws at bind time, naming the field, if the id is absent or the view type differs.
    target.tv_cancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tv_cancle'", TextView.class);
    target.tv_nothiong = Utils.findRequiredViewAsType(source, R.id.tv_nothiong, "field 'tv_nothiong'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.rc_content = Utils.findRequiredViewAsType(source, R.id.rc_content, "field 'rc_content'", RecyclerView.class);
  }

  /**
   * Nulling the target first makes any second unbind throw IllegalStateException.
   */
  @Override
  public void unbind() {
    SearchGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cancle = null;
    target.tv_nothiong = null;
    target.et_search = null;
    target.rc_content = null;
  }
}
