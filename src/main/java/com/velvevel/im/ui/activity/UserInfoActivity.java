/*
 * Shows the stored profile (nickname, mobile and avatar), lets the user change the avatar from the
 * album or from system avatars, and opens the nickname editor. A picked avatar goes to the
 * presenter, which answers through changeUserImageSuccess, changeUserNicknameSuccess or showError.
 * The profile is JSON kept in SharedPrefs under "user_info". It is reread on every resume, and its
 * avatar path is rewritten after a successful change.
 */
package com.velvevel.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvevel.im.R;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.contract.UserInfoEditContract;
import com.velvevel.im.presenter.ProfilePresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.BottomListSheet;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The user's profile: avatar (own picture or a system avatar) and nickname.
 */
public class UserInfoActivity extends PresenterActivity<ProfilePresenter> implements View.OnClickListener, UserInfoEditContract.UserInfoEditView {

    /**
     * Request codes that tell onActivityResult which picker is answering.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_SYS_HEAD = 2;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rl_head)
    RelativeLayout rl_head;
    @BindView(R.id.iv_head)
    CircleImageView iv_head;
    @BindView(R.id.rl_nickname)
    RelativeLayout rl_nickname;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_mobile)
    TextView tv_mobile;

    private LoadingDialog loadingDialog;

    @Override
    protected void initInject() {
        mPresenter = new ProfilePresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_user_info;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        iv_back.setOnClickListener(this);
        rl_head.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SimpleEditActivity stores a new nickname in user_info itself.
        showUserInfo();
    }

    private void showUserInfo() {
        // If the stored value parses to null, the method returns and the views keep what they
        // already show.
        UserInfoBean bean = new Gson().fromJson(SharedPrefs.getString("user_info", ""), UserInfoBean.class);
        if (bean == null) {
            return;
        }
        tv_nickname.setText(bean.getNickname());
        tv_mobile.setText(bean.getMobile());
        // An empty image path keeps whatever avatar is already displayed.
        if (!TextUtils.isEmpty(bean.getImgPath())) {
            Glide.with(this).load(bean.getImgPath()).into(iv_head);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_head:
                // Row 0 of the sheet opens the album; any other row opens the system avatar list
                // and waits for a result.
                new BottomListSheet(this, (position, text) -> {
                    if (position == 0) {
                        pickFromAlbum();
                    } else {
                        startActivityForResult(new Intent(this, SelectHeadActivity.class), REQUEST_SYS_HEAD);
                    }
                }, "从相册选择", "选择系统头像").show();
                break;
            case R.id.rl_nickname:
                Intent intent = new Intent(this, SimpleEditActivity.class);
                intent.putExtra(SimpleEditActivity.EDIT_TYPE, SimpleEditActivity.TYPE_SETTING_NICKNAME);
                // The current nickname is passed so the editor starts with it; no result is
                // awaited, since onResume rereads the stored profile.
                intent.putExtra(SimpleEditActivity.TEXT_CONTENT, tv_nickname.getText().toString());
                startActivity(intent);
                break;
        }
    }

    private void pickFromAlbum() {
        // The picker's image loader is set each time before opening, using Glide to show
        // thumbnails.
        ISNav.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        // Single selection, no camera, and a required square crop with a 600 by 600 output.
        ISListConfig config = new ISListConfig.Builder().multiSelect(false)
                .btnBgColor(Color.GRAY)
                .btnTextColor(Color.BLUE)
                .statusBarColor(Color.parseColor("#7AAEFA"))
                .backResId(R.mipmap.ic_left_white)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#7AAEFA"))
                .cropSize(1, 1, 600, 600)
                .needCrop(true)
                .needCamera(false)
                .build();
        ISNav.getInstance().toListActivity(this, config, REQUEST_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent ends handling for both requests.
        if (data == null) {
            return;
        }
        // The album reply lists its paths under "result"; only the first one is used, and only if
        // it is non-empty, since multi-selection is off.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("result");
            if (paths != null && !paths.isEmpty() && !TextUtils.isEmpty(paths.get(0))) {
                mPresenter.changeUserImage(paths.get(0));
            }
        } else if (requestCode == REQUEST_SYS_HEAD && resultCode == 110) {
            String key = data.getStringExtra(SelectHeadActivity.IMG_KEY);
            if (!TextUtils.isEmpty(key)) {
                mPresenter.changeUserImage2(key);
            }
        }
    }

    @Override
    public void changeUserImageSuccess(String imgUrl) {
        // The stored user info takes the new address, so every screen shows the new avatar.
        JsonObject info = new Gson().fromJson(SharedPrefs.getString("user_info", "{}"), JsonObject.class);
        // A stored value that parses to null is replaced by an empty object, so the new address is
        // still saved.
        if (info == null) {
            info = new JsonObject();
        }
        // Only imgPath is rewritten; the other stored fields are kept as they were.
        info.addProperty("imgPath", imgUrl);
        SharedPrefs.put("user_info", info.toString());
        Glide.with(this).load(imgUrl).into(iv_head);
        // Other screens are told through refresh_userinfo.
        RxBus.getDefault().post("refresh_userinfo");
        Toast.makeText(this, "头像修改成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void changeUserNicknameSuccess(String nickname) {
        // Unlike the avatar path, the stored profile is not rewritten here; only the label and the
        // refresh_userinfo notice change.
        tv_nickname.setText(nickname);
        RxBus.getDefault().post("refresh_userinfo");
    }

    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
