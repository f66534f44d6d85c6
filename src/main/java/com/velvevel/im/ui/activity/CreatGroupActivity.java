/*
 * Collects a group name and an optional square avatar, then asks the presenter to create a group
 * of the type carried by the launching intent. The base activity runs setup through
 * getContentView, initInject and initEventAndData. The presenter reports back through
 * showLoadingDialog, dissmissLoadingDialog, showError and createGroupSuccess. The avatar is picked
 * in a separate image-selector screen started with request code 1. Its result arrives in
 * onActivityResult and is kept in headFile for the next submit. On success the screen opens the
 * new group's conversation, broadcasts a group-list refresh and closes.
 */
package com.velvevel.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velvevel.im.R;
import com.velvevel.im.presenter.CreateGroupPresenter;
import com.velvevel.im.contract.CreateGroupContract;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.StringUtils;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.common.ImageLoader;
import com.yuyh.library.imgsel.config.ISListConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 创建群聊
 */
public class CreatGroupActivity extends PresenterActivity<CreateGroupPresenter> implements View.OnClickListener, CreateGroupContract.CreateGroupView {
    @BindView(R.id.iv_group_head)
    CircleImageView iv_group_head;
    @BindView(R.id.tv_submit)
    TextView tv_submit;
    @BindView(R.id.et_group_name)
    EditText et_group_name;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.fl_group_head)
    FrameLayout fl_group_head;
    @BindView(R.id.rl_guide)
    RelativeLayout rl_guide;
    //群类型
    private String typeData;
    /**
     * Intent extra key for the group type; initEventAndData reads the value once into typeData.
     */
    public static String TYPE_DATA;
    /**
     * Chosen avatar image; stays null until a pick succeeds and is passed as is to createNewGroup.
     */
    private File headFile;
    /**
     * Built in initEventAndData, so the presenter's dialog callbacks depend on setup having run
     * first.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_creat_group;
    }
    @Override
    protected boolean isSetStatusBar() {
        return true;
    }
    @Override
    protected void initInject() {
        mPresenter = new CreateGroupPresenter();
    }
    @Override
    protected void initEventAndData() {
        typeData = getIntent().getStringExtra(TYPE_DATA);
        loadingDialog = new LoadingDialog(this);
        fl_group_head.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        et_group_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's done action goes through the submit button's click path, so the
                // same name check applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    tv_submit.performClick();
                }
                // Returning false leaves the editor's own handling of the action in place.
                return false;
            }
        });
        // The guide overlay appears only on the first visit. The flag is cleared as soon as the
        // overlay is shown, so it will not return even if the user leaves without tapping it.
        boolean showGuide = SharedPrefs.getBoolean("guide_view_create_group_3", true);
        if (showGuide) {
            rl_guide.setVisibility(View.VISIBLE);
            SharedPrefs.put("guide_view_create_group_3", false);
            // The listener makes the overlay clickable, so taps stop at it instead of
            // reaching the form underneath; a tap hides the overlay.
            rl_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_guide.setVisibility(View.GONE);
                }
            });
        }
        // Toggles the soft keyboard 500 ms after setup instead of during it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                StringUtils.showORhideSoftKeyboard(CreatGroupActivity.this);
            }
        }, 500);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // A name needs at least two characters, so both "" and "a" get the same toast.
                // Spaces count, so "  " passes.
                if (TextUtils.isEmpty(et_group_name.getText().toString()) == true||et_group_name.getText().toString().length() < 2) {
                    Toast.makeText(this, R.string.input_correct_group_name, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The two empty strings go to the presenter as given. headFile is still null when
                // no avatar was picked.
                mPresenter.createNewGroup(this, et_group_name.getText().toString(), "", headFile, typeData, "");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.fl_group_head:
                // The selector needs an image loader registered before it opens; Glide loads each
                // path into its thumbnail.
                ISNav.getInstance().init(new ImageLoader() {

                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        Glide.with(context).load(path).into(imageView);
                    }
                });

                // Single selection, no camera, and a forced 1:1 crop to 600×600, so the result is
                // at most one square image.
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
                // Request code 1 is the value onActivityResult matches to pick up the chosen path.
                ISNav.getInstance().toListActivity(this, config, 1);
                break;

        }
    }
    @Override
    public void createGroupSuccess(int groupId) {
        // Opens the new group's conversation, passing the numeric id as a string under "targetId"
        // and marking it as just created.
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.putExtra("targetId", "" + groupId);
        intent.putExtra("create_group", true);
        startActivity(intent);
        // Posts "refresh_group_list" so any subscriber showing a group list can reload it.
        RxBus.getDefault().post("refresh_group_list");
        Toast.makeText(CreatGroupActivity.this, R.string.create_group_success, Toast.LENGTH_SHORT).show();
        // Result code 1002 tells the calling screen that a group was created.
        setResult(1002);
        finish();

    }
    @Override
    public void showLoadingDialog() {
        loadingDialog.show();
    }
    @Override
    public void dissmissLoadingDialog() {
        loadingDialog.dismiss();
    }
    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the avatar selector's request is handled. A cancelled pick or missing data keeps
        // the previous avatar.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra("result");
                // Only the first path is used; an empty list or a blank first path leaves headFile
                // unchanged.
                if (pathList.size() > 0 && !TextUtils.isEmpty(pathList.get(0))) {
                    headFile = new File(pathList.get(0));
                    Glide.with(this).load(headFile).into(iv_group_head);
                }
            }
        }
    }

}
