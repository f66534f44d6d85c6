/*
 * One text-edit screen serves four cases, chosen by the "edit_type" extra: group name, a member's
 * nickname in a group, changing the user's nickname, and setting it. Extras supply the group id,
 * user id, starting text and a maximum length. That length caps input through a filter and drives
 * a remaining-characters counter. Save, or Done on the keyboard, rejects empty text and calls the
 * presenter method for the type. The presenter reports back through the success callbacks, which
 * set an activity result or update the stored user info and then close the screen.
 */
package com.velvevel.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.velvevel.im.R;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.presenter.GroupInfoPresenter;
import com.velvevel.im.contract.NicknameContract;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.StringUtils;

/**
 * 简单的信息修改对界面
 * 包括:
 * 1.群聊名称修改
 * 2.群成员昵称修改
 * 3.个人昵称修改
 * 4.个人昵称设置
 */
public class SimpleEditActivity extends PresenterActivity<GroupInfoPresenter> implements View.OnClickListener, NicknameContract.NicknameView {

    public static final String MAX_LENGTH = "max_length";
    public static final String GROUP_ID = "group_id";
    public static final String EDIT_TYPE = "edit_type"; // 1 群聊名称修改  2 群成员昵称修改  3 个人昵称修改  4 个人昵称设置
    public static final String TEXT_CONTENT = "text_context";
    public static final String USER_ID = "user_id";

