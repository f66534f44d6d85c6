/*
 * Shows the details screen for one group chat. It reads the group's locally stored record and
 * charge status, loads the member grid through the presenter, and mirrors the RongIM pin and
 * do-not-disturb state into two switches, writing changes back when they flip. initEventAndData
 * wires every listener before getGroupInfo and initPayStatusView run, and both of those depend on
 * groupInfoBean. Rows open other screens keyed by targetId, and the more-menu and presenter
 * callbacks confirm, then exit or dissolve the group. Scrolling the app bar fades in the top bar,
 * and guide overlays controlled by SharedPrefs flags chain from the manage row to the add-member
 * cell.
 */
package com.velvevel.im.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.kyleduo.switchbutton.SwitchButton;
import com.velvevel.im.R;
import com.velvevel.im.contract.GroupDissolveContract;
import com.velvevel.im.database.GroupChargeDao;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.bean.GroupChargeBean;
import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.presenter.GroupPersonPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.GroupPersonAdapter2;
import com.velvevel.im.ui.widget.GroupInfoMoreMenu;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.highlight.BottomPosition;
import com.velvevel.im.until.highlight.TopPosition;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.HighLight;

/**
 * Serves as the presenter's view and also listens for app bar offsets, view clicks, member-grid
 * taps and more-menu choices, so one instance receives all of these callbacks.
 */
