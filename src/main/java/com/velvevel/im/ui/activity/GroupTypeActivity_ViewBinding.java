/*
 * Binds GroupTypeActivity's web view, back button, progress bar, error text and guide overlay from
 * the layout, and nulls them on unbind. findRequiredViewAsType fails if any id is missing or has
 * the wrong type. The one-argument constructor looks the views up under the window decor view.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class GroupTypeActivity_ViewBinding implements Unbinder {
  private GroupTypeActivity target;

  public GroupTypeActivity_ViewBinding(GroupTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupTypeActivity_ViewBinding(GroupTypeActivity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    // The field is named progressBar while the layout id is progressbar, and this line maps one to
    // the other.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.tv_error = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
    target.rl_guide = Utils.findRequiredViewAsType(source, R.id.rl_guide, "field 'rl_guide'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GroupTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind hit the exception above.
    this.target = null;

    target.webview = null;
    target.iv_back = null;
    target.progressBar = null;
    target.tv_error = null;
    target.rl_guide = null;
  }
}
