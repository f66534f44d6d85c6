/*
 * Edits the current user's nickname in one group. The group id comes from the intent, and a
 * counter shows how many of 10 characters are left as the user types. Submitting sends the group
 * id, the user id and the name to GroupUserPresenter.
 */
package com.velvevel.im.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.velvevel.im.R;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.contract.SettingView;
import com.velvevel.im.presenter.GroupUserPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.until.SharedPrefs;

public class UpdateGroupNicknameActivity extends PresenterActivity<GroupUserPresenter> implements View.OnClickListener, SettingView {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.iv_delete)
    ImageView iv_delete;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.et_name)
    EditText et_name;
    /**
     * Group to update, read from the GROUP_ID intent extra.
     */
    private String groupId;

    public static final String GROUP_ID = "group_id";

    @Override
    protected void initInject() {
       mPresenter=new GroupUserPresenter();

    }

    @Override
    protected void initEventAndData() {

        groupId=getIntent().getStringExtra(GROUP_ID);

        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows 10 minus the current length; for example, "abc" shows 7.
                tv_count.setText(""+(10-s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_delete:
                // Clearing the field also fires the watcher, so the counter goes back to 10.
                et_name.setText("");
                break;

            case R.id.tv_submit:

                // An empty name is refused with a toast before any request is made.
                if(TextUtils.isEmpty(et_name.getText().toString())){

                    Toast.makeText(this,"群名片不能空",Toast.LENGTH_SHORT).show();

                    return;
                }

                //从本地保存的用户信息获取userId
                    String userId=""+new Gson().fromJson(SharedPrefs.getString("user_info",""),UserInfoBean.class).getUserId();


                    // The user id comes from the user_info JSON in SharedPrefs, so a stored
                    // profile is needed. Concatenating it with "" turns the id into a string. The
                    // text sent is the same text that passed the empty check above.
                    mPresenter.updateGroupUserName(groupId,userId,et_name.getText().toString());
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_update_group_nickname;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    public void showError(String errorMsg) {

    }

    public void responseGroupUserName() {



    }
}
