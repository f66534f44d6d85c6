/*
 * Binds CustomShieldActivity's six view fields to views in its layout and nulls them again on
 * unbind. The one-argument constructor searches the window's decor view, and the two-argument one
 * searches a given root. A second unbind throws, because the first one clears the target
 * reference.
 */
package com.velvevel.im.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class CustomShieldActivity_ViewBinding implements Unbinder {
  private CustomShieldActivity target;

  @UiThread public CustomShieldActivity_ViewBinding(CustomShieldActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public CustomShieldActivity_ViewBinding(CustomShieldActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name if the id is missing or the view's type differs, so
    // layout mismatches fail at bind time.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'",
        ImageView.class);
    target.recyclerView =
        Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'",
            RecyclerView.class);
    target.iv_custom_add =
        Utils.findRequiredViewAsType(source, R.id.iv_custom_add, "field 'iv_custom_add'",
            ImageView.class);
    target.et_custom = Utils.findRequiredViewAsType(source, R.id.et_custom, "field 'et_custom'",
        EditText.class);
    // rl_edit is bound here even though the activity's shown code never reads it.
    target.rl_edit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'rl_edit'",
        RelativeLayout.class);
    target.tv_nothing = Utils.findRequiredViewAsType(source, R.id.tv_nothing, "field 'tv_nothing'",
        TextView.class);
  }

  @Override @CallSuper public void unbind() {
    CustomShieldActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this line, any repeated unbind hits the check above.
    this.target = null;

    target.iv_back = null;
    target.recyclerView = null;
    target.iv_custom_add = null;
    target.et_custom = null;
    target.rl_edit = null;
    target.tv_nothing = null;
  }
}
