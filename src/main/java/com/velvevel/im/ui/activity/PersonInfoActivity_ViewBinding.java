package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.velvevel.im.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the member page's views. A missing id or wrong view type makes the constructor throw.
 */
public class PersonInfoActivity_ViewBinding implements Unbinder {
  private PersonInfoActivity target;

  public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonInfoActivity_ViewBinding(PersonInfoActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", CircleImageView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.iv_name_arrow = Utils.findRequiredViewAsType(source, R.id.iv_name_arrow, "field 'iv_name_arrow'", ImageView.class);
    target.rl_pserson_banned = Utils.findRequiredViewAsType(source, R.id.rl_pserson_banned, "field 'rl_pserson_banned'", RelativeLayout.class);
    target.rl_pserson_name = Utils.findRequiredViewAsType(source, R.id.rl_pserson_name, "field 'rl_pserson_name'", RelativeLayout.class);
    target.rl_manager = Utils.findRequiredViewAsType(source, R.id.rl_manager, "field 'rl_manager'", RelativeLayout.class);
    target.tv_banned = Utils.findRequiredViewAsType(source, R.id.tv_banned, "field 'tv_banned'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_remove = Utils.findRequiredViewAsType(source, R.id.tv_remove, "field 'tv_remove'", TextView.class);
    target.sb_manager = Utils.findRequiredViewAsType(source, R.id.sb_manager, "field 'sb_manager'", SwitchButton.class);
    target.tv_sendmsg = Utils.findRequiredViewAsType(source, R.id.tv_sendmsg, "field 'tv_sendmsg'", TextView.class);
  }

  @Override
  public void unbind() {
    PersonInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.iv_head = null;
    target.tv_username = null;
    target.iv_name_arrow = null;
    target.rl_pserson_banned = null;
    target.rl_pserson_name = null;
    target.rl_manager = null;
    target.tv_banned = null;
    target.tv_time = null;
    target.tv_remove = null;
    target.sb_manager = null;
    target.tv_sendmsg = null;
  }
}
