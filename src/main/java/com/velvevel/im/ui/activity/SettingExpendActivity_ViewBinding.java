/*
 * Connects SettingExpendActivity's password widgets and back icon to views found by id in its
 * layout, and clears them again on unbind.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;
import com.velvevel.im.ui.widget.ExpendPwdView;
import com.velvevel.im.ui.widget.PasswordView;

public class SettingExpendActivity_ViewBinding implements Unbinder {
  private SettingExpendActivity target;

  public SettingExpendActivity_ViewBinding(SettingExpendActivity target) {
    // Looks the views up from the window decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public SettingExpendActivity_ViewBinding(SettingExpendActivity target, View source) {
    this.target = target;

    target.passwordview = Utils.findRequiredViewAsType(source, R.id.passwordview, "field 'passwordview'", PasswordView.class);
    target.expend_pwd_view = Utils.findRequiredViewAsType(source, R.id.expend_pwd_view, "field 'expend_pwd_view'", ExpendPwdView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingExpendActivity target = this.target;
    // Guards against a second unbind. The first call clears target, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordview = null;
    target.expend_pwd_view = null;
    target.iv_back = null;
  }
}
