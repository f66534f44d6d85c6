/*
 * Finds GroupChargeActivity's back button, fee type radio group, fee field and save button by id
 * and assigns them to its fields; unbind sets them back to null. With one argument the search
 * starts at the activity's decor view. A missing view or a wrong type makes findRequiredViewAsType
 * fail at binding time.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class GroupChargeActivity_ViewBinding implements Unbinder {
  private GroupChargeActivity target;

  public GroupChargeActivity_ViewBinding(GroupChargeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupChargeActivity_ViewBinding(GroupChargeActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rg_type = Utils.findRequiredViewAsType(source, R.id.rg_type, "field 'rg_type'", RadioGroup.class);
    target.et_fee = Utils.findRequiredViewAsType(source, R.id.et_fee, "field 'et_fee'", EditText.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupChargeActivity target = this.target;
    // Unbinding twice throws, since the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.rg_type = null;
    target.et_fee = null;
    target.tv_save = null;
  }
}
