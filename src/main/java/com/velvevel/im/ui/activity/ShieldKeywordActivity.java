/*
 * Lets the user switch shielding of phone numbers, WeChat, QQ and email on or off for one group,
 * given by the "group_id" extra. At start the four switches take their state from the locally
 * stored group record without firing listeners. After that, each switch change reaches the
 * presenter with the new checked value and the group id. A dot on the custom entry stays visible
 * until that entry is first opened, tracked by a preference flag. On the first visit a highlight
 * guide points at the phone row, and dismissing it turns the phone switch on.
 */
package com.velvevel.im.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.kyleduo.switchbutton.SwitchButton;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.presenter.PrivacyPresenter;
import com.velvevel.im.contract.LoadingContract;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.SharedPrefs;
import zhy.com.highlight.HighLight;
import zhy.com.highlight.position.OnBottomPosCallback;
import zhy.com.highlight.shape.OvalLightShape;
import zhy.com.highlight.interfaces.HighLightInterface;

/**
 * 群聊屏蔽设置
 */
public class ShieldKeywordActivity extends PresenterActivity<PrivacyPresenter> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, LoadingContract.LoadingView {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.rl_custom)
    RelativeLayout rl_custom;

    @BindView(R.id.rl_shield_phone)
    RelativeLayout rl_shield_phone;

    @BindView(R.id.sb_shield_phone)
    SwitchButton sb_shield_phone;

    @BindView(R.id.sb_shield_wechat)
    SwitchButton sb_shield_wechat;

    @BindView(R.id.sb_shield_qq)
    SwitchButton sb_shield_qq;

    @BindView(R.id.sb_shield_emile)
    SwitchButton sb_shield_emile;

    @BindView(R.id.tv_custom_dot)
    TextView tv_custom_dot;

    /**
     * Intent extra key used both to read the group id here and to pass the same id on to the
     * custom shield screen.
     */
    public static final String GROUP_ID = "group_id";

    /**
     * Kept as a field so the layout callback and the dismiss click inside it work on the same
     * guide instance.
     */
    private HighLight highLight;

    private String groupId;

    private LoadingDialog loadingDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_shield_keyword;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected void initInject() {
        mPresenter = new PrivacyPresenter();
    }

    @Override
    protected void initEventAndData() {
        loadingDialog = new LoadingDialog(this);
        // getStringExtra returns null when the caller did not put this extra.
        groupId = getIntent().getStringExtra(GROUP_ID);

        iv_back.setOnClickListener(this);
        rl_custom.setOnClickListener(this);
        sb_shield_phone.setOnCheckedChangeListener(this);
        sb_shield_wechat.setOnCheckedChangeListener(this);
        sb_shield_qq.setOnCheckedChangeListener(this);
        sb_shield_emile.setOnCheckedChangeListener(this);

        // 初始化群组信息
        GroupInfoBean groupBean = GroupInfoDao.getGroupInfoByTargetId(this, groupId);
        // A stored value of 1 means shielded, and any other value leaves the switch at its layout
        // default. setCheckedImmediatelyNoEvent skips onCheckedChanged, so loading the stored
        // state sends no request to the presenter.
        if (groupBean.getPhoneShielded() == 1) {
            sb_shield_phone.setCheckedImmediatelyNoEvent(true);
        }

        if (groupBean.getWechatShielded() == 1) {
            sb_shield_wechat.setCheckedImmediatelyNoEvent(true);
        }

        if (groupBean.getQqShielded() == 1) {
            sb_shield_qq.setCheckedImmediatelyNoEvent(true);
        }

        if (groupBean.getEmailShielded() == 1) {
            sb_shield_emile.setCheckedImmediatelyNoEvent(true);
        }

        // The flag reads 0 until the custom screen has been opened once, so the dot shows on every
        // visit until then.
        if (SharedPrefs.getInt("NEW_DOT_SHIELD_CUSTOM", 0) == 0) {
            tv_custom_dot.setVisibility(View.VISIBLE);
        }

        // The flag defaults to true, so the guide appears only on the first visit. It is cleared
        // before the guide is built, so it will not reappear even if the screen is left before the
        // guide is dismissed.
        if (SharedPrefs.getBoolean("GUIDE_VIEW_SHIELD_2", true)) {
            SharedPrefs.put("GUIDE_VIEW_SHIELD_2", false);

            // autoRemove(false) keeps the guide up until the "know" view is tapped. The highlight
            // is added in the layout callback, once view positions are known, so it lines up with
            // the phone row.
            highLight = new HighLight(this).autoRemove(false).setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                @Override
                public void onLayouted() {
                    highLight.addHighLight(rl_shield_phone, R.layout.guide_group_shield_phone, new OnBottomPosCallback(30.0F), new OvalLightShape());
                    highLight.show();
                    // The dismiss view belongs to the guide layout, so it can only be found after
                    // show() has inflated it.
                    TextView tv_guide_know = (TextView) highLight.getHightLightView().findViewById(R.id.tv_guide_know);
                    tv_guide_know.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            highLight.remove();
                            // setChecked here fires onCheckedChanged, so dismissing the guide
                            // sends a shield-phone request when the switch was off. If the switch
                            // is already on, nothing is sent.
                            if (sb_shield_phone.isChecked() != true) {
                                sb_shield_phone.setChecked(true);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_custom:
                // Opens the custom shield screen for the same group, then sets the flag to 1 so
                // the dot stays hidden from now on.
                Intent intentShield = new Intent(this, CustomShieldActivity.class);
                intentShield.putExtra(GROUP_ID, groupId);
                startActivity(intentShield);

                SharedPrefs.put("NEW_DOT_SHIELD_CUSTOM", 1);
                tv_custom_dot.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch maps to its own presenter call with the new state and the group id. Only
        // user changes and the guide's setChecked reach here, because the initial load uses the
        // no-event setter.
        switch (buttonView.getId()) {
            case R.id.sb_shield_phone:
                mPresenter.shieldPhone(isChecked, groupId);
                break;

            case R.id.sb_shield_wechat:
                mPresenter.shieldWechat(isChecked, groupId);
                break;

            case R.id.sb_shield_qq:
                mPresenter.shieldQQ(isChecked, groupId);
                break;

            case R.id.sb_shield_emile:
                mPresenter.shieldEmail(isChecked, groupId);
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
     * Presenter errors only show a short toast, and the switch keeps the state the user gave it.
     */
    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
