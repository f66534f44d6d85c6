/*
 * Binds RegistActivity's view fields: the constructor finds each view by id under a root view and
 * assigns it, and unbind sets them all back to null. Each lookup goes through
 * Utils.findRequiredViewAsType, which throws an exception naming the field if a view is missing or
 * has the wrong type, so the layout must contain every id listed here.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  /**
   * Uses the activity window's decor view as the root, so the whole window is searched; the
   * content view must already be set.
   */
  public RegistActivity_ViewBinding(RegistActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistActivity_ViewBinding(RegistActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", EditText.class);
    target.et_user_account = Utils.findRequiredViewAsType(source, R.id.et_user_account, "field 'et_user_account'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_password2 = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'et_password2'", EditText.class);
    target.et_authcode = Utils.findRequiredViewAsType(source, R.id.et_authcode, "field 'et_authcode'", EditText.class);
    target.cb_pwd = Utils.findRequiredViewAsType(source, R.id.cb_pwd, "field 'cb_pwd'", CheckBox.class);
    target.cb_pwd2 = Utils.findRequiredViewAsType(source, R.id.cb_pwd2, "field 'cb_pwd2'", CheckBox.class);
    target.tv_regist = Utils.findRequiredViewAsType(source, R.id.tv_regist, "field 'tv_regist'", TextView.class);
    target.tv_agreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tv_agreement'", TextView.class);
    target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
    target.tv_change = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tv_change'", TextView.class);
    target.iv_authcode = Utils.findRequiredViewAsType(source, R.id.iv_authcode, "field 'iv_authcode'", ImageView.class);
    target.rl_account = Utils.findRequiredViewAsType(source, R.id.rl_account, "field 'rl_account'", RelativeLayout.class);
    target.rl_user_account = Utils.findRequiredViewAsType(source, R.id.rl_user_account, "field 'rl_user_account'", RelativeLayout.class);
    target.rl_authcode = Utils.findRequiredViewAsType(source, R.id.rl_authcode, "field 'rl_authcode'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RegistActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding on to its views after unbinding.
    target.iv_back = null;
    target.et_account = null;
    target.et_user_account = null;
    target.et_password = null;
    target.et_password2 = null;
    target.et_authcode = null;
    target.cb_pwd = null;
    target.cb_pwd2 = null;
    target.tv_regist = null;
    target.tv_agreement = null;
    target.tv_login = null;
    target.tv_change = null;
    target.iv_authcode = null;
    target.rl_account = null;
    target.rl_user_account = null;
    target.rl_authcode = null;
  }
}
