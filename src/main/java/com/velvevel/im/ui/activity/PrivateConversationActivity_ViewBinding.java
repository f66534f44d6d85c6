package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velvevel.im.R;
import com.velvevel.im.ui.widget.MentionEditText;

/**
 * Binds the private chat's views; the activity sets its own click listeners. A missing id or a
 * wrong view type makes the constructor throw.
 */
public class PrivateConversationActivity_ViewBinding implements Unbinder {
  private PrivateConversationActivity target;

  public PrivateConversationActivity_ViewBinding(PrivateConversationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivateConversationActivity_ViewBinding(PrivateConversationActivity target, View source) {
    this.target = target;

    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SmartRefreshLayout.class);
    target.rv_vocation = Utils.findRequiredViewAsType(source, R.id.rv_vocation, "field 'rv_vocation'", RecyclerView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", MentionEditText.class);
    target.ll_face = Utils.findRequiredViewAsType(source, R.id.ll_face, "field 'll_face'", LinearLayout.class);
    target.rv_face = Utils.findRequiredViewAsType(source, R.id.rv_face, "field 'rv_face'", RecyclerView.class);
    target.ll_menu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
    target.rv_menu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rv_menu'", RecyclerView.class);
    target.iv_expression = Utils.findRequiredViewAsType(source, R.id.iv_expression, "field 'iv_expression'", ImageView.class);
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
    target.iv_user_info = Utils.findRequiredViewAsType(source, R.id.iv_user_info, "field 'iv_user_info'", ImageView.class);
    target.iv_menu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'iv_menu'", ImageView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_user_name = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tv_user_name'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivateConversationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshlayout = null;
    target.rv_vocation = null;
    target.et_content = null;
    target.ll_face = null;
    target.rv_face = null;
    target.ll_menu = null;
    target.rv_menu = null;
    target.iv_expression = null;
    target.rl_root = null;
    target.iv_user_info = null;
    target.iv_menu = null;
    target.tv_send = null;
    target.iv_back = null;
    target.tv_user_name = null;
  }
}
