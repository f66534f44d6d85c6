/*
 * Binds twenty-two views of ConversationActivity to its fields by id and nulls them all on unbind.
 * They are two RelativeLayouts, three RecyclerViews, one MentionEditText, seven TextViews, six
 * ImageViews, two LinearLayouts and one SmartRefreshLayout. Lookups happen once, in the
 * constructor, so the activity's layout must already be set. Unbind may be called only once per
 * binding.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;
import com.velvevel.im.ui.widget.MentionEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ConversationActivity_ViewBinding implements Unbinder {
  private ConversationActivity target;

  public ConversationActivity_ViewBinding(ConversationActivity target) {
    // The decor view is the root of the activity's whole window, so the search covers every view
    // the activity has inflated.
    this(target, target.getWindow().getDecorView());
  }

  public ConversationActivity_ViewBinding(ConversationActivity target, View source) {
    // Kept so unbind can reach the activity later; it is the only state this binding holds.
    this.target = target;

    // Each field gets its view through a required lookup. The lookup throws an exception naming
    // the field if the id is absent or the view cannot be cast to the given class.
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
    target.rl_reply = Utils.findRequiredViewAsType(source, R.id.rl_reply, "field 'rl_reply'", RelativeLayout.class);
    target.rv_vocation = Utils.findRequiredViewAsType(source, R.id.rv_vocation, "field 'rv_vocation'", RecyclerView.class);
    target.rv_menu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rv_menu'", RecyclerView.class);
    target.rv_face = Utils.findRequiredViewAsType(source, R.id.rv_face, "field 'rv_face'", RecyclerView.class);
    // et_content is checked against MentionEditText, so the layout must declare that class or a
    // subclass under this id; a plain EditText there fails the lookup.
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'et_content'", MentionEditText.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    target.tv_banned = Utils.findRequiredViewAsType(source, R.id.tv_banned, "field 'tv_banned'", TextView.class);
    target.tv_group_name = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tv_group_name'", TextView.class);
    target.tv_overdue = Utils.findRequiredViewAsType(source, R.id.tv_overdue, "field 'tv_overdue'", TextView.class);
    target.tv_replay_name = Utils.findRequiredViewAsType(source, R.id.tv_replay_name, "field 'tv_replay_name'", TextView.class);
    target.tv_replay_content = Utils.findRequiredViewAsType(source, R.id.tv_replay_content, "field 'tv_replay_content'", TextView.class);
    target.tv_mention_tips = Utils.findRequiredViewAsType(source, R.id.tv_mention_tips, "field 'tv_mention_tips'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_menu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'iv_menu'", ImageView.class);
    target.iv_delete_replay = Utils.findRequiredViewAsType(source, R.id.iv_delete_replay, "field 'iv_delete_replay'", ImageView.class);
    target.iv_expression = Utils.findRequiredViewAsType(source, R.id.iv_expression, "field 'iv_expression'", ImageView.class);
    target.iv_group_info = Utils.findRequiredViewAsType(source, R.id.iv_group_info, "field 'iv_group_info'", ImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.ll_menu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'll_menu'", LinearLayout.class);
    target.ll_face = Utils.findRequiredViewAsType(source, R.id.ll_face, "field 'll_face'", LinearLayout.class);
    // refreshlayout is typed as SmartRefreshLayout from the scwang smartrefresh library and is
    // checked the same way.
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ConversationActivity target = this.target;
    // A null target means unbind already ran, so a repeated call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set back to null, so activity code that reads them after unbind sees
    // null.
    target.rl_root = null;
    target.rl_reply = null;
    target.rv_vocation = null;
    target.rv_menu = null;
    target.rv_face = null;
    target.et_content = null;
    target.tv_send = null;
    target.tv_banned = null;
    target.tv_group_name = null;
    target.tv_overdue = null;
    target.tv_replay_name = null;
    target.tv_replay_content = null;
    target.tv_mention_tips = null;
    target.iv_back = null;
    target.iv_menu = null;
    target.iv_delete_replay = null;
    target.iv_expression = null;
    target.iv_group_info = null;
    target.iv_delete = null;
    target.ll_menu = null;
    target.ll_face = null;
    target.refreshlayout = null;
  }
}
