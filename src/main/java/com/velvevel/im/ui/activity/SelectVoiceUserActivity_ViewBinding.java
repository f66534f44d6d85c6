/*
 * Connects SelectVoiceUserActivity's five view fields to views found by id in its layout, and
 * clears them again on unbind.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class SelectVoiceUserActivity_ViewBinding implements Unbinder {
  private SelectVoiceUserActivity target;

  /**
   * Looks the views up from the activity's window decor view, so the layout must already be set
   * when this runs.
   */
  public SelectVoiceUserActivity_ViewBinding(SelectVoiceUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectVoiceUserActivity_ViewBinding(SelectVoiceUserActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view is not of
    // the expected type.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_deal = Utils.findRequiredViewAsType(source, R.id.tv_deal, "field 'tv_deal'", TextView.class);
    target.rv_selected = Utils.findRequiredViewAsType(source, R.id.rv_selected, "field 'rv_selected'", RecyclerView.class);
    target.rv_member = Utils.findRequiredViewAsType(source, R.id.rv_member, "field 'rv_member'", RecyclerView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
  }

  @Override
  public void unbind() {
    SelectVoiceUserActivity target = this.target;
    // unbind may run only once. A second call throws, because target was set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_deal = null;
    target.rv_selected = null;
    target.rv_member = null;
    target.et_search = null;
  }
}
