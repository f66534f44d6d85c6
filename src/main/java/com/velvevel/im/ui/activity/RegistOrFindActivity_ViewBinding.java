/*
 * Connects RegistOrFindActivity's annotated view fields to views in its layout and clears them
 * again. The constructor looks up each id in the given root view, casts it to the field's type and
 * assigns it to the activity. unbind nulls those fields and can run only once.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class RegistOrFindActivity_ViewBinding implements Unbinder {
  private RegistOrFindActivity target;

  /**
   * Uses the activity window's decor view as the root, so every id is searched in the whole
   * content tree.
   */
  public RegistOrFindActivity_ViewBinding(RegistOrFindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws an exception naming the field if the id is absent or the view has another
   * type, so a layout missing any of the nine views fails at bind time.
   */
  public RegistOrFindActivity_ViewBinding(RegistOrFindActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.tv_get_code = Utils.findRequiredViewAsType(source, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    target.tv_agreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tv_agreement'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.et_code = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'et_code'", EditText.class);
    target.iv_line_code = Utils.findRequiredViewAsType(source, R.id.iv_line_code, "field 'iv_line_code'", ImageView.class);
  }

  /**
   * Clearing target first makes a second call throw IllegalStateException instead of silently
   * doing nothing.
   */
  @Override
  public void unbind() {
    RegistOrFindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tv_submit = null;
    target.tv_get_code = null;
    target.tv_agreement = null;
    target.iv_back = null;
    target.et_account = null;
    target.et_password = null;
    target.et_code = null;
    target.iv_line_code = null;
  }
}
