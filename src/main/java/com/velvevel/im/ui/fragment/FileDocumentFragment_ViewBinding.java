/*
 * Binds rv_document in the given FileDocumentFragment from the inflated view and clears it again
 * on unbind.
 */
package com.velvevel.im.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;

public class FileDocumentFragment_ViewBinding implements Unbinder {
  private FileDocumentFragment target;

  public FileDocumentFragment_ViewBinding(FileDocumentFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view found is not a RecyclerView.
    target.rv_document = Utils.findRequiredViewAsType(source, R.id.rv_document, "field 'rv_document'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FileDocumentFragment target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_document = null;
  }
}
