/*
 * Renders system messages with a layout chosen by item type: group invites, admin changes and
 * removal, group dissolution, payment receipts, expiry notices, and an unrecognized type. Every
 * row shows the sent time. convert then casts the message content to SystemMessage and parses its
 * JSON payload with Gson into the bean for that type. Where needed, it looks up the group in the
 * local database to fill in the name and icon. Taps on the invite card are registered as child
 * clicks for the base adapter's listener.
 */
package com.velvevel.im.ui.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.velvevel.im.R;
import com.velvevel.im.bean.DissolveBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.LomaSysMessage;
import com.velvevel.im.bean.sys_msg.SysGroupSettingBean;
import com.velvevel.im.bean.sys_msg.SysInviteBean;
import com.velvevel.im.bean.sys_msg.SysNoPayBean;
import com.velvevel.im.bean.sys_msg.SysPayInfoBean;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.message.SystemMessage;
import com.velvevel.im.until.ChatTimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 系统消息适配器, 包括邀请加群消息
 */
public class SysMsgAdapter extends BaseMultiItemQuickAdapter<LomaSysMessage, BaseViewHolder> {

    public SysMsgAdapter(List<LomaSysMessage> data) {
        super(data);
        //unrecognized type
        addItemType(LomaSysMessage.SYS_ERROR_IDENTIFY, R.layout.item_sys_error_identify);
        //invite to group
        addItemType(LomaSysMessage.SYS_INVITE, R.layout.item_sys_msg_invite);
        //group setting manager
        addItemType(LomaSysMessage.SYS_GROUP_SETTING, R.layout.item_sys_group_setting);
        //dissolve
        addItemType(LomaSysMessage.SYS_DISSOLVE, R.layout.item_sys_group_setting);
        //pay info
        addItemType(LomaSysMessage.SYS_PAY_MSG, R.layout.item_sys_pay_data);
        //no pay
        addItemType(LomaSysMessage.SYS_NO_PAY, R.layout.item_sys_no_pay);


    }

