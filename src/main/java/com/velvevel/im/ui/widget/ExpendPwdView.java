/*
 * Builds a four-row keypad in code from KEYS, three keys per row, and passes each tap to the
 * attached PasswordView: digits through setPwdText, the delete key through deletePwdText. Taps do
 * nothing until setPasswordView has been called.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvevel.im.R;

/**
 * Number keypad for the payment password: 1–9, 0 and delete, typing into the given PasswordView.
 */
public class ExpendPwdView extends LinearLayout implements View.OnClickListener {
    // ' ' is the blank key left of 0, '<' the delete key.
    private static final String KEYS = "123456789 0<";
    private PasswordView passwordView;

    public ExpendPwdView(Context context) {
        this(context, null);
    }

    public ExpendPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.grey_EEEEEE));
        // Each row is 54 dp high; within a row, keys share the width equally through weight 1 and
        // a zero width.
        int height = (int) (54 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            // A new row starts at every third key, so indexes 0, 3, 6 and 9 open rows; row is
            // never null at addView because index 0 always opens one.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, LayoutParams.MATCH_PARENT, height);
            }
            char c = KEYS.charAt(i);
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(c == '<' ? 16 : 22);
            key.setTextColor(getResources().getColor(R.color.black_333333));
            // The blank key gets no text, tag, background or listener, so it can never reach
            // onClick.
            if (c != ' ') {
                key.setText(c == '<' ? "删除" : String.valueOf(c));
                key.setBackgroundResource(R.drawable.selector_white_grey);
                // The tag carries the key's char for onClick to read back; only keys that get a
                // tag also get the listener.
                key.setTag(c);
                key.setOnClickListener(this);
            }
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.setMargins(1, 1, 1, 1);
            row.addView(key, lp);
        }
    }

    public void setPasswordView(PasswordView passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public void onClick(View v) {
        if (passwordView == null) {
            return;
        }
        // Unboxes the tag set in the constructor; every key with this listener has one.
        char c = (Character) v.getTag();
        if (c == '<') {
            passwordView.deletePwdText();
        } else {
            passwordView.setPwdText(String.valueOf(c));
        }
    }
}
