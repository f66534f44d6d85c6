/*
 * Binds GroupPayActivity's @BindView fields to their views with ButterKnife. It fills every field
 * when built and nulls them all again in unbind. Each view is required, so a layout missing any of
 * these ids fails at bind time instead of leaving a null field.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupPayActivity_ViewBinding implements Unbinder {
  private GroupPayActivity target;

  /**
   * Uses the activity window's decor view as the root for all id lookups.
   */
  public GroupPayActivity_ViewBinding(GroupPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup finds the view by id under source and casts it to the field's type. The quoted
   * field name is used only in the error message when the view is missing.
   */
  public GroupPayActivity_ViewBinding(GroupPayActivity target, View source) {
    this.target = target;

    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_cancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tv_cancle'", TextView.class);
    target.cb_alipay = Utils.findRequiredViewAsType(source, R.id.cb_alipay, "field 'cb_alipay'", CheckBox.class);
    target.cb_wxpay = Utils.findRequiredViewAsType(source, R.id.cb_wxpay, "field 'cb_wxpay'", CheckBox.class);
    target.cb_next_pay = Utils.findRequiredViewAsType(source, R.id.cb_next_pay, "field 'cb_next_pay'", CheckBox.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
    target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
    target.tv_tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.tv_tips2 = Utils.findRequiredViewAsType(source, R.id.tv_tips2, "field 'tv_tips2'", TextView.class);
    target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
    target.rl_tips2 = Utils.findRequiredViewAsType(source, R.id.rl_tips2, "field 'rl_tips2'", RelativeLayout.class);
    target.ll_pay_cancle = Utils.findRequiredViewAsType(source, R.id.ll_pay_cancle, "field 'll_pay_cancle'", LinearLayout.class);
    target.ll_pay_success = Utils.findRequiredViewAsType(source, R.id.ll_pay_success, "field 'll_pay_success'", LinearLayout.class);
    target.rl_pay_content = Utils.findRequiredViewAsType(source, R.id.rl_pay_content, "field 'rl_pay_content'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GroupPayActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to its views once the binding is
    // released.
    target.tv_money = null;
    target.tv_unit = null;
    target.tv_cancle = null;
    target.cb_alipay = null;
    target.cb_wxpay = null;
    target.cb_next_pay = null;
    target.iv_head = null;
    target.tv_group_name = null;
    target.tv_tips = null;
    target.tv_tips2 = null;
    target.tv_next = null;
    target.rl_tips2 = null;
    target.ll_pay_cancle = null;
    target.ll_pay_success = null;
    target.rl_pay_content = null;
  }
}
