/*
 * Lists group join requests for review. Each row shows the applicant's avatar and text, the group
 * name from the local database, and the nickname of the member who invited them. Pending requests
 * (status 0) show agree and refuse buttons, registered as child clicks for the base adapter's
 * listener. Handled requests show the handler's nickname and whether the request was agreed or
 * refused.
 */
package com.velvevel.im.ui.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.InviteCheckBean;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.GroupMemberDao;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SysTodoAdapter extends BaseQuickAdapter<InviteCheckBean, BaseViewHolder> {

    public SysTodoAdapter(List<InviteCheckBean> data) {
        super(R.layout.item_todo_invite, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, InviteCheckBean item) {
        CircleImageView iv_head = helper.getView(R.id.iv_head);
        Glide.with(mContext).load(item.getUserImgPath()).into(iv_head);
        // The group lookup and both member lookups are used directly, so the group, its inviter
        // and its handler must already be in the local database.
        GroupInfoBean groupInfoByTargetId = GroupInfoDao.getGroupInfoByTargetId(mContext, item.getGroupsId() + "");
        helper.setText(R.id.tv_todo, "申请加入 " + groupInfoByTargetId.getGroupName());
        helper.setText(R.id.tv_from, "来自群成员 " + GroupMemberDao.queryMemberInfo(mContext, item.getGroupsId(), item.getCreateBy()).getMembersNickname() + " 的邀请");
        helper.setText(R.id.tv_username, "用户: " + item.getContent());
        // Status 0 shows ll_handle with the two buttons and hides ll_status; every other status
        // does the reverse.
        if (item.getStatus() == 0) {
            //未处理
            helper.addOnClickListener(R.id.tv_agree);
            helper.addOnClickListener(R.id.tv_refuse);
            helper.setGone(R.id.ll_status, false);
            helper.setGone(R.id.ll_handle, true);
        } else {
            //已处理
            helper.setGone(R.id.ll_status, true);
            helper.setGone(R.id.ll_handle, false);
            helper.setText(R.id.tv_handler, "处理人: " + GroupMemberDao.queryMemberInfo(mContext, item.getGroupsId(), item.getHandleBy()).getMembersNickname());
            // A resultFlag of 0 shows as refused; every other value shows as agreed.
            if (item.getResultFlag() == 0) {
                helper.setText(R.id.tv_status, "已拒绝");
            } else {
                helper.setText(R.id.tv_status, "已同意");
            }
        }


    }
}
