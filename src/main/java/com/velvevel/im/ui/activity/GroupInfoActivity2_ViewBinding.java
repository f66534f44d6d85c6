/*
 * Binds the activity's annotated view fields and later clears them. The two-argument constructor
 * looks up each required view in source by id, checks its type, and assigns it to the matching
 * package-private field; a missing view throws, and the message names the field. The one-argument
 * form binds from the window's decor view, so it needs the content view to be set already. unbind
 * sets the activity's fields back to null and drops its own reference, so a second call throws
 * IllegalStateException.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.velvevel.im.R;

public class GroupInfoActivity2_ViewBinding implements Unbinder {
  private GroupInfoActivity2 target;

  public GroupInfoActivity2_ViewBinding(GroupInfoActivity2 target) {
    // The decor view contains the whole window, so every id inflated by setContentView can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public GroupInfoActivity2_ViewBinding(GroupInfoActivity2 target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
    target.rl_group_person = Utils.findRequiredViewAsType(source, R.id.rl_group_person, "field 'rl_group_person'", RelativeLayout.class);
    target.tv_group_person = Utils.findRequiredViewAsType(source, R.id.tv_group_person, "field 'tv_group_person'", TextView.class);
    target.tv_group_manager_dot = Utils.findRequiredViewAsType(source, R.id.tv_group_manager_dot, "field 'tv_group_manager_dot'", TextView.class);
    target.tv_pay_status = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'tv_pay_status'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rv_group_person = Utils.findRequiredViewAsType(source, R.id.rv_group_person, "field 'rv_group_person'", RecyclerView.class);
    target.rl_group_manager = Utils.findRequiredViewAsType(source, R.id.rl_group_manager, "field 'rl_group_manager'", RelativeLayout.class);
    target.rl_group_history = Utils.findRequiredViewAsType(source, R.id.rl_group_history, "field 'rl_group_history'", RelativeLayout.class);
    target.rl_pay_status = Utils.findRequiredViewAsType(source, R.id.rl_pay_status, "field 'rl_pay_status'", RelativeLayout.class);
    target.rl_clear = Utils.findRequiredViewAsType(source, R.id.rl_clear, "field 'rl_clear'", RelativeLayout.class);
    target.rl_group_file = Utils.findRequiredViewAsType(source, R.id.rl_group_file, "field 'rl_group_file'", RelativeLayout.class);
    target.rl_more_info = Utils.findRequiredViewAsType(source, R.id.rl_more_info, "field 'rl_more_info'", RelativeLayout.class);
    target.rl_group_qr = Utils.findRequiredViewAsType(source, R.id.rl_group_qr, "field 'rl_group_qr'", RelativeLayout.class);
    target.sb_stick = Utils.findRequiredViewAsType(source, R.id.sb_stick, "field 'sb_stick'", SwitchButton.class);
    target.sb_no_message = Utils.findRequiredViewAsType(source, R.id.sb_no_message, "field 'sb_no_message'", SwitchButton.class);
  }

  @Override
  public void unbind() {
    GroupInfoActivity2 target = this.target;
    // A null target marks this binding as already spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, which the null checks in the
    // activity's switch callbacks allow for.
    target.iv_back = null;
    target.iv_more = null;
    target.rl_group_person = null;
    target.tv_group_person = null;
    target.tv_group_manager_dot = null;
    target.tv_pay_status = null;
    target.title = null;
    target.rv_group_person = null;
    target.rl_group_manager = null;
    target.rl_group_history = null;
    target.rl_pay_status = null;
    target.rl_clear = null;
    target.rl_group_file = null;
    target.rl_more_info = null;
    target.rl_group_qr = null;
    target.sb_stick = null;
    target.sb_no_message = null;
  }
}
