/*
 * Six-cell display for entering a password one character at a time. setPwdText fills the next
 * empty cell, deletePwdText clears the last filled cell, and clearPwdText empties all six. A
 * watcher on the sixth cell joins the six cells and reports the password once that cell receives
 * one character.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevel.im.R;

/**
 * 自定义的通用密码输入框
 */
public class PasswordView extends RelativeLayout{
    private TextView[] textViewList;
    /**
     * Index of the last filled cell, -1 when none is filled; it stays within -1..5.
     */
    private int currentIndex = -1;
    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PasswordView(Context context) {
       this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    private void initView(Context context) {
        textViewList = new TextView[6];
        // The inflated layout must contain the six cell ids, or a lookup yields null and later
        // calls fail.
        LinearLayout linearLayout = (LinearLayout) inflate(context, R.layout.widget_password, null);
        addView(linearLayout);
        textViewList[0] = linearLayout.findViewById(R.id.tv_pwd1);
        textViewList[1] = linearLayout.findViewById(R.id.tv_pwd2);
        textViewList[2] = linearLayout.findViewById(R.id.tv_pwd3);
        textViewList[3] = linearLayout.findViewById(R.id.tv_pwd4);
        textViewList[4] = linearLayout.findViewById(R.id.tv_pwd5);
        textViewList[5] = linearLayout.findViewById(R.id.tv_pwd6);
    }

    /**
     * 输入一位密码
     * @param text 密码字符
     */
    public void setPwdText(String text) {
        // At index 5 all cells are full and further characters are ignored; otherwise the index
        // moves first, so the first character lands in cell 0.
        if (currentIndex >= -1 && currentIndex < 5 ) {
            textViewList[++currentIndex].setText(text);
        }
    }

    /**
     * 删除密码
     */
    public void deletePwdText() {
        // Equivalent to currentIndex >= 0: clears the last filled cell and steps back, so deleting
        // with no cells filled does nothing.
        if (currentIndex-1 >= -1) {
            textViewList[currentIndex--].setText("");
        }
    }

    /**
     * 清除密码
     */
    public void clearPwdText() {
        currentIndex = -1;
        for(int i = 0; i < 6; i++) {
            textViewList[i].setText("");
        }
    }

    /**
     * 完成输入监听
     * @param onPasswordInputFinish 输入完成回调
     */
    public void setOnFinishInput(final OnPasswordInputFinishListener onPasswordInputFinish) {
        // Each call adds another watcher, so calling this twice reports the finished password
        // twice.
        textViewList[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the sixth cell holds exactly one character, so emptying that
                // cell does not call back.
                if (s.toString().length() == 1) {
                    String password = "";
                    for (int i = 0; i < 6; i++) {
                        password += textViewList[i].getText().toString().trim();
                    }
                    onPasswordInputFinish.inputFinish(password);
                }

            }
        });
    }

    public interface OnPasswordInputFinishListener {
        void inputFinish(String password);
    }
}
