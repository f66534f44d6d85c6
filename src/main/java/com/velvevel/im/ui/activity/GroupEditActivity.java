/*
 * Shows a group's editable profile (name, intro, industry code and avatar) and routes each edit to
 * another screen or to an image picker. initEventAndData reads the group id from the launching
 * intent, wires the click targets and asks the presenter for the group's data, which comes back
 * through responseGroupData or showError. Name and intro taps start child screens for result with
 * request codes 1001 and 1002, passing the current label text, and the returned text replaces that
 * label. An avatar tap opens a single-image cropping picker with request code 1, and the picked
 * path goes to the presenter's uploadGroupHead, whose success callback shows the new picture.
 * groupId is the shared state sent with every outgoing request.
 */
package com.velvevel.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.contract.GroupHeadContract;
import com.velvevel.im.presenter.GroupDataPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.yuyh.library.imgsel.common.ImageLoader;

import java.util.List;

public class GroupEditActivity extends PresenterActivity<GroupDataPresenter>
        implements View.OnClickListener, GroupHeadContract.GroupHeadView {

    /**
     * Intent extra key for the group id; the intro screen is launched with the same key text
     * written out literally.
     */
    public static final String GROUP_ID = "group_id";

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.iv_head)
    ImageView iv_head;

    @BindView(R.id.fl_head)
    FrameLayout fl_head;

    @BindView(R.id.rl_group_name)
    RelativeLayout rl_group_name;

    @BindView(R.id.ll_group_intro)
    LinearLayout ll_group_intro;

    @BindView(R.id.ll_add_head)
    LinearLayout ll_add_head;

    @BindView(R.id.tv_group_name)
    TextView tv_group_name;

    @BindView(R.id.tv_group_intro)
    TextView tv_group_intro;

    @BindView(R.id.tv_change_head)
    TextView tv_change_head;

    @BindView(R.id.tv_group_vocation)
    TextView tv_group_vocation;

    /**
     * Holds the last data passed to responseGroupData; it stays null until that callback runs.
     */
    private GroupDataBean groupDataBean;

    /**
     * Taken from the launching intent and sent unchanged to the data request, both edit screens
     * and the avatar upload; it is null if the extra was not supplied.
     */
    private String groupId;

    private LoadingDialog loadingDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_group_edit;
    }

    @Override
    protected void initInject() {
        mPresenter = new GroupDataPresenter();
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initEventAndData() {
        // Built before the data request so that showLoadingDialog and dismissLoadingDialog always
        // have a dialog to act on.
        loadingDialog = new LoadingDialog(this);
        groupId = getIntent().getStringExtra(GROUP_ID);
        iv_back.setOnClickListener(this);
        fl_head.setOnClickListener(this);
        rl_group_name.setOnClickListener(this);
        ll_group_intro.setOnClickListener(this);
        // Issued last, once groupId is read and the listeners are set; the answer arrives through
        // responseGroupData.
        mPresenter.getGroupData(groupId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_group_name:
                Intent intent1 = new Intent(GroupEditActivity.this, SimpleEditActivity.class);
                intent1.putExtra(SimpleEditActivity.EDIT_TYPE, SimpleEditActivity.TYPE_GROUP_NAME);
                // Limits the name editor to 12 characters and passes the shown name so editing
                // starts from the current text.
                intent1.putExtra(SimpleEditActivity.MAX_LENGTH, 12);
                intent1.putExtra(SimpleEditActivity.TEXT_CONTENT, tv_group_name.getText().toString());
                intent1.putExtra(SimpleEditActivity.GROUP_ID, groupId);
                // onActivityResult matches 1001 and copies the returned "group_name" extra into
                // the name label.
                startActivityForResult(intent1, 1001);
                break;
            case R.id.ll_group_intro:
                Intent intent2 = new Intent(GroupEditActivity.this, GroupIntroActivity.class);
                intent2.putExtra("group_id", groupId);
                intent2.putExtra("group_intro", tv_group_intro.getText().toString());
                // onActivityResult matches 1002 and copies the returned "group_intro" extra into
                // the intro label.
                startActivityForResult(intent2, 1002);
                break;
            case R.id.fl_head:
                // The picker's shared loader is set on each tap, before the list opens, so the
                // picker's images load through Glide.
                com.yuyh.library.imgsel.ISNav.getInstance().init(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        Glide.with(context).load(path).into(imageView);
                    }
                });
                // Allows a single image, crops it square at a 1:1 ratio to a 200 by 200 output,
                // and hides the camera entry.
                com.yuyh.library.imgsel.config.ISListConfig config = new com.yuyh.library.imgsel.config.ISListConfig.Builder()
                        .multiSelect(false)
                        // 确定按钮背景色
                        .btnBgColor(Color.GRAY)
                        // 使用沉浸式状态栏
                        .statusBarColor(Color.parseColor("#7AAEFA"))
                        // 返回图标ResId
                        .backResId(R.mipmap.ic_left_white)
                        .title("图片")
                        .titleColor(Color.WHITE)
                        .titleBgColor(Color.parseColor("#7AAEFA"))
                        .cropSize(1, 1, 200, 200)
                        .needCrop(true)
                        .needCamera(false)
                        .btnTextColor(Color.BLUE)
                        .build();
                // Request code 1 sends the picked path to the upload branch of onActivityResult.
                com.yuyh.library.imgsel.ISNav.getInstance().toListActivity(GroupEditActivity.this, config, 1);
                break;
            default:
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

    @Override
    public void responseGroupData(GroupDataBean groupDataBean) {
        // The industry code is shown as the raw value it holds and is not turned into a label.
        this.groupDataBean = groupDataBean;
        tv_group_name.setText(this.groupDataBean.getName());
        tv_group_intro.setText(this.groupDataBean.getInformation());
        tv_group_vocation.setText(this.groupDataBean.getIndustryCode());
        // 判断是否存在群组头像
        if (TextUtils.isEmpty(this.groupDataBean.getImgPath())) {
            ll_add_head.setVisibility(View.VISIBLE);
            tv_change_head.setVisibility(View.GONE);
        } else {
            ll_add_head.setVisibility(View.GONE);
            tv_change_head.setVisibility(View.VISIBLE);
            Glide.with(this).load(this.groupDataBean.getImgPath()).into(iv_head);
        }
    }

    @Override
    public void updateGroupHeadSuccess(String imagePath) {
        // The group now has an avatar, so the add prompt hides and the change label shows.
        ll_add_head.setVisibility(View.GONE);
        tv_change_head.setVisibility(View.VISIBLE);
        // The uploaded path is shown straight away, without fetching the group data again.
        Glide.with(this).load(imagePath).into(iv_head);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(GroupEditActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 获取选择器返回的数据
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");
            // Only the first path is used, which fits the single-select config; an empty list or a
            // blank first path skips the upload.
            if (pathList.size() > 0 && !TextUtils.isEmpty(pathList.get(0))) {
                Log.e("message", "imagePath from:" + pathList.get(0));
                mPresenter.uploadGroupHead(groupId, pathList.get(0));
            }
        } else if (requestCode == 1001 && data != null) {
            String groupName = data.getStringExtra("group_name");
            if (!TextUtils.isEmpty(groupName)) {
                tv_group_name.setText(groupName);
            }
        } else if (requestCode == 1002 && data != null) {
            String groupIntro = data.getStringExtra("group_intro");
            if (!TextUtils.isEmpty(groupIntro)) {
                tv_group_intro.setText(groupIntro);
            }
        }
    }
}
