/*
 * Shows and manages the details screen for one group conversation, identified by the target id in
 * the launching intent. initEventAndData wires the click and switch listeners. It then loads the
 * group row from the local database, asks the presenter for the member list, reads the pinned and
 * mute state from the Rong IM client, and sets the manager red dot. The group's tag value decides
 * which rows and which menu variant appear, and whether the one-time highlight guides run; those
 * guides chain into onClick and onAddClick. The presenter reports back through the view callbacks
 * below, and results reach other screens as RxBus string events.
 */
package com.velvevel.im.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.velvevel.im.R;
import com.velvevel.im.contract.GroupDissolveContract;
import com.velvevel.im.database.GroupChargeDao;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.bean.GroupChargeBean;
import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.presenter.GroupPersonPresenter;
import com.velvevel.im.ui.PresenterActivity;
import com.velvevel.im.ui.adapter.GroupPersonAdapter2;
import com.velvevel.im.ui.widget.GroupInfoMoreMenu;
import com.velvevel.im.ui.widget.LoadingDialog;
import com.velvevel.im.ui.widget.ShareGroupQrCodePopup;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.highlight.BottomPosition;
import com.velvevel.im.until.highlight.TopPosition;
import com.lxj.xpopup.XPopup;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;

/**
 * 群聊信息详情
 */
