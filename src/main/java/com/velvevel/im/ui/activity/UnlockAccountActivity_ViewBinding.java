/*
 * Binds UnlockAccountActivity's back button, code row and unlock text to their views by id, and
 * clears those fields again on unbind.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class UnlockAccountActivity_ViewBinding implements Unbinder {
  private UnlockAccountActivity target;

  public UnlockAccountActivity_ViewBinding(UnlockAccountActivity target) {
    // Uses the activity's window decor view as the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public UnlockAccountActivity_ViewBinding(UnlockAccountActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the layout or the view has
    // another type.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rl_code = Utils.findRequiredViewAsType(source, R.id.rl_code, "field 'rl_code'", RelativeLayout.class);
    target.tv_unlock = Utils.findRequiredViewAsType(source, R.id.tv_unlock, "field 'tv_unlock'", TextView.class);
  }

  @Override
  public void unbind() {
    UnlockAccountActivity target = this.target;
    // Clearing target first makes a second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.rl_code = null;
    target.tv_unlock = null;
  }
}
