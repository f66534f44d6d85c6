/*
 * Lists group members with nickname, avatar and a role badge. Members type 3 shows "群主", type 2
 * shows "管理员", and other members have the badge hidden.
 */
package com.velvevel.im.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupPersonAdapter extends BaseQuickAdapter<GroupPersonBean, BaseViewHolder> {

    public GroupPersonAdapter(List<GroupPersonBean> membersBeans) {
        super(R.layout.item_group_person_list, membersBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPersonBean item) {
        helper.setText(R.id.tv_name, item.getMembersNickname());
        // The badge is set to VISIBLE or GONE on every bind, so a recycled holder never keeps a
        // badge from an earlier row.
        if (item.getMembersType() == 3) {
            helper.getView(R.id.tv_identity).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_identity, "群主");
        } else if (item.getMembersType() == 2) {
            helper.getView(R.id.tv_identity).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_identity, "管理员");
        } else {
            helper.getView(R.id.tv_identity).setVisibility(View.GONE);
        }
        CircleImageView circleImageView = helper.getView(R.id.iv_head);
        // A null or empty image path loads the default avatar directly instead of starting a
        // request with no source.
        if (TextUtils.isEmpty(item.getImgPath())) {
            Glide.with(mContext)
                    .load(R.mipmap.ic_head_nothing)
                    .into(circleImageView);
        } else {
            Glide.with(mContext)
                    .load(item.getImgPath())
                    .placeholder(R.mipmap.ic_head_nothing)
                    .into(circleImageView);
        }
    }
}
