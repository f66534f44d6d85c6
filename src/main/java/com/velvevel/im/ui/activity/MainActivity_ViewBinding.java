/*
 * Looks up five views of MainActivity by id in a root view and stores them in the activity's
 * fields, then clears those fields again on unbind. Every lookup is required, so the views must
 * exist before construction.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no root given, the window's decor view is searched, so this form works only after the
    // activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.rl_tab_message = Utils.findRequiredViewAsType(source, R.id.rl_tab_message, "field 'rl_tab_message'", RelativeLayout.class);
    target.tv_tab_message = Utils.findRequiredViewAsType(source, R.id.tv_tab_message, "field 'tv_tab_message'", TextView.class);
    target.tv_tab_group = Utils.findRequiredViewAsType(source, R.id.tv_tab_group, "field 'tv_tab_group'", TextView.class);
    target.tv_tab_myself = Utils.findRequiredViewAsType(source, R.id.tv_tab_myself, "field 'tv_tab_myself'", TextView.class);
    target.tv_unread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tv_unread'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_tab_message = null;
    target.tv_tab_message = null;
    target.tv_tab_group = null;
    target.tv_tab_myself = null;
    target.tv_unread = null;
  }
}
