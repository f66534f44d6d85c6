// Stand-in for XPopup 1.x AttachListPopupView, built from plain views: one row per item (icon when
// given), shown at atView; a tap reports (position, text) and dismisses.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView extends BasePopupView {
    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener listener;

    public AttachListPopupView(Context context, String[] data, int[] iconIds, OnSelectListener listener) {
        super(context);
        this.data = data;
        this.iconIds = iconIds;
        this.listener = listener;
    }

    @Override
    protected View createContent() {
        Context c = getContext();
        float d = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * d);
        LinearLayout list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= 21) {
            list.setElevation(4 * d);
        }
        list.setMinimumWidth((int) (120 * d));
        list.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            LinearLayout row = new LinearLayout(c);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad * 2, pad);
            if (iconIds != null && i < iconIds.length) {
                ImageView icon = new ImageView(c);
                icon.setImageResource(iconIds[i]);
                icon.setPadding(0, 0, pad, 0);
                row.addView(icon, new LinearLayout.LayoutParams((int) (30 * d), (int) (18 * d)));
            }
            row.addView(InputConfirmPopupView.text(c, data[i], 15, 0xFF333333));
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSelect(position, data[position]);
                }
                dismiss();
            });
            list.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return list;
    }
}