public class GroupInfoActivity extends PresenterActivity<GroupPersonPresenter> implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, GroupDissolveContract.GroupDissolveView, GroupPersonAdapter2.GroupPersonClickListener,
        GroupInfoMoreMenu.OnGroupInfoMoreClickListener {
    /**
     * Intent extra key whose value becomes targetId. Screens opened from here receive the id under
     * their own keys instead.
     */
    public static final String TARGET_ID = "target_id";
    @BindView(R.id.app_bar)
    AppBarLayout app_bar;

    @BindView(R.id.rl_group_person)
    RelativeLayout rl_group_person;

    @BindView(R.id.tv_group_person)
    TextView tv_group_person;

    @BindView(R.id.rv_group_person)
    RecyclerView rv_group_person;

    @BindView(R.id.rl_clear)
    RelativeLayout rl_clear;

    @BindView(R.id.rl_top)
    RelativeLayout rl_top;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.iv_more)
    ImageView iv_more;

    @BindView(R.id.rl_group_manager)
    RelativeLayout rl_group_manager;

    @BindView(R.id.rl_group_history)
    RelativeLayout rl_group_history;

    @BindView(R.id.rl_group_file)
    RelativeLayout rl_group_file;

    @BindView(R.id.rl_group_audit)
    RelativeLayout rl_group_audit;

    @BindView(R.id.rl_head)
    RelativeLayout rl_head;

    @BindView(R.id.rl_more_info)
    RelativeLayout rl_more_info;

    @BindView(R.id.sb_stick)
    SwitchButton sb_stick;

    @BindView(R.id.sb_no_message)
    SwitchButton sb_no_message;

    @BindView(R.id.iv_head)
    ImageView iv_head;

    @BindView(R.id.tv_group_name)
    TextView tv_group_name;

    @BindView(R.id.tv_group_number)
    TextView tv_group_number;

    @BindView(R.id.tv_audit_tip)
    TextView tv_audit_tip;

    @BindView(R.id.rl_pay_status)
    RelativeLayout rl_pay_status;

    @BindView(R.id.tv_pay_status)
    TextView tv_pay_status;

    //是否正在设置偏移量
    private boolean isSettingMargin = false;

    /**
     * Built with false in initEventAndData and replaced in getGroupInfo by a menu built with true
     * when the tag is 3. iv_more shows whichever instance is current.
     */
    private GroupInfoMoreMenu moreDialog;

    /**
     * Group id string taken from the intent and passed to RongIM calls, the DAOs and the
     * presenter. The pay-status code runs Integer.parseInt on it, so a non-numeric id throws
     * NumberFormatException there.
     */
    private String targetId;

    private List<GroupPersonBean> personBeanList;
    private GroupPersonAdapter2 groupPersonAdapter;

    /**
     * Driven by the presenter through showLoadingDialog and dismissLoadingDialog. loadingDialog
     * below covers only the clear-messages call.
     */
    private LoadingDialog dialog;
    private LoadingDialog loadingDialog;

    /**
     * Guide on the manage row, created only on the first visit with tag 3. The second field is the
     * follow-up guide on the add-member cell.
     */
    private HighLight highLight;
    private HighLight addUserHighLight;

    /**
     * Cached local record, or null when the DAO has none. In that case the header, manager mode
     * and pay row keep their layout defaults.
     */
    private GroupInfoBean groupInfoBean;

    @Override
    protected void initInject() {
        mPresenter = new GroupPersonPresenter();
    }

    @Override
    protected void initEventAndData() {
        // Starts the top bar fully transparent to match offset 0 until onOffsetChanged first runs.
        rl_top.getBackground().setAlpha(0);

        targetId = getIntent().getStringExtra(TARGET_ID);

        dialog = new LoadingDialog(this);

        personBeanList = new ArrayList<>();

        loadingDialog = new LoadingDialog(this);

        moreDialog = new GroupInfoMoreMenu(this, false);
        moreDialog.setOnClick(this);

        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        rl_group_manager.setOnClickListener(this);
        rl_group_history.setOnClickListener(this);
        rl_group_audit.setOnClickListener(this);
        rl_more_info.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        rl_group_person.setOnClickListener(this);
        rl_group_file.setOnClickListener(this);
        rl_pay_status.setOnClickListener(this);

        // Sends the requested pin state to RongIM. On success it posts "refresh_message_list" on
        // RxBus so other screens can reload.
        sb_stick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, targetId, isChecked, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Log.i("count", "REFRESH_MESSAGE_f");
                        RxBus.getDefault().post("refresh_message_list");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        // Reverts the switch without firing this listener again, so a failed
                        // request does not trigger a second one.
                        sb_stick.setCheckedImmediatelyNoEvent(!isChecked);
                        Toast.makeText(GroupInfoActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        sb_no_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Checked maps to DO_NOT_DISTURB and unchecked maps to NOTIFY. A failure reverts
                // the switch in the same way as the pin switch.
                RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, isChecked ?
                        Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        sb_no_message.setCheckedImmediatelyNoEvent(!isChecked);
                        Toast.makeText(GroupInfoActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Reads the current mute state and applies it with the NoEvent setter, so this sync does
        // not send a write back. On error the switch keeps its default.
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if(conversationNotificationStatus.getValue() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.getValue()) {
                    sb_no_message.setCheckedImmediatelyNoEvent(true);
                } else {
                    sb_no_message.setCheckedImmediatelyNoEvent(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });

        groupPersonAdapter = new GroupPersonAdapter2();
        groupPersonAdapter.setOnItemClick(this);
        // Six member cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 6);
        rv_group_person.setLayoutManager(manager);
        rv_group_person.setAdapter(groupPersonAdapter);

        // Order matters here. getGroupInfo calls setManager on groupPersonAdapter, so the adapter
        // must exist first. initPayStatusView needs the groupInfoBean that getGroupInfo loads.
        getGroupInfo();
        mPresenter.requestPersonList(targetId);
        getConversation();

        initPayStatusView();
    }

    /**
     * Chooses the pay row's state. Tag 3 hides the row, and so does a fee of 0 or less. Otherwise
     * the row is shown with "已缴费" (paid) when there is no charge record or its status is 0, and
     * "未缴费" (unpaid) for any other status. Example: tag 1, fee 10, status 1 gives a visible row
     * reading unpaid. updatePayStatus calls this again.
     */
    public void initPayStatusView() {
        if(groupInfoBean == null) {
            return;
        }
        if(groupInfoBean.getTag() == 3) {
            rl_pay_status.setVisibility(View.GONE);
        } else {
            if(groupInfoBean.getDefaultMembershipFee() > 0) {
                rl_pay_status.setVisibility(View.VISIBLE);
                // Reads the current charge record from the local DAO each time, so a refresh picks
                // up stored changes.
                GroupChargeBean chargeBean = GroupChargeDao.getGroupChargeStatusByGroupId(this, Integer.parseInt(targetId));
                if(chargeBean != null) {
                    if(chargeBean.getStatus() == 0) {
                        tv_pay_status.setText("已缴费");
                    } else {
                        tv_pay_status.setText("未缴费");
                    }
                } else {
                    tv_pay_status.setText("已缴费");
                }
            } else {
                rl_pay_status.setVisibility(View.GONE);
            }
        }
    }

    /**
     * offset runs from 0 when expanded down to minus the total scroll range when collapsed.
     * Example: range 400 and offset -100 give percent 0.25 and alpha (int)63.75 = 63, applied to
     * both the bar background and the white title text.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int avg = Math.abs(offset);//偏移量绝对值
        float percent = (float) avg / appBarLayout.getTotalScrollRange();//偏移百分比
        int alpha = (int) (255 * percent);//顶部工具栏背景色的透明度
        rl_top.getBackground().setAlpha(alpha);
        title.setTextColor(Color.argb(alpha, 255, 255, 255));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the add in onResume, so the listener is registered only while the screen is
        // resumed and is never registered twice.
        app_bar.removeOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        app_bar.addOnOffsetChangedListener(this);
    }

    /**
     * Fills the header from the local record and returns early when none exists. Tags 2 and 3 show
     * the manage row, switch the adapter into manager mode and use the awaiting-approval tip. Tag
     * 3 also swaps in the menu built with true. Every other tag gets the needs-approval tip.
     */
    private void getGroupInfo() {
        groupInfoBean = GroupInfoDao.getGroupInfoByTargetId(this, targetId);
        if(groupInfoBean == null) {
            return;
        }

        if (!TextUtils.isEmpty(groupInfoBean.getGroupIcon())) {
            Glide.with(this).load(groupInfoBean.getGroupIcon()).into(iv_head);
        }
        tv_group_name.setText(groupInfoBean.getGroupName());
        title.setText(groupInfoBean.getGroupName());
        // Shows the numeric id as decimal text through string concatenation.
        tv_group_number.setText(groupInfoBean.getId()+"");

        if (groupInfoBean.getTag() == 2 || groupInfoBean.getTag() == 3) {
            rl_group_manager.setVisibility(View.VISIBLE);
            groupPersonAdapter.setManager(true);
            groupPersonAdapter.notifyDataSetChanged();
            tv_audit_tip.setText(R.string.waiting_for_approval_message);

            if(groupInfoBean.getTag() == 3) {
                moreDialog = new GroupInfoMoreMenu(this, true);
                moreDialog.setOnClick(this);
            }
        } else {
            tv_audit_tip.setText(getString(R.string.need_for_approval_message));
        }

        //首次进入群成员(管理员)群信息界面
        if(groupInfoBean.getTag() == 3 && SharedPrefs.getBoolean("GUIDE_VIEW_GROUPINFO_2", true)) {
            // The flag is cleared before the guide is shown, so it appears at most once even if
            // the user leaves without finishing it.
            SharedPrefs.put("GUIDE_VIEW_GROUPINFO_2", false);
            // autoRemove(false) keeps the overlay until remove is called from the manage-row click
            // or from onDestroy. The highlight is added only in the layout callback, once the view
            // tree has been laid out.
            highLight = new HighLight(this).autoRemove(false).setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback() {
                @Override
                public void onLayouted() {
                    highLight.addHighLight(rl_group_manager, R.layout.guide_groupinfo_manager_button, new BottomPosition(30), new zhy.com.highlight.shape.OvalLightShape());
                    highLight.show();
                    TextView tvGuideNext = highLight.getHightLightView().findViewById(R.id.tv_guide_next);
                    tvGuideNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The guide's next button goes through onClick with the manage row, so
                            // it opens group management and continues to the add-member guide
                            // exactly as a real tap would.
                            GroupInfoActivity.this.onClick(rl_group_manager);
                        }
                    });
                }
            });
        }
    }

    /**
     * Reads the local conversation to set the pin switch. A null conversation or an error leaves
     * the switch unchanged.
     */
    private void getConversation() {
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if(conversation == null) {
                    return;
                }

                if (conversation.isTop()) {
                    sb_stick.setChecked(true);
                } else {
                    sb_stick.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_group_info;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for every row registered in initEventAndData.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                //弹出更多功能窗口
                moreDialog.show();

                break;
            case R.id.rl_group_manager:
                //群管理界面
                Intent groupManager = new Intent(this, GroupManagerActivity.class);
                groupManager.putExtra("group_id", targetId);
                startActivity(groupManager);
                // highLight is non-null only after the first visit with tag 3, so the add-member
                // guide can follow only the manage-row guide.
                if(highLight != null) {
                    highLight.remove();
                    //提示添加群成员
                    if(SharedPrefs.getBoolean("GUIDE_VIEW_GROUPINFO_3", true)) {
                        // The flag is cleared even when the adapter has no highlight view. In that
                        // case the add-member guide is never shown.
                        SharedPrefs.put("GUIDE_VIEW_GROUPINFO_3", false);
                        if(groupPersonAdapter.getHighLightView() != null) {
                            addUserHighLight = new HighLight(this).autoRemove(false)
                                    .addHighLight(groupPersonAdapter.getHighLightView(), R.layout.guide_groupinfo_add_user, new TopPosition(30), new zhy.com.highlight.shape.OvalLightShape()).show();
                            TextView tvGuideNext = addUserHighLight.getHightLightView().findViewById(R.id.tv_guide_next);
                            tvGuideNext.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The next button acts like tapping the add cell, and
                                    // onAddClick also removes this overlay.
                                    onAddClick();
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.rl_group_history:
                Intent SearchHistoryIntent = new Intent(this, SearchHistoryActivity.class);
                SearchHistoryIntent.putExtra("target_id", targetId);
                startActivity(SearchHistoryIntent);
                break;
            case R.id.rl_group_file:
                Intent fileIntent = new Intent(this, GroupFileActivity.class);
                fileIntent.putExtra("target_id", targetId);
                startActivity(fileIntent);
                break;
            case R.id.rl_group_audit:
                Intent auditIntent = new Intent(this, ImageAuditActivity.class);
                auditIntent.putExtra("target_id", targetId);
                // is_manager is true only for tags 2 and 3, and it is false when no local record
                // exists.
                if (groupInfoBean != null && (groupInfoBean.getTag() == 2 || groupInfoBean.getTag() == 3)) {
                    auditIntent.putExtra("is_manager", true);
                } else {
                    auditIntent.putExtra("is_manager", false);
                }
                startActivity(auditIntent);
                break;
            case R.id.rl_more_info:
                Intent infoIntent = new Intent(this, GroupMoreInfoActivity.class);
                infoIntent.putExtra("group_id", targetId);
                startActivity(infoIntent);
                break;
            case R.id.rl_clear:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.real_clear_chat_data));
                builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The loading dialog shown here is dismissed by clearMessage in both its
                        // success and error callbacks.
                        loadingDialog.show();
                        clearMessage();
                    }
                });
                builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog show = builder.create();
                show.show();
                break;
            case R.id.rl_group_person:
                Intent groupPersonIntent = new Intent(this, GroupPersonActivity.class);
                // Each destination reads its own extra key: "targetId" here, "target_id" or
                // "group_id" in the other cases.
                groupPersonIntent.putExtra("targetId", targetId);
                startActivity(groupPersonIntent);
                break;
            case R.id.rl_pay_status:
                // Mirrors the display rule in initPayStatusView. A missing record or status 0
                // gives the "你本月已缴费" (you have paid this month) toast. Any other status opens
                // GroupPayActivity with the record.
                GroupChargeBean chargeBean = GroupChargeDao.getGroupChargeStatusByGroupId(this, Integer.parseInt(targetId));
                if(chargeBean == null || chargeBean.getStatus() == 0) {
                    Toast.makeText(this, "你本月已缴费", Toast.LENGTH_SHORT).show();
                } else {
                    Intent payIntent = new Intent(this, GroupPayActivity.class);
                    payIntent.putExtra(GroupPayActivity.GROUP_CHARGE, chargeBean);
                    startActivity(payIntent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(GroupPersonBean bean) {
        Intent intent = new Intent(this, PersonInfoActivity.class);
        intent.putExtra(PersonInfoActivity.TARGET_ID, targetId);
        intent.putExtra(PersonInfoActivity.PERSON_INFO, bean);
        startActivity(intent);
    }

    @Override
    public void onAddClick() {
        Intent intent = new Intent(this, ContactsActivity.class);
        intent.putExtra("groupId", targetId);
        if(groupPersonAdapter.isManager()) {
            intent.putExtra("is_from_manager", true);
        } else {
            intent.putExtra("is_from_manager", false);
        }
        startActivity(intent);
        if(addUserHighLight != null) {
            addUserHighLight.remove();
        }
    }

    /**
     * Deletes the group's local messages. "clear_chat_list" is posted on RxBus only when the
     * client reports true, and the loading dialog is dismissed either way.
     */
    private void clearMessage() {
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                loadingDialog.dismiss();
                if(aBoolean) {
                    RxBus.getDefault().post("clear_chat_list");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void resultPersonList(List<GroupPersonBean> personBeans) {
        // Shows the member count as "共N人" (N people in total), for example 0 for an empty list,
        // then hands the list to the grid.
        tv_group_person.setText("共" + personBeans.size() + "人");
        groupPersonAdapter.setData(personBeans);
    }

    @Override
    public void showLoadingDialog() {
        // Skips the call when the dialog is already visible, so overlapping presenter requests do
        // not show it twice.
        if(dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        dialog.dismiss();
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void groupInfoInform() {
       Toast.makeText(this, "举报功能尚未开发", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void groupInfoExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sure_quit_group);
        builder.setMessage(R.string.sure_quit_group_tips);
        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mPresenter.exitGroup(targetId);
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog show = builder.create();
        show.show();
    }

    @Override
    public void groupDissolve() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.sure_dissolution_group);
        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mPresenter.dissolveGroup(targetId);
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog show = builder.create();
        show.show();
    }

    @Override
    public void refreshPersonList() {
        mPresenter.requestPersonList(targetId);
    }

    @Override
    public void exitGroupSuccess() {
        Toast.makeText(this, R.string.quit_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void dissolveSuccess() {
        Toast.makeText(this, R.string.dissolution_group_success, Toast.LENGTH_SHORT).show();
        RxBus.getDefault().post("refresh_group_list");
        setResult(100);
        finish();
    }

    @Override
    public void updatePayStatus() {
        initPayStatusView();
    }

    @Override
    protected void onDestroy() {
        if(highLight != null) {
            highLight.remove();
        }
        if(addUserHighLight != null) {
            // An exception from removing the add-member overlay is printed and ignored, so the
            // dialog cleanup below still runs.
            try {
                addUserHighLight.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void responseUserGroupData(GroupDataBean groupDataBean) {

    }
}
