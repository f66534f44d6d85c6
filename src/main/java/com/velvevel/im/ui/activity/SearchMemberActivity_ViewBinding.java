/*
 * Binds SearchMemberActivity's cancel text, no-result label, search box and member list by id from
 * a source view, and nulls those fields on unbind.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class SearchMemberActivity_ViewBinding implements Unbinder {
  private SearchMemberActivity target;

  public SearchMemberActivity_ViewBinding(SearchMemberActivity target) {
    // Looks up views under the window's decor view, so call it only once the layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchMemberActivity_ViewBinding(SearchMemberActivity target, View source) {
    this.target = target;

    // Each required lookup fails when its id is absent or the view has another type.
    target.tv_cancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tv_cancle'", TextView.class);
    target.tv_nothiong = Utils.findRequiredViewAsType(source, R.id.tv_nothiong, "field 'tv_nothiong'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.rc_content = Utils.findRequiredViewAsType(source, R.id.rc_content, "field 'rc_content'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchMemberActivity target = this.target;
    // target is nulled below, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cancle = null;
    target.tv_nothiong = null;
    target.et_search = null;
    target.rc_content = null;
  }
}
