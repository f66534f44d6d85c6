/*
 * Binds the seven views ContactsActivity uses (list, counters, buttons, search row and letter side
 * bar) to its fields by id, and clears them on unbind.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;
import com.velvevel.im.ui.widget.ContactSideBar;

public class ContactsActivity_ViewBinding implements Unbinder {
  private ContactsActivity target;

  public ContactsActivity_ViewBinding(ContactsActivity target) {
    // Looks views up under the window's decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ContactsActivity_ViewBinding(ContactsActivity target, View source) {
    this.target = target;

    // Every lookup is required: an absent id, or a view of another class, throws with the quoted
    // field name in the message.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tv_num'", TextView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    target.iv_hand = Utils.findRequiredViewAsType(source, R.id.iv_hand, "field 'iv_hand'", ImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rl_search = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rl_search'", RelativeLayout.class);
    // The layout must declare a ContactSideBar (or a subclass) under this id, since the type check
    // uses that class.
    target.side_bar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'side_bar'", ContactSideBar.class);
  }

  @Override
  public void unbind() {
    ContactsActivity target = this.target;
    // The target reference is dropped before the fields are nulled, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.tv_num = null;
    target.tv_send = null;
    target.iv_hand = null;
    target.iv_back = null;
    target.rl_search = null;
    target.side_bar = null;
  }
}
