/*
 * Butter Knife view binding for AuthCodeActivity: the constructor looks up each view the activity
 * marks with @BindView and assigns it to the matching field, and unbind clears those fields again.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;
import com.velvevel.im.ui.widget.AuthCodeEdit;

public class AuthCodeActivity_ViewBinding implements Unbinder {
  private AuthCodeActivity target;

  public AuthCodeActivity_ViewBinding(AuthCodeActivity target) {
    // With no source view given, views are looked up in the window's decor view, the whole tree
    // the activity has set.
    this(target, target.getWindow().getDecorView());
  }

  public AuthCodeActivity_ViewBinding(AuthCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given type; the
    // quoted name goes into that error message.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_get_code = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    target.authcode = Utils.findRequiredViewAsType(source, R.id.authcode, "field 'authcode'", AuthCodeEdit.class);
  }

  @Override
  public void unbind() {
    AuthCodeActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.title = null;
    target.tv_phone = null;
    target.tv_get_code = null;
    target.authcode = null;
  }
}
