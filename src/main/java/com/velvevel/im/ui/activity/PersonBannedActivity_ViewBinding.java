/*
 * Assigns the three views PersonBannedActivity declares with @BindView (the radio group, the
 * submit text and the back icon) from the layout into its fields, and nulls them on unbind. A
 * missing or mistyped view makes findRequiredViewAsType fail during construction.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class PersonBannedActivity_ViewBinding implements Unbinder {
  private PersonBannedActivity target;

  public PersonBannedActivity_ViewBinding(PersonBannedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonBannedActivity_ViewBinding(PersonBannedActivity target, View source) {
    this.target = target;

    target.radio_group = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radio_group'", RadioGroup.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
  }

  @Override
  public void unbind() {
    PersonBannedActivity target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radio_group = null;
    target.tv_submit = null;
    target.iv_back = null;
  }
}
