/*
 * Binds FileManagerActivity's tab layout field and nulls it on unbind. The lookup throws if the id
 * is missing or is not a CommonTabLayout. A second unbind throws.
 */
package com.velvevel.im.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.velvevel.im.R;

public class FileManagerActivity_ViewBinding implements Unbinder {
  private FileManagerActivity target;

  @UiThread public FileManagerActivity_ViewBinding(FileManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public FileManagerActivity_ViewBinding(FileManagerActivity target, View source) {
    this.target = target;

    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'",
        CommonTabLayout.class);
  }

  @Override @CallSuper public void unbind() {
    FileManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayout = null;
  }
}
