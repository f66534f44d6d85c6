// Stand-in for XPopup 1.x InputConfirmPopupView, built from plain views: title, content text, an
// EditText and cancel/confirm buttons; confirm reports the trimmed input and dismisses.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends CenterPopupView {
    private final CharSequence title;
    private final CharSequence content;
    private final OnInputConfirmListener listener;

    public InputConfirmPopupView(Context context, CharSequence title, CharSequence content, OnInputConfirmListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected View createContent() {
        Context c = getContext();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(c);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, pad / 2);
        box.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(title)) {
            TextView t = text(c, title, 18, 0xFF333333);
            t.setPadding(0, 0, 0, pad / 2);
            box.addView(t);
        }
        if (!TextUtils.isEmpty(content)) {
            box.addView(text(c, content, 15, 0xFF666666));
        }
        final EditText input = new EditText(c);
        input.setSingleLine();
        box.addView(input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        TextView cancel = text(c, "取消", 15, 0xFF666666);
        TextView ok = text(c, "确定", 15, 0xFF1499FF);
        cancel.setPadding(pad, pad / 2, pad, pad / 2);
        ok.setPadding(pad, pad / 2, pad, pad / 2);
        cancel.setOnClickListener(v -> dismiss());
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm(input.getText().toString().trim());
            }
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        box.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return box;
    }

    static TextView text(Context c, CharSequence s, int sp, int color) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        return t;
    }
}
