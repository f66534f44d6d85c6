/*
 * Binds the five views of AddPersonActivity's layout to its fields by id, and clears them again on
 * unbind. With the single-argument constructor, lookups start at the window's decor view.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class AddPersonActivity_ViewBinding implements Unbinder {
  private AddPersonActivity target;

  public AddPersonActivity_ViewBinding(AddPersonActivity target) {
    // The decor view holds the whole content layout, so every id below can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  public AddPersonActivity_ViewBinding(AddPersonActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, naming the
    // field in the error.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_welcome = Utils.findRequiredViewAsType(source, R.id.et_welcome, "field 'et_welcome'", EditText.class);
    target.tv_add = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tv_add'", TextView.class);
  }

  @Override
  public void unbind() {
    AddPersonActivity target = this.target;
    // A second unbind throws, since target was set to null by the first one; rebinding needs a new
    // binding object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.et_phone = null;
    target.et_name = null;
    target.et_welcome = null;
    target.tv_add = null;
  }
}
