/*
 * Shows the management menu for one group, with entries that each open another group screen for
 * the same group id. Group info is read from a local database. When its tag is 3, the user is
 * handled as group owner, which gates the charge entries and a one-time guide overlay pointing at
 * the keyword-shield entry. Red dots on three entries are driven by integer flags in SharedPrefs:
 * 0 shows a dot, and tapping the entry stores 1, which hides it on later visits.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.contract.GroupChargeView;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.until.SharedPrefs;

import zhy.com.highlight.HighLight;

/**
 * Raw PresenterActivity with an empty initInject, so no presenter is created and the screen works
 * from local data alone.
 */
public class GroupManagerActivity extends PresenterActivity implements View.OnClickListener, GroupChargeView {
    /**
     * Extra key read on start and passed on under the same name to every screen opened from here.
     */
    public static final String GROUP_ID = "group_id";

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rl_edit_info)
    RelativeLayout rl_edit_info;
    @BindView(R.id.rl_banned)
    RelativeLayout rl_banned;
    @BindView(R.id.rl_image)
    RelativeLayout rl_image;
    @BindView(R.id.rl_shield)
    RelativeLayout rl_shield;
    @BindView(R.id.rl_charge)
    RelativeLayout rl_charge;
    @BindView(R.id.rl_charge_status)
    RelativeLayout rl_charge_status;
    @BindView(R.id.tv_charge_dot)
    TextView tv_charge_dot;
    @BindView(R.id.tv_image_dot)
    TextView tv_image_dot;
    @BindView(R.id.tv_edit_dot)
    TextView tv_edit_dot;

    private String groupId;
    /**
     * Null when the local database has no row for the group; every owner check tests for null
     * first, so a missing row acts like a non-owner.
     */
    private GroupInfoBean groupInfoBean;

    @Override
    protected int getContentView() {
        return R.layout.activity_group_manager;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initInject() {
    }

    @Override
    protected void initEventAndData() {
        groupId = getIntent().getStringExtra(GROUP_ID);

        iv_back.setOnClickListener(this);
        rl_edit_info.setOnClickListener(this);
        rl_banned.setOnClickListener(this);
        rl_image.setOnClickListener(this);
        rl_shield.setOnClickListener(this);
        rl_charge.setOnClickListener(this);
        rl_charge_status.setOnClickListener(this);

        // Loaded once at start; changes to the stored group made while this screen is open aren't
        // seen until it is reopened.
        groupInfoBean = GroupInfoDao.getGroupInfoByTargetId(this, groupId);
        if (groupInfoBean != null && groupInfoBean.getTag()==3){
            // The flag defaults to true and is cleared before the overlay is built, so the guide
            // appears at most once, even if the user leaves without finishing it.
            if (SharedPrefs.getBoolean("GUIDE_VIEW_SHIELD_1", true)){
                SharedPrefs.put("GUIDE_VIEW_SHIELD_1", false);
                // autoRemove(false) keeps the overlay until remove is called. The highlight is
                // added in onLayouted, so rl_shield already has its laid-out position when the
                // oval shape around it is placed.
                highLight = new HighLight(this).autoRemove(false)
                        .setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback() {
                            @Override
                            public void onLayouted() {
                                highLight.addHighLight(rl_shield, R.layout.guide_group_manager_shield_button, new zhy.com.highlight.position.OnBottomPosCallback(60.0F), new zhy.com.highlight.shape.OvalLightShape());
                                highLight.show();
                                // The next button in the inflated guide layout is routed through
                                // onClick(rl_shield), which opens the shield screen and removes
                                // the overlay.
                                TextView tv_guide = (TextView) highLight.getHightLightView().findViewById(R.id.tv_guide_next);
                                tv_guide.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        GroupManagerActivity.this.onClick(rl_shield);
                                    }
                                });
                            }
                        });
            }
        }

        // A missing key reads as 0, so each dot shows on the first visit; once 1 is stored, the
        // view keeps the visibility declared in the layout.
        int groupDot = SharedPrefs.getInt("NEW_DOT_GROUP_EDIT", 0);
        if (groupDot==0)
        tv_edit_dot.setVisibility(View.VISIBLE);
        int groupImageDot = SharedPrefs.getInt("NEW_DOT_GROUP_IMAGE_SETTING", 0);
        if (groupImageDot ==0)
        tv_image_dot.setVisibility(View.VISIBLE);
        int groupChargeDot = SharedPrefs.getInt("NEW_DOT_GROUP_CHARGE", 0);
        if (groupChargeDot ==0)
        tv_charge_dot.setVisibility(View.VISIBLE);
    }

    /**
     * Null unless the guide was built during this run; onDestroy and the shield click both check
     * for null before removing.
     */
    private HighLight highLight;

    @Override
    protected void onDestroy() {
        // Removes an overlay that is still attached, for example when the user backs out without
        // tapping next.
        if (highLight!=null){
            highLight.remove();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_edit_info:
                tv_edit_dot.setVisibility(View.GONE);
                // Stored before the next screen opens, so the dot stays hidden next time; the log
                // reads the value back with -1 as the missing-key default.
                SharedPrefs.put("NEW_DOT_GROUP_EDIT", 1);
                Log.i("info", "onClick: "+SharedPrefs.getInt("NEW_DOT_GROUP_EDIT", -1));
                intent = new Intent(GroupManagerActivity.this, GroupEditActivity.class);
                intent.putExtra(GroupManagerActivity.GROUP_ID, groupId);
                startActivity(intent);
                break;
            case R.id.rl_banned:
                // The banned and shield entries carry no owner check, unlike the two charge
                // entries below.
                intent = new Intent(GroupManagerActivity.this, GroupBannedActivity.class);
                intent.putExtra(GroupManagerActivity.GROUP_ID, groupId);
                startActivity(intent);
                break;
            case R.id.rl_image:
                tv_image_dot.setVisibility(View.GONE);
                SharedPrefs.put("NEW_DOT_GROUP_IMAGE_SETTING", 1);
                intent = new Intent(GroupManagerActivity.this, GroupImageAuditActivity.class);
                intent.putExtra(GroupManagerActivity.GROUP_ID, groupId);
                startActivity(intent);
                break;
            case R.id.rl_shield:
                intent = new Intent(GroupManagerActivity.this, ShieldKeywordActivity.class);
                intent.putExtra(GroupManagerActivity.GROUP_ID, groupId);
                startActivity(intent);
                // Removed after startActivity, so the overlay goes away whether the entry was
                // reached from the guide button or a direct tap.
                if (highLight!=null){
                    highLight.remove();
                }
                break;
            case R.id.rl_charge:
                // The dot is cleared and its flag stored before the owner check, so a tap by a
                // non-owner also hides it for good.
                tv_charge_dot.setVisibility(View.GONE);
                SharedPrefs.put("NEW_DOT_GROUP_CHARGE", 1);
                if (groupInfoBean != null && groupInfoBean.getTag() == 3) {
                    intent = new Intent(GroupManagerActivity.this, GroupChargeActivity.class);
                    intent.putExtra(GroupManagerActivity.GROUP_ID, groupId);
                    startActivity(intent);
                } else {
                    // Non-owners get a toast saying only the group owner may do this, and no
                    // screen opens.
                    Toast.makeText(this, "只有群主可进行操作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_charge_status:
                if (groupInfoBean != null && groupInfoBean.getTag() == 3) {
                    intent = new Intent(GroupManagerActivity.this, GroupChargeStatusActivity.class);
                    intent.putExtra(GroupManagerActivity.GROUP_ID, groupId);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "只有群主可进行操作", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void showError(String errorMsg) {

    }
}
