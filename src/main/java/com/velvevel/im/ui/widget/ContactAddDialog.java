/*
 * Shows a dialog of four choices, each mapped to an integer code that is passed to a registered
 * listener before the dialog closes. onCreate binds the layout, routes all four rows' clicks to
 * this class, and fills four tip labels through a string helper. onClick reads the listener at
 * click time, so setOnContactAddClick may be called before or after the dialog is shown.
 */
package com.velvevel.im.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevel.im.R;
import com.velvevel.im.until.StringUtils;

public class ContactAddDialog extends Dialog implements View.OnClickListener {
    private TextView tv_tips1;
    private TextView tv_tips2;
    private TextView tv_tips3;
    private TextView tv_tips4;
    private RelativeLayout rl_true;
    private RelativeLayout rl_male;
    private RelativeLayout rl_female;
    private RelativeLayout rl_pinyin;
    private OnContactAddClickListener onContactAddClick;

    public interface OnContactAddClickListener {
        void onChoiceClick(int type);
    }

    public ContactAddDialog(Context context) {
        super(context, R.style.shieldDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contact_add);
        tv_tips1 = findViewById(R.id.tv_tips1);
        tv_tips2 = findViewById(R.id.tv_tips2);
        tv_tips3 = findViewById(R.id.tv_tips3);
        tv_tips4 = findViewById(R.id.tv_tips4);

        rl_true = findViewById(R.id.rl_true);
        rl_male = findViewById(R.id.rl_male);
        rl_female = findViewById(R.id.rl_female);
        rl_pinyin = findViewById(R.id.rl_pinyin);

        rl_true.setOnClickListener(this);
        rl_male.setOnClickListener(this);
        rl_female.setOnClickListener(this);
        rl_pinyin.setOnClickListener(this);

        // Each tip passes its full text, its leading prefix and a hex colour to
        // StringUtils.getOmitColored.
        tv_tips1.setText(StringUtils.getOmitColored("注: 通讯录名称", "注:", "#E64545"));
        tv_tips2.setText(StringUtils.getOmitColored("例: Thomas(随机)", "例:", "#E64545"));
        tv_tips3.setText(StringUtils.getOmitColored("例: Alis(随机)", "例:", "#E64545"));
        tv_tips4.setText(StringUtils.getOmitColored("例: zhangsan", "例:", "#E64545"));

    }

    public void setOnContactAddClick(OnContactAddClickListener onContactAddClick) {
        this.onContactAddClick = onContactAddClick;
    }

    @Override
    public void onClick(View v) {
        // With no listener the click returns early, so the dialog stays open instead of
        // dismissing.
        if (onContactAddClick == null) return;
        // The codes are not contiguous: rl_true sends 0, rl_male 2, rl_female 3 and rl_pinyin 4;
        // no row sends 1.
        switch (v.getId()) {
            case R.id.rl_true:
                onContactAddClick.onChoiceClick(0);
                break;
            case R.id.rl_male:
                onContactAddClick.onChoiceClick(2);
                break;
            case R.id.rl_female:
                onContactAddClick.onChoiceClick(3);
                break;
            case R.id.rl_pinyin:
                onContactAddClick.onChoiceClick(4);
                break;
        }
        // Dismiss happens after the callback, whereas the bottom sheets in this package close
        // before calling their listeners.
        dismiss();
    }
}
