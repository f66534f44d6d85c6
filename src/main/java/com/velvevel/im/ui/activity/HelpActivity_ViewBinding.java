/*
 * Binds HelpActivity's back button and two row layouts by id, failing during lookup if one is
 * missing or has another type. It nulls them on unbind, and a second unbind throws.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  public HelpActivity_ViewBinding(HelpActivity target) {
    // With no explicit root, the search starts at the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rl_feedback = Utils.findRequiredViewAsType(source, R.id.rl_feedback, "field 'rl_feedback'", RelativeLayout.class);
    target.rl_agreement = Utils.findRequiredViewAsType(source, R.id.rl_agreement, "field 'rl_agreement'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.rl_feedback = null;
    target.rl_agreement = null;
  }
}