public class GroupInfoActivity2 extends PresenterActivity<GroupPersonPresenter> implements View.OnClickListener
        , GroupDissolveContract.GroupDissolveView, GroupPersonAdapter2.GroupPersonClickListener, GroupInfoMoreMenu.OnGroupInfoMoreClickListener {
    /**
     * Shown while chat messages are being cleared. It is separate from dialog, which the presenter
     * drives through showLoadingDialog and dismissLoadingDialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * First guide overlay, pointing at the group manager row. It is set only for tag 3 groups on
     * their first visit and removed when that row is clicked.
     */
    private HighLight highLight;
    /**
     * Second guide overlay, pointing at the adapter's highlight view. It is created from the
     * manager-row click and removed by onAddClick.
     */
    private HighLight addUserHighLight;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_more)
    ImageView iv_more;
    @BindView(R.id.rl_group_person)
    RelativeLayout rl_group_person;
    @BindView(R.id.tv_group_person)
    TextView tv_group_person;
    @BindView(R.id.tv_group_manager_dot)
    TextView tv_group_manager_dot;
    @BindView(R.id.tv_pay_status)
    TextView tv_pay_status;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rv_group_person)
    RecyclerView rv_group_person;
    @BindView(R.id.rl_group_manager)
    RelativeLayout rl_group_manager;
    @BindView(R.id.rl_group_history)
    RelativeLayout rl_group_history;
    @BindView(R.id.rl_pay_status)
    RelativeLayout rl_pay_status;
    @BindView(R.id.rl_clear)
    RelativeLayout rl_clear;
    @BindView(R.id.rl_group_file)
    RelativeLayout rl_group_file;

    @BindView(R.id.rl_more_info)
    RelativeLayout rl_more_info;

    @BindView(R.id.rl_group_qr)
    RelativeLayout rl_group_qr;

    @BindView(R.id.sb_stick)
    SwitchButton sb_stick;
    @BindView(R.id.sb_no_message)
    SwitchButton sb_no_message;

    /**
     * Group id read from the intent under TARGET_ID. Every IM call, DAO lookup and launched screen
     * uses it, and the pay-status code parses it as an int.
     */
    private String targetId;
    /**
     * Extra key used both to receive the group id and to pass it on to the history and file
     * screens.
     */
    public static final String TARGET_ID = "target_id";

    private GroupPersonAdapter2 groupPersonAdapter;
    private List<GroupPersonBean> personBeanList;
    private LoadingDialog dialog;

    /**
     * Starts as the false menu variant. getGroupInfo replaces it with the true variant for tag 3
     * groups, which works because getGroupInfo runs after this field is first set.
     */
    private GroupInfoMoreMenu moreDialog;
    /**
     * Local database row for the group. It stays null when the DAO has no row; getGroupInfo then
     * leaves the title and rows at their layout defaults.
     */
    private GroupInfoBean groupInfoBean;

    @Override
    protected int getContentView() {
        return R.layout.activity_group_info2;
    }

    @Override
    protected boolean isSetStatusBar() {
        return true;
    }


    @Override
    protected void initInject() {
        mPresenter = new GroupPersonPresenter();
    }

    @Override
    protected void initEventAndData() {
        // If the extra is absent this is null, and the null is passed as-is to every later call.
        targetId = getIntent().getStringExtra(TARGET_ID);

        dialog = new LoadingDialog(this);
        personBeanList = new ArrayList<>();
        loadingDialog = new LoadingDialog(this);
        // The menu must exist before getGroupInfo runs, since getGroupInfo may swap it for the tag
        // 3 variant.
        moreDialog = new GroupInfoMoreMenu(this, false);
        moreDialog.setOnClick(this);


        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        rl_group_manager.setOnClickListener(this);
        rl_group_history.setOnClickListener(this);
        rl_more_info.setOnClickListener(this);

        rl_clear.setOnClickListener(this);
        rl_group_person.setOnClickListener(this);
        rl_group_file.setOnClickListener(this);
        rl_pay_status.setOnClickListener(this);
        rl_group_qr.setOnClickListener(this);


        // Each toggle pushes the pinned state to the server. The callback captures the final
        // isChecked, so the error path can restore the opposite value.
        sb_stick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, targetId, isChecked, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        //发送通知刷新聊天列表
                        Log.i("count", "REFRESH_MESSAGE_f");
                        // Subscribers to this string reload the conversation list, so the pinned
                        // order updates.
                        RxBus.getDefault().post("refresh_message_list");
                    }

                    // On error the switch is reverted to its previous state without firing the listener.
                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        if (sb_stick != null) {
                            sb_stick.setCheckedImmediatelyNoEvent(!isChecked);
                        }
                    }
                });
            }
        });

        // Checked maps to DO_NOT_DISTURB and unchecked to NOTIFY. On failure the switch is reset
        // without firing the listener, as with the pin switch.
        sb_no_message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, isChecked ?
                                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY
                        , new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                            @Override
                            public void onSuccess(Conversation.ConversationNotificationStatus status) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                if (sb_no_message != null) {
                                    sb_no_message.setCheckedImmediatelyNoEvent(!isChecked);
                                }
                            }
                        });
            }
        });

        // Reads the stored mute state once at start. The NoEvent setter keeps this read from
        // echoing a write back through the listener above.
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                // Compares the enums by their int values, so every status other than
                // DO_NOT_DISTURB shows the switch off.
                if (status.getValue() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.getValue()) {
                    //开启
                    if (sb_no_message != null) {
                        sb_no_message.setCheckedImmediatelyNoEvent(true);
                    }
                } else {
                    //关闭
                    if (sb_no_message != null) {
                        sb_no_message.setCheckedImmediatelyNoEvent(false);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });


        groupPersonAdapter = new GroupPersonAdapter2();
        groupPersonAdapter.setOnItemClick(this);
        // Six member avatars per grid row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        rv_group_person.setLayoutManager(layoutManager);
        rv_group_person.setAdapter(groupPersonAdapter);

        // Order matters here. getGroupInfo sets the adapter's manager flag and may swap the menu
        // before the member list arrives through resultPersonList.
        getGroupInfo();
        mPresenter.requestPersonList(targetId);
        getConversation();
        showGroupManagerDot();

    }

    /**
     * The dot is hidden only when all three prefs are nonzero. For example, EDIT=1, IMAGE=1,
     * CHARGE=0 gives allSeen=false, so the dot is visible. A missing key counts as 0.
     */
    private void showGroupManagerDot() {
        int editStatus = SharedPrefs.getInt("NEW_DOT_GROUP_EDIT", 0);
        boolean editSeen = editStatus == 0 ? false : true;

        int imageSettingStatus = SharedPrefs.getInt("NEW_DOT_GROUP_IMAGE_SETTING", 0);
        boolean imageSettingSeen = imageSettingStatus == 0 ? false : true;

        int chargeStatus = SharedPrefs.getInt("NEW_DOT_GROUP_CHARGE", 0);
        boolean chargeSeen = chargeStatus == 0 ? false : true;

        boolean editAndImageSettingSeen = editSeen && imageSettingSeen;
        boolean allSeen = editAndImageSettingSeen && chargeSeen;

        if (!allSeen) {
            tv_group_manager_dot.setVisibility(View.VISIBLE);
        } else {
            tv_group_manager_dot.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so pref changes made on other screens take effect when the user
        // comes back.
        showGroupManagerDot();
    }

    //获取群聊信息
    private void getGroupInfo() {
        // A null result returns before initPayStatusView runs, so the pay row keeps its layout
        // visibility.
        groupInfoBean = GroupInfoDao.getGroupInfoByTargetId(this, targetId);
        if (groupInfoBean == null) {
            return;
        }
        title.setText(groupInfoBean.getGroupName());

        // Tags 2 and 3 get the manager layout: the QR and manager rows are shown, the more-info
        // row is hidden, and the adapter is marked as manager, which onAddClick later reads. Any
        // other tag, including 0, gets the opposite rows.
        if (groupInfoBean.getTag() == 2 || groupInfoBean.getTag() == 3) {
            rl_group_qr.setVisibility(View.VISIBLE);
            rl_group_manager.setVisibility(View.VISIBLE);
            rl_more_info.setVisibility(View.GONE);
            groupPersonAdapter.setManager(true);
            groupPersonAdapter.notifyDataSetChanged();
            if (groupInfoBean.getTag() == 3) {
                // Only tag 3 gets the menu built with true; the instance from initEventAndData is
                // dropped.
                moreDialog = new GroupInfoMoreMenu(this, true);
                moreDialog.setOnClick(this);
            }
        } else {
            rl_group_qr.setVisibility(View.GONE);
            rl_group_manager.setVisibility(View.GONE);
            rl_more_info.setVisibility(View.VISIBLE);
        }

        //显示引导界面
        if (groupInfoBean.getTag() == 3 && SharedPrefs.getBoolean("GUIDE_VIEW_GROUPINFO_2", true)) {
            SharedPrefs.put("GUIDE_VIEW_GROUPINFO_2", false);
            highLight = new HighLight(GroupInfoActivity2.this)
                    .autoRemove(false)
                    .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                        @Override
                        public void onLayouted() {
                            highLight.addHighLight(rl_group_manager, R.layout.guide_groupinfo_manager_button, new BottomPosition(30), new zhy.com.highlight.shape.OvalLightShape())
                                    .show();
                            TextView btnNext = (TextView) highLight.getHightLightView().findViewById(R.id.tv_guide_next);
                            btnNext.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The guide's next button acts like a tap on the manager row.
                                    // That opens the manager screen and moves on to the next
                                    // guide.
                                    GroupInfoActivity2.this.onClick(rl_group_manager);
                                }
                            });
                        }

                    });


        }
        //初始化规费状态
        initPayStatusView();
    }


    private void getConversation() {
        // Only the pin state is taken from the conversation; a null conversation leaves the switch
        // as it was.
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    return;
                }
                if (conversation.isTop()) {
                    // Unlike the NoEvent setter used for mute, setChecked runs the pin listener
                    // above when the state changes. A pinned group therefore sends
                    // setConversationToTop(true) again and posts a list refresh.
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


    //初始化缴费状态
    private void initPayStatusView() {
        // Tag 3 groups never show the pay row, whatever the fee. groupInfoBean must be non-null
        // here.
        if (groupInfoBean.getTag() == 3) {
            rl_pay_status.setVisibility(View.GONE);
            return;
        }

        // A fee of zero or less hides the row. With a positive fee, a missing charge row or status
        // 0 shows as paid, and any other status as unpaid. For example, fee 50 with status 1 shows
        // the unpaid text.
        if (groupInfoBean.getDefaultMembershipFee() > 0) {
            rl_pay_status.setVisibility(View.VISIBLE);
            // targetId must parse as a decimal int, or parseInt throws NumberFormatException.
            GroupChargeBean bean = GroupChargeDao.getGroupChargeStatusByGroupId(this, Integer.parseInt(targetId));
            if (bean == null || bean.getStatus() == 0) {
                tv_pay_status.setText("已缴费");
            } else {
                tv_pay_status.setText("未缴费");
            }
        } else {
            rl_pay_status.setVisibility(View.GONE);

        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id, so calls from the guide's next button take the same path as real
        // taps.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                moreDialog.show();
                break;

            case R.id.rl_group_person:
                //群聊成员
                Intent personIntent = new Intent(this, GroupPersonActivity.class);
                personIntent.putExtra("targetId", targetId);
                startActivity(personIntent);
                break;

            case R.id.rl_group_manager:
                //群管理
                Intent intent = new Intent(this, GroupManagerActivity.class);
                intent.putExtra("group_id", targetId);
                startActivity(intent);
                // The follow-up guide runs only when the first guide exists (it was shown on this
                // visit for a tag 3 group) and its own flag is still unset.
                if (highLight != null) {
                    highLight.remove();

                    //显示第三个引导界面
                    if (SharedPrefs.getBoolean("GUIDE_VIEW_GROUPINFO_3", true)) {
                        SharedPrefs.put("GUIDE_VIEW_GROUPINFO_3", false);
                        if (groupPersonAdapter.getHighLightView() != null) {
                            addUserHighLight = new HighLight(this)
                                    .autoRemove(false)
                                    .addHighLight(groupPersonAdapter.getHighLightView(), R.layout.guide_groupinfo_add_user
                                            , new TopPosition(30), new zhy.com.highlight.shape.OvalLightShape())
                                    .show();
                            TextView btnNext = (TextView) addUserHighLight.getHightLightView().findViewById(R.id.tv_guide_next);

                            btnNext.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Moves to the add-member screen; onAddClick then removes this
                                    // overlay.
                                    GroupInfoActivity2.this.onAddClick();
                                }
                            });

                        }

                    }
                }

                break;

            case R.id.rl_pay_status:
                //查看规费信息
                GroupChargeBean bean = GroupChargeDao.getGroupChargeStatusByGroupId(this, Integer.parseInt(targetId));
                if (bean == null || bean.getStatus() == 0) {
                    Toast.makeText(this, "你本月已缴费", Toast.LENGTH_SHORT).show();
                } else {
                    Intent payIntent = new Intent(this, GroupPayActivity.class);
                    payIntent.putExtra(GroupPayActivity.GROUP_CHARGE, bean);
                    startActivity(payIntent);
                }

                break;
            case R.id.rl_group_history:
                //聊天记录
                Intent historyIntent = new Intent(this, SearchHistoryActivity.class);
                historyIntent.putExtra(TARGET_ID, targetId);
                startActivity(historyIntent);

                break;
            case R.id.rl_clear:
                //清空聊天消息
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.real_clear_chat_data));
                builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Both callbacks in clearMessage dismiss loadingDialog, so it cannot stay
                        // up after the request ends.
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

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;

            case R.id.rl_group_file:
                //群聊文件
                Intent fileIntent = new Intent(this, GroupFileActivity.class);
                fileIntent.putExtra(TARGET_ID, targetId);
                startActivity(fileIntent);
                break;


            case R.id.rl_more_info:
                //其他信息
                Intent infoIntent = new Intent(this, GroupMoreInfoActivity.class);
                infoIntent.putExtra("group_id", targetId);
                startActivity(infoIntent);
                break;

            case R.id.rl_group_qr:
                //群二维码
                mPresenter.getUserGroupData(targetId);
                break;


        }
    }


    @Override
    public void resultPersonList(List<GroupPersonBean> personList) {
        // The count label uses the size of the list the presenter returns.
        tv_group_person.setText("共" + personList.size() + "人");
        groupPersonAdapter.setData(personList);
    }


    @Override
    public void showLoadingDialog() {
        // Guards against repeated show calls while the dialog is already visible.
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        dialog.dismiss();
    }


    @Override
    public void refreshPersonList() {
        // Refetches the whole list; resultPersonList then replaces the adapter data.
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
        // Result code 100 tells the launching screen that the group was dissolved, before the
        // screen closes.
        setResult(100);
        finish();
    }


    @Override
    public void updatePayStatus() {
        // Re-reads only the charge row from the database; the group bean itself is not reloaded.
        initPayStatusView();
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
                // Nothing happens until the user confirms; only then does the presenter get the
                // exit request.
                mPresenter.exitGroup(targetId);
            }
        });

        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    @Override
    public void groupDissolve() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.sure_dissolution_group);
        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Dissolving also waits for confirmation before the presenter is called.
                mPresenter.dissolveGroup(targetId);

            }
        });


        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * 点击Item接口回调
     */
    @Override
    public void onItemClick(GroupPersonBean bean) {
        //跳转到成员资料
        Intent intent = new Intent(this, PersonInfoActivity.class);
        // Passes both the group id and the tapped member's bean to the profile screen.
        intent.putExtra(PersonInfoActivity.TARGET_ID, targetId);
        intent.putExtra(PersonInfoActivity.PERSON_INFO, bean);
        startActivity(intent);
    }

    @Override
    public void onAddClick() {
        //添加成员
        Intent intent = new Intent(this, ContactsActivity.class);
        intent.putExtra("groupId", targetId);
        // Mirrors the manager flag that getGroupInfo sets for tag 2 and 3 groups.
        if (groupPersonAdapter.isManager()) {
            intent.putExtra("is_from_manager", true);
        } else {
            intent.putExtra("is_from_manager", false);
        }
        startActivity(intent);

        // Ends the second guide if it was created; when that guide never ran, the field is null
        // and this is skipped.
        if (addUserHighLight != null) {
            addUserHighLight.remove();
        }
    }


    /**
     * 清空聊天消息
     */
    private void clearMessage() {
        // Deletes the group's local messages. The loading dialog is dismissed on both outcomes.
        RongIMClient.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                loadingDialog.dismiss();
                // Events go out only when the client reports true, so listeners refresh only after
                // an actual clear.
                if (aBoolean) {
                    RxBus.getDefault().post("clear_chat_list");
                    RxBus.getDefault().post("refresh_message_list");
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void responseUserGroupData(GroupDataBean bean) {
        // A missing bean or a blank share URL shows nothing.
        if (bean == null || TextUtils.isEmpty(bean.getShareUrl())) {
            return;
        }
        // The group name for the popup title is re-read from the database.
        GroupInfoBean groupInfoByTargetId = GroupInfoDao.getGroupInfoByTargetId(this, targetId);
        new XPopup.Builder(this)
                .asCustom(new ShareGroupQrCodePopup(this, bean.getShareUrl(), groupInfoByTargetId.getGroupName()))
                .show();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 1001 and 3 is handled. The returned nickname replaces the one in the
        // user_info JSON stored in prefs; other screens are then told to refresh, and group data
        // is requested again. data must be non-null, and user_info must hold JSON, since Gson
        // returns null for the empty default.
        if (requestCode == 1001 && resultCode == 3) {
            //修改我在本群的昵称
            String nickName = data.getStringExtra("nickname");
            String userData = SharedPrefs.getString("user_info", "");
            Gson gson = new Gson();
            UserInfoBean bean = gson.fromJson(userData, UserInfoBean.class);
            bean.setNickname(nickName);
            String json = new Gson().toJson(bean);
            SharedPrefs.put("user_info", json);
            RxBus.getDefault().post("refresh_userinfo");
            mPresenter.getUserGroupData(targetId);

        }

    }

    @Override
    protected void onDestroy() {
        // Overlays are removed before super.onDestroy. An exception from removing the second guide
        // is only printed.
        if (highLight != null) {
            highLight.remove();
        }

        if (addUserHighLight != null) {
            try {
                addUserHighLight.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the clearing dialog is dismissed here; dialog is left as it is.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