    @Override
    protected void convert(BaseViewHolder helper, LomaSysMessage item) {
        // Runs for every type before the switch, so every registered layout needs a tv_time view.
        helper.setText(R.id.tv_time, ChatTimeUtils.getConversationFormatDate(item.getMessage().getSentTime(), mContext));
        // Every item is expected to carry SystemMessage content; any other content makes this cast
        // throw ClassCastException.
        SystemMessage sysMsg = (SystemMessage) item.getMessage().getContent();
        switch (helper.getItemViewType()) {

            case LomaSysMessage.SYS_INVITE:
                Gson gson = new Gson();
                SysInviteBean inviteBean = gson.fromJson(sysMsg.getMsgContentJson(), SysInviteBean.class);
                CircleImageView head = helper.getView(R.id.iv_head);
                Glide.with(mContext).load(inviteBean.getUserHead()).into(head);
                // The group id is turned into a string by appending "" before the local group
                // lookup. When the group is not stored locally, the tv_todo line is cleared.
                GroupInfoBean groupInfoByTargetId = GroupInfoDao.getGroupInfoByTargetId(mContext, inviteBean.getGroupsId() + "");

                helper.setText(R.id.tv_username, "用户:" + inviteBean.getUserName());
                if (groupInfoByTargetId != null) {
                    helper.setText(R.id.tv_todo, "申请加入 " + groupInfoByTargetId.getGroupName());
                } else {
                    helper.setText(R.id.tv_todo, "");
                }
                helper.setText(R.id.tv_from, "来自:群成员 " + inviteBean.getFromUserNickName() + " 的邀请");

                // Registers cv_invite with the base adapter, so taps reach its item-child click
                // listener instead of being handled here.
                helper.addOnClickListener(R.id.cv_invite);
                break;
            case LomaSysMessage.SYS_GROUP_SETTING:
                SysGroupSettingBean groupSettingBean = new Gson().fromJson(sysMsg.getMsgContentJson(), SysGroupSettingBean.class);

                CircleImageView iv_head = helper.getView(R.id.iv_head);
                // A null parse result ends binding early, with only the time text set for this
                // row.
                if (groupSettingBean == null) {
                    break;
                }
                // Type 2 takes the group name and logo from the payload. Other types look the
                // group up in GroupInfoDao, falling back to a placeholder icon and an empty name.
                if (groupSettingBean.getType() == 2) {
                    helper.setText(R.id.tv_todo, "已将你移出群");
                    Glide.with(mContext).load(groupSettingBean.getGroupsLogo()).into(iv_head);
                    helper.setText(R.id.tv_groupname, groupSettingBean.getGroupsName());
                } else {
                    GroupInfoBean groupInfo = GroupInfoDao.getGroupInfoByTargetId(mContext, groupSettingBean.getGroupsId() + "");
                    if (groupInfo != null) {
                        Glide.with(mContext).load(groupInfo.getGroupIcon()).into(iv_head);
                        helper.setText(R.id.tv_groupname, groupInfo.getGroupName());
                    } else {
                        Glide.with(mContext).load(R.mipmap.ic_head_nothing).into(iv_head);
                        helper.setText(R.id.tv_groupname, "");
                    }
                    // A type other than 0, 1 or 2 sets no tv_todo text.
                    if (groupSettingBean.getType() == 0) {
                        helper.setText(R.id.tv_todo, "将你设置成管理员");
                    } else if (groupSettingBean.getType() == 1) {
                        helper.setText(R.id.tv_todo, "撤销了你的管理员");
                    }
                }
                helper.setText(R.id.tv_from, "处理人: " + groupSettingBean.getUserNickName());
                break;
            case LomaSysMessage.SYS_DISSOLVE:
                DissolveBean dissolveBean = new Gson().fromJson(sysMsg.getMsgContentJson(), DissolveBean.class);

                CircleImageView head_iv = helper.getView(R.id.iv_head);
                Glide.with(mContext).load(dissolveBean.getGroupsLogo()).into(head_iv);
                helper.setText(R.id.tv_groupname, dissolveBean.getGroupsName());
                helper.setText(R.id.tv_todo, "群主解散了群聊");
                helper.setText(R.id.tv_from, "处理人: " + dissolveBean.getGroupsOwnerNick());
                break;
            case LomaSysMessage.SYS_PAY_MSG:
                SysPayInfoBean payInfoBean = new Gson().fromJson(sysMsg.getMsgContentJson(), SysPayInfoBean.class);

                CircleImageView iv_head1 = helper.getView(R.id.iv_head);
                // The group id is passed as the bean returns it, without the + "" conversion used
                // in the invite and setting cases.
                GroupInfoBean groupInfoByTargetId1 = GroupInfoDao.getGroupInfoByTargetId(mContext, payInfoBean.getGroupsId());
                if (groupInfoByTargetId1 != null) {
                    Glide.with(mContext).load(groupInfoByTargetId1.getGroupIcon()).into(iv_head1);
                    helper.setText(R.id.tv_groupname, groupInfoByTargetId1.getGroupName());
                } else {
                    Glide.with(mContext).load(R.mipmap.ic_head_nothing).into(iv_head1);
                    helper.setText(R.id.tv_groupname, "");
                }
                // The price is shown as the bean returns it, with a currency sign in front and no
                // formatting.
                helper.setText(R.id.tv_price, "￥" + payInfoBean.getOrderPrice());
                helper.setText(R.id.tv_order_number, "订单号:" + payInfoBean.getOrderNumber());
                helper.setText(R.id.tv_pay_time, "付费时间:" + payInfoBean.getTradeTime());
                break;
            case LomaSysMessage.SYS_NO_PAY:
                SysNoPayBean noPayBean = new Gson().fromJson(sysMsg.getMsgContentJson(), SysNoPayBean.class);

                CircleImageView iv_head2 = helper.getView(R.id.iv_head);
                GroupInfoBean groupInfoByTargetId2 = GroupInfoDao.getGroupInfoByTargetId(mContext, noPayBean.getGroupsId());
                if (groupInfoByTargetId2 != null) {
                    Glide.with(mContext).load(groupInfoByTargetId2.getGroupIcon()).into(iv_head2);
                    helper.setText(R.id.tv_groupname, groupInfoByTargetId2.getGroupName());
                } else {
                    Glide.with(mContext).load(R.mipmap.ic_head_nothing).into(iv_head2);
                    helper.setText(R.id.tv_groupname, "");
                }
                // The expiration value is shown as the bean returns it, with no date formatting.
                helper.setText(R.id.tv_endtime, "过期时间:" + noPayBean.getExpirationDate());
                break;
        }
    }
}
