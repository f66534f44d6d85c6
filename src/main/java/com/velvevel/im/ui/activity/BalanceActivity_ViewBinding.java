/*
 * Butter Knife view binding for BalanceActivity: the constructor assigns the balance text and the
 * amount list from the layout, failing if either is missing or of the wrong type, and unbind nulls
 * both fields.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class BalanceActivity_ViewBinding implements Unbinder {
  private BalanceActivity target;

  public BalanceActivity_ViewBinding(BalanceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BalanceActivity_ViewBinding(BalanceActivity target, View source) {
    this.target = target;

    target.tv_balance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tv_balance'", TextView.class);
    target.rv_money = Utils.findRequiredViewAsType(source, R.id.rv_money, "field 'rv_money'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BalanceActivity target = this.target;
    // Guards against unbinding twice, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_balance = null;
    target.rv_money = null;
  }
}
