/*
 * Connects LoginActivity's nine view fields (text buttons, back icon, account and password inputs,
 * password row and show-password box) to views in its layout, and clears them again. The
 * single-argument constructor looks them up in the window's decor view, and each lookup throws if
 * the id is missing or the view is of another type. unbind nulls every field and may be called
 * only once, because it clears its target first and throws if that target is already gone.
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

public class LoginActivity_ViewBinding implements Unbinder {

    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the decor view, the root of the whole window, as the place to look up views.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // The string names the field in the error thrown when the view cannot be found or cast.
        target.tv_login = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tv_login'", TextView.class);
        target.tv_code_login = Utils.findRequiredViewAsType(source, R.id.tv_code_login, "field 'tv_code_login'", TextView.class);
        target.tv_forget_password = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tv_forget_password'", TextView.class);
        target.tv_regist = Utils.findRequiredViewAsType(source, R.id.tv_regist, "field 'tv_regist'", TextView.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", EditText.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
        target.rl_password = Utils.findRequiredViewAsType(source, R.id.rl_password, "field 'rl_password'", RelativeLayout.class);
        target.cb_pwd = Utils.findRequiredViewAsType(source, R.id.cb_pwd, "field 'cb_pwd'", CheckBox.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A repeated unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field is nulled so the activity no longer holds the views.
        target.tv_login = null;
        target.tv_code_login = null;
        target.tv_forget_password = null;
        target.tv_regist = null;
        target.iv_back = null;
        target.et_account = null;
        target.et_password = null;
        target.rl_password = null;
        target.cb_pwd = null;
    }
}
