/*
 * Lists members' payment status for a group charge. Each row shows the nickname, pay time, a
 * colored status label and an avatar fetched through GroupMemberDao per bind.
 */
package com.velvevel.im.ui.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupMemberPayStatusBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.database.GroupMemberDao;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupMemberPayStatusAdapter extends BaseQuickAdapter<GroupMemberPayStatusBean, BaseViewHolder> {

    public GroupMemberPayStatusAdapter(List<GroupMemberPayStatusBean> data) {
        super(R.layout.item_group_charge_status, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMemberPayStatusBean item) {
        helper.setText(R.id.tv_name, item.getMembersNickname());
        helper.setText(R.id.tv_time, item.getPayTime());
        // Only status 0 counts as unpaid and shows orange "未缴费"; any other value shows blue "已缴费".
        if (item.getStatus() == 0) {
            helper.setText(R.id.tv_status, "未缴费");
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.orange_FFA114));
        } else {
            helper.setText(R.id.tv_status, "已缴费");
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.blue_1488FF));

        }
        // When the member is not found, Glide is given null and the placeholder avatar is shown.
        GroupPersonBean groupPersonBean = GroupMemberDao.queryMemberInfo(mContext, item.getGroupsId(), item.getUserId());
        CircleImageView circleImageView = helper.getView(R.id.iv_head);
        Glide.with(mContext)
                .load(groupPersonBean == null ? null : groupPersonBean.getImgPath())
                .placeholder(R.mipmap.ic_head_nothing)
                .into(circleImageView);
    }
}
