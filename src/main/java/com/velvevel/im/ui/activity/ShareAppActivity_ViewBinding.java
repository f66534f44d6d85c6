/*
 * Connects ShareAppActivity's share options and back icon to views found by id, and clears them
 * again on unbind.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class ShareAppActivity_ViewBinding implements Unbinder {
  private ShareAppActivity target;

  public ShareAppActivity_ViewBinding(ShareAppActivity target) {
    // Uses the activity's window decor view, so the layout must already be inflated when the
    // binding is created.
    this(target, target.getWindow().getDecorView());
  }

  public ShareAppActivity_ViewBinding(ShareAppActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view is not of
    // the expected type.
    target.ll_qrcode = Utils.findRequiredViewAsType(source, R.id.ll_qrcode, "field 'll_qrcode'", LinearLayout.class);
    target.ll_wechat = Utils.findRequiredViewAsType(source, R.id.ll_wechat, "field 'll_wechat'", LinearLayout.class);
    target.ll_wechat_moment = Utils.findRequiredViewAsType(source, R.id.ll_wechat_moment, "field 'll_wechat_moment'", LinearLayout.class);
    target.ll_qq = Utils.findRequiredViewAsType(source, R.id.ll_qq, "field 'll_qq'", LinearLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShareAppActivity target = this.target;
    // Allows only one unbind. After the first call target is null, so a repeat throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_qrcode = null;
    target.ll_wechat = null;
    target.ll_wechat_moment = null;
    target.ll_qq = null;
    target.iv_back = null;
  }
}
