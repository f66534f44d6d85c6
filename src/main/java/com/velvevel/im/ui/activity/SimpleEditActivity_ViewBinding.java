/*
 * Assigns the eight @BindView fields of the edit activity the views with matching ids, and nulls
 * them on unbind. Each lookup fails when an id is missing or the view is not of the stated type,
 * so the layout must contain all eight.
 */
package com.velvevel.im.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class SimpleEditActivity_ViewBinding implements Unbinder {
  private SimpleEditActivity target;

  public SimpleEditActivity_ViewBinding(SimpleEditActivity target) {
    // Searches from the decor view, which requires the content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public SimpleEditActivity_ViewBinding(SimpleEditActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tv_number'", TextView.class);
    target.tv_name_history = Utils.findRequiredViewAsType(source, R.id.tv_name_history, "field 'tv_name_history'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_clear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'iv_clear'", ImageView.class);
    target.edit_text = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'edit_text'", EditText.class);
    target.rl_resetname_history = Utils.findRequiredViewAsType(source, R.id.rl_resetname_history, "field 'rl_resetname_history'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SimpleEditActivity target = this.target;
    // A second unbind always throws, because target is nulled on the first call before the fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field stops the activity from keeping its views once unbound.
    target.title = null;
    target.tv_save = null;
    target.tv_number = null;
    target.tv_name_history = null;
    target.iv_back = null;
    target.iv_clear = null;
    target.edit_text = null;
    target.rl_resetname_history = null;
  }
}
