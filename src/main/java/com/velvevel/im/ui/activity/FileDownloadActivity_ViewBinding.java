/*
 * Binds FileDownloadActivity's five view fields to its layout and clears them on unbind. These are
 * a name text, an image view, the back icon, a download text and a numeric progress bar. The
 * one-argument constructor searches the window's decor view. A second unbind throws, because the
 * first clears the target.
 */
package com.velvevel.im.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.velvevel.im.R;

public class FileDownloadActivity_ViewBinding implements Unbinder {
  private FileDownloadActivity target;

  @UiThread public FileDownloadActivity_ViewBinding(FileDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public FileDownloadActivity_ViewBinding(FileDownloadActivity target, View source) {
    this.target = target;

    // Each lookup throws with the field name if the id is missing or the view has the wrong type.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'",
        TextView.class);
    target.image_view = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'image_view'",
        ImageView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'",
        ImageView.class);
    target.tv_download = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tv_download'",
        TextView.class);
    // The progress bar is checked against the NumberProgressBar class, so the layout must use that
    // widget for this id.
    target.number_progress_bar = Utils.findRequiredViewAsType(source, R.id.number_progress_bar,
        "field 'number_progress_bar'", NumberProgressBar.class);
  }

  @Override @CallSuper public void unbind() {
    FileDownloadActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.image_view = null;
    target.iv_back = null;
    target.tv_download = null;
    target.number_progress_bar = null;
  }
}
