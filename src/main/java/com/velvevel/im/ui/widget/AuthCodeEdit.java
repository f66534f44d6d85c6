/*
 * A four-digit code entry that keeps one hidden EditText as its input and shows the digits in four
 * labels with an underline under each. Each single digit typed is moved out of the field into the
 * codes list, and the field is then emptied. A four-digit paste is replayed one character at a
 * time. The delete key removes the last digit. After every change, showCode redraws the labels,
 * moves the blue highlight and tells the listener whether the code is complete.
 */
package com.velvevel.im.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevel.im.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AuthCodeEdit extends RelativeLayout {

    TextView tv_code1,tv_code2,tv_code3,tv_code4;
    View v1,v2,v3,v4;
    EditText et_code;


    /**
     * Holds the digits entered so far, in order, as one-character strings; it is the only record
     * of the code, since the EditText is emptied after each digit, and it holds at most four
     * entries.
     */
    private List<String> codes = new ArrayList<>();
    InputMethodManager imm;

    private Context context;

    public AuthCodeEdit(Context context) {
        super(context);
        this.context =context;
        loadView();
    }

    public AuthCodeEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        loadView();
    }

    /**
     * 加载视图
     */
    private void loadView() {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passing this as the root attaches the inflated layout directly inside this
        // RelativeLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_auth_code, this);
        initView(view);
        initEvent();
    }

    private void initView(View view) {
        tv_code1 = view.findViewById(R.id.tv_code1);
        tv_code2=view.findViewById(R.id.tv_code2);
        tv_code3=view.findViewById(R.id.tv_code3);
        tv_code4=view.findViewById(R.id.tv_code4);

        et_code=view.findViewById(R.id.et_code);

        v1=view.findViewById(R.id.v1);
        v2=view.findViewById(R.id.v2);
        v3=view.findViewById(R.id.v3);
        v4=view.findViewById(R.id.v4);
    }

    private void initEvent() {
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("onTextChanged", "onTextChanged: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pattern also matches the empty string, so the setText("") below re-enters
                // this method and simply does nothing, because the length is 0.
                if (isNumeric(s.toString())){
                    if (s.length()==1){
                        if (s != null && s.length() > 0) {
                            // Emptying the field keeps every keystroke a one-character change; a
                            // fifth digit is cleared too, but it is not stored.
                            et_code.setText("");
                            if (codes.size() < 4) {
                                //控制只能输入4次，所以这个只能输入一次。
                                codes.add(s.toString());
                                showCode();
                            }
                        }
                    }else if (s.length()==4){
                        String value = s.toString();
                        setAutoCode(value);
                    }
                }

            }
        });

        et_code.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Without the ACTION_DOWN check, one key press would remove two digits, because
                // the key-up event would run this too.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (codes.size() > 0) {
                        codes.remove(codes.size() - 1);
                        showCode();
                        return true;
                    }
                }
                // With no digits stored, the event is not consumed, so the EditText handles the
                // delete itself.
                return false;
            }
        });

    }
    public static boolean isNumeric(String str){
        // The regex is compiled on each call; "12a" fails, while "" and "0123" pass.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
    private void showCode() {
        // Slots with no digit yet are shown blank, so after a delete the freed label is cleared.
        String code1 = codes.size() >= 1 ? codes.get(0) : "";
        String code2 = codes.size() >= 2 ? codes.get(1) : "";
        String code3 = codes.size() >= 3 ? codes.get(2) : "";
        String code4 = codes.size() >= 4 ? codes.get(3) : "";
        tv_code1.setText(code1);
        tv_code2.setText(code2);
        tv_code3.setText(code3);
        tv_code4.setText(code4);

        setColor();
        callBack();

    }

    /**
     * 设置线框的颜色
     */
    private void setColor() {
        int grayColor = Color.parseColor("#999999");
        int blueColor = Color.parseColor("#3F8EED");

        v1.setBackgroundColor(grayColor);
        v2.setBackgroundColor(grayColor);
        v3.setBackgroundColor(grayColor);
        v4.setBackgroundColor(grayColor);
        // The highlight marks the next slot to fill: with 2 digits, v3 is blue. At 3 or 4 digits
        // v4 stays blue, since there is no fifth slot.
        if (codes.size() == 0) {
            v1.setBackgroundColor(blueColor);
        }
        if (codes.size() == 1) {
            v2.setBackgroundColor(blueColor);
        }
        if (codes.size() == 2) {
            v3.setBackgroundColor(blueColor);
        }
        if (codes.size() >= 3) {
            v4.setBackgroundColor(blueColor);
        }
    }

    /**
     * 回调Callback
     */
    private void callBack() {
        if (onInputListener == null) {
            return;
        }
        // onSucess is sent each time the list reaches four entries, including after a delete and a
        // retype; any other count sends onInput.
        if (codes.size() == 4) {
            onInputListener.onSucess(getPhoneCode());
        } else {
            onInputListener.onInput();
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    private OnInputListener onInputListener;

    public interface OnInputListener {

        void onInput();

        void onSucess(String code);
    }


    public void showSoftInput() {
        if (imm == null || et_code == null) {
            return;
        }
        // The keyboard request is posted with a 200 ms delay on the field's queue, not made at
        // once.
        et_code.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(et_code, 0);
            }
        }, 200);
    }
    public void setAutoCode(String phoneCode) {
        if (phoneCode.length() != 4) {
            return;
        }
        // The list is cleared first, so the four replayed digits take the four slots from the
        // start.
        codes.clear();

        for (int i=0;i<4;i++){
            Log.i("info", "setCode: " + phoneCode.charAt(i));
            // Each setText fires afterTextChanged with one character, which stores the digit and
            // clears the field. For "4821" this sends onInput three times, then onSucess("4821").
            et_code.setText(""+phoneCode.charAt(i));


        }

    }
    public EditText getEditView(){
        return et_code;
    }

    /**
     * Joins the stored digits in order, so with fewer than four entered it returns a shorter
     * string, such as "48".
     */
    public String getPhoneCode() {
        StringBuilder sb = new StringBuilder();
        for (final String code : codes) {
            sb.append(code);
        }
        return sb.toString();
    }
}
