/*
 * Assigns each @BindView field of the shield activity the view with the matching id, and clears
 * the fields again on unbind. findRequiredViewAsType fails when an id is missing or the view has
 * another type, so the layout must hold all eight ids with those types.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.velvevel.im.R;

public class ShieldKeywordActivity_ViewBinding implements Unbinder {
  private ShieldKeywordActivity target;

  public ShieldKeywordActivity_ViewBinding(ShieldKeywordActivity target) {
    // Searches from the window's decor view, so this form must run after the activity has set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  public ShieldKeywordActivity_ViewBinding(ShieldKeywordActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rl_custom = Utils.findRequiredViewAsType(source, R.id.rl_custom, "field 'rl_custom'", RelativeLayout.class);
    target.rl_shield_phone = Utils.findRequiredViewAsType(source, R.id.rl_shield_phone, "field 'rl_shield_phone'", RelativeLayout.class);
    target.sb_shield_phone = Utils.findRequiredViewAsType(source, R.id.sb_shield_phone, "field 'sb_shield_phone'", SwitchButton.class);
    target.sb_shield_wechat = Utils.findRequiredViewAsType(source, R.id.sb_shield_wechat, "field 'sb_shield_wechat'", SwitchButton.class);
    target.sb_shield_qq = Utils.findRequiredViewAsType(source, R.id.sb_shield_qq, "field 'sb_shield_qq'", SwitchButton.class);
    target.sb_shield_emile = Utils.findRequiredViewAsType(source, R.id.sb_shield_emile, "field 'sb_shield_emile'", SwitchButton.class);
    target.tv_custom_dot = Utils.findRequiredViewAsType(source, R.id.tv_custom_dot, "field 'tv_custom_dot'", TextView.class);
  }

  @Override
  public void unbind() {
    ShieldKeywordActivity target = this.target;
    // A second unbind always throws, because the first call sets target to null before clearing
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference stops the activity holding its views after unbind.
    target.iv_back = null;
    target.rl_custom = null;
    target.rl_shield_phone = null;
    target.sb_shield_phone = null;
    target.sb_shield_wechat = null;
    target.sb_shield_qq = null;
    target.sb_shield_emile = null;
    target.tv_custom_dot = null;
  }
}
