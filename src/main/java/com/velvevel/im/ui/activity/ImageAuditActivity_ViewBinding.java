/*
 * Connects ImageAuditActivity's four view fields to views in its layout and clears them again.
 * Each lookup fails at bind time if the id is missing or the view has another type, and unbind may
 * be called only once.
 */
package com.velvevel.im.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velvevel.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ImageAuditActivity_ViewBinding implements Unbinder {

    private ImageAuditActivity target;

    public ImageAuditActivity_ViewBinding(ImageAuditActivity target) {
        // With no source view given, lookups run on the window's decor view, which holds the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public ImageAuditActivity_ViewBinding(ImageAuditActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view cannot be cast, so a
        // layout change surfaces at bind time.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ImageAuditActivity target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the binding from keeping the views reachable through the
        // activity.
        target.iv_back = null;
        target.rv_content = null;
        target.title = null;
        target.refreshlayout = null;
    }
}