    /**
     * Types 2 and 3 are also used as result codes when nickname changes are returned to the
     * caller.
     */
    public static final int TYPE_GROUP_NAME = 1;
    public static final int TYPE_GROUP_USER_NICKNAME = 2;
    public static final int TYPE_USER_NICKNAME = 3;
    public static final int TYPE_SETTING_NICKNAME = 4;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.iv_clear)
    ImageView iv_clear;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.tv_save)
    TextView tv_save;

    @BindView(R.id.tv_number)
    TextView tv_number;

    @BindView(R.id.edit_text)
    EditText edit_text;

    @BindView(R.id.tv_name_history)
    TextView tv_name_history;

    @BindView(R.id.rl_resetname_history)
    RelativeLayout rl_resetname_history;

    /**
     * The default equals the fallback used when MAX_LENGTH is absent, and it is replaced in
     * initEventAndData before the filter and counter use it.
     */
    private int textLength = 10;
    private int editType;
    private String groupId;
    private String userId;
    private String content;

    private LoadingDialog loadingDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_simple_edit;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initInject() {
        mPresenter = new GroupInfoPresenter();
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        groupId = getIntent().getStringExtra(GROUP_ID);
        // Defaults to 0, which matches no type, so the title stays empty and Save does nothing.
        editType = getIntent().getIntExtra(EDIT_TYPE, 0);
        textLength = getIntent().getIntExtra(MAX_LENGTH, 10);
        content = getIntent().getStringExtra(TEXT_CONTENT);
        userId = getIntent().getStringExtra(USER_ID);

        tv_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);

        // 输入框监听
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int length) {
                // Shows how many characters remain, e.g. a limit of 10 with 3 typed shows "7".
                tv_number.setText((textLength - charSequence.length()) + "");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the soft keyboard runs the same path as tapping Save. Returning false
                // lets the default handling of the action go on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tv_save.performClick();
                }
                return false;
            }
        });

        // The filter is set before the starting text, so that text is also subject to the limit,
        // and the watcher updates the counter from it.
        edit_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
        tv_number.setText(textLength + "");
        title.setText(getTitleText());
        if (!TextUtils.isEmpty(content)) {
            edit_text.setText(content);
            // Places the cursor after the prefilled text.
            edit_text.setSelection(edit_text.getText().toString().length());
        }

        // 延迟显示软键盘
        new Handler().postDelayed(new Runnable() {
            // Runs 200 ms after setup on the looper of the thread that created the Handler, so the
            // keyboard request comes after the screen is set up.
            @Override
            public void run() {
                // 显示软键盘
                StringUtils.showORhideSoftKeyboard(SimpleEditActivity.this);
            }
        }, 200);
    }

    /**
     * Maps the edit type to a title, giving an empty string for an unknown type. For the
     * member-nickname type it also fills the history line, so the views must be bound before this
     * runs.
     */
    private String getTitleText() {
        String result = "";
        switch (editType) {
            case TYPE_GROUP_NAME:
                result = "修改群聊名称";
                break;

            case TYPE_GROUP_USER_NICKNAME:
                result = "修改群成员昵称";

                // 测试群成员昵称历史
                String names[] = new String[] {"天王盖地虎", "小鸡炖蘑菇", "常在河边走", "哪能不湿鞋", "菠萝菠萝蜜", "嘛哩嘛哩哄"};
                SpannableStringBuilder ssb = getNameHistorySSB(names);
                tv_name_history.setText(ssb);
                break;

            case TYPE_USER_NICKNAME:
                result = "修改个人昵称";
                break;

            case TYPE_SETTING_NICKNAME:
                result = "设置个人昵称";
                break;
        }
        return result;
    }

    /**
     * Joins the names into one line with an arrow icon before every name after the first. For
     * example, {"a","b"} gives "a " followed by "  b ", where the first character of the second
     * part is drawn as the arrow. A single name is returned with no trailing space, and an empty
     * array gives an empty builder.
     */
    private SpannableStringBuilder getNameHistorySSB(String[] texts) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (texts.length == 1) {
            ssb.append(texts[0]);
            return ssb;
        }

        for (int i = 0; i < texts.length; i++) {
            if (i == 0) {
                ssb.append(texts[0] + " ");
            } else {
                String name = "  " + texts[i] + " ";
                SpannableString spanStr = new SpannableString(name);
                ArrowImageSpan span = new ArrowImageSpan(this, R.mipmap.ic_history_arrow);
                // The span covers only the first of the two leading spaces. The icon replaces that
                // space, and the second space keeps it apart from the name.
                spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ssb.append(spanStr);
            }
        }
        return ssb;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_clear:
                edit_text.setText("");
                break;

            // Every type first checks that the text is non-empty, and whitespace-only text counts
            // as non-empty. Types 3 and 4 make the same presenter call and differ only in
            // changeUserNicknameSuccess.
            case R.id.tv_save:
                switch (editType) {
                    case TYPE_GROUP_NAME:
                        if (!TextUtils.isEmpty(edit_text.getText().toString())) {
                            mPresenter.updateGroupName(groupId, edit_text.getText().toString());
                        } else {
                            Toast.makeText(this, "群聊名称不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case TYPE_GROUP_USER_NICKNAME:
                        if (!TextUtils.isEmpty(edit_text.getText().toString())) {
                            mPresenter.updateGroupUserNickname(groupId, userId, edit_text.getText().toString());
                        } else {
                            Toast.makeText(this, "群成员昵称不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case TYPE_USER_NICKNAME:
                        if (!TextUtils.isEmpty(edit_text.getText().toString())) {
                            mPresenter.changeUserNickName(edit_text.getText().toString());
                        } else {
                            Toast.makeText(this, "个人昵称不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case TYPE_SETTING_NICKNAME:
                        if (!TextUtils.isEmpty(edit_text.getText().toString())) {
                            mPresenter.changeUserNickName(edit_text.getText().toString());
                        } else {
                            Toast.makeText(this, "个人昵称不能为空", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    /**
     * Called after a group rename succeeds, and hands the new name back to the caller under
     * "group_name".
     */
    @Override
    public void updateGroupNameSuccess(String newName) {
        Toast.makeText(this, "群聊名称修改成功", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent();
        intent.putExtra("group_name", newName);
        setResult(1001, intent);

        finish();
    }

    @Override
    public void updateGroupUserNickSuccess(String nickname) {
        Toast.makeText(this, "群成员昵称修改成功", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent();
        intent.putExtra("nickname", nickname);
        // The result code is 2, the member-nickname type.
        setResult(TYPE_GROUP_USER_NICKNAME, intent);

        finish();
    }

    @Override
    public void changeUserNicknameSuccess(String nickname) {
        // In the setting flow the cached user info is updated and an event is posted, with no
        // toast and no result. In the modify flow the caller gets result code 3 with the nickname.
        // Both flows then close the screen.
        if (editType == TYPE_SETTING_NICKNAME) {
            // 修改本地用户信息
            UserInfoBean infoBean = new Gson().fromJson(SharedPrefs.getString("user_info", ""),
                    UserInfoBean.class);
            // Only the nickname of the parsed object is changed before it is serialized back under
            // the same key.
            infoBean.setNickname(nickname);
            SharedPrefs.put("user_info", new Gson().toJson(infoBean));

            // Posted after the preference write, so a subscriber that rereads the stored user info
            // sees the new nickname.
            RxBus.getDefault().post("refresh_userinfo");
        } else {
            Toast.makeText(this, "个人昵称修改成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("nickname", nickname);
            setResult(TYPE_USER_NICKNAME, intent);
        }

        finish();
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // 与文字垂直居中对齐的图片Span
    public class ArrowImageSpan extends ImageSpan {

        /**
         * Image span that centers its drawable on the text line instead of aligning it to the
         * baseline.
         */
        public ArrowImageSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            try {
                Drawable d = getDrawable();
                Rect rect = d.getBounds();
                if (fm != null) {
                    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                    int fontHeight = fmPaint.bottom - fmPaint.top;
                    int drHeight = rect.bottom - rect.top;
                    int top = drHeight / 2 - fontHeight / 4;
                    int bottom = drHeight / 2 + fontHeight / 4;
                    fm.ascent = -bottom;
                    fm.top = -bottom;
                    fm.bottom = top;
                    fm.descent = top;
                }
                return rect.right;
            } catch (Exception e) {
            }
            return 20;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            try {
                Drawable b = getDrawable();
                // save/restore keep the translation from moving whatever is drawn on the canvas
                // later.
                canvas.save();
                // Centers the drawable between the line's top and bottom, using the bounds' bottom
                // as its height. E.g. top 0, bottom 60 and height 40 give (60-40)/2+0 = 10. If
                // anything throws, nothing is drawn.
                int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            } catch (Exception e) {
            }
        }
    }
}
