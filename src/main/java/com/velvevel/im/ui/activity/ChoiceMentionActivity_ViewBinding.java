/*
 * Looks up six views of the mention-choice screen by id, stores them into fields of
 * ChoiceMentionActivity, and clears those fields again on unbind. Every lookup is required, so the
 * constructor must run after the activity has set its content view. Unbind may be called only once
 * per binding.
 */
package com.velvevel.im.ui.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class ChoiceMentionActivity_ViewBinding implements Unbinder {
  private ChoiceMentionActivity target;

  public ChoiceMentionActivity_ViewBinding(ChoiceMentionActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ChoiceMentionActivity_ViewBinding(ChoiceMentionActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the quoted field if the id is absent or the view
    // is not of the given class.
    target.rv_member = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rv_member'", RecyclerView.class);
    target.rv_search = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rv_search'", RecyclerView.class);
    target.ll_all_mention = Utils.findRequiredViewAsType(source, R.id.ll_all_mention, "field 'll_all_mention'", LinearLayout.class);
    target.tv_cancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tv_cancle'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.coordinatiorlayout = Utils.findRequiredViewAsType(source, R.id.coordinatiorlayout, "field 'coordinatiorlayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    ChoiceMentionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so a repeated unbind fails at the check
    // above.
    this.target = null;

    target.rv_member = null;
    target.rv_search = null;
    target.ll_all_mention = null;
    target.tv_cancle = null;
    target.et_search = null;
    target.coordinatiorlayout = null;
  }
}
