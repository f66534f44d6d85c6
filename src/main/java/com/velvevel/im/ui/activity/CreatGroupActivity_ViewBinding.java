/*
 * Binds each view field of CreatGroupActivity to its view in the layout, and clears the fields
 * again on unbind. The one-argument constructor searches the activity window's decor view; the
 * two-argument one searches a given root. unbind may run only once, and afterwards every bound
 * field is null.
 */
package com.velvevel.im.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreatGroupActivity_ViewBinding implements Unbinder {
  private CreatGroupActivity target;

  @UiThread public CreatGroupActivity_ViewBinding(CreatGroupActivity target) {
    // Searching from the decor view reaches every view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public CreatGroupActivity_ViewBinding(CreatGroupActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the field name if the id is missing or the view has
    // another type. A layout change therefore fails at bind time instead of showing up later as a
    // null field.
    target.iv_group_head =
        Utils.findRequiredViewAsType(source, R.id.iv_group_head, "field 'iv_group_head'",
            CircleImageView.class);
    target.tv_submit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tv_submit'",
        TextView.class);
    target.et_group_name =
        Utils.findRequiredViewAsType(source, R.id.et_group_name, "field 'et_group_name'",
            EditText.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'",
        ImageView.class);
    target.fl_group_head =
        Utils.findRequiredViewAsType(source, R.id.fl_group_head, "field 'fl_group_head'",
            FrameLayout.class);
    target.rl_guide = Utils.findRequiredViewAsType(source, R.id.rl_guide, "field 'rl_guide'",
        RelativeLayout.class);
  }

  @Override @CallSuper public void unbind() {
    CreatGroupActivity target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before nulling the fields is what makes any later unbind hit the
    // check above.
    this.target = null;

    target.iv_group_head = null;
    target.tv_submit = null;
    target.et_group_name = null;
    target.iv_back = null;
    target.fl_group_head = null;
    target.rl_guide = null;
  }
}
