/*
 * Shows group members matching a search, with the nickname highlighted by keyword and a role badge
 * drawn from the member type. setKeyword has to be called before binding because convert passes
 * the field into StringUtils.getOmitColored. Avatars load through Glide with no placeholder.
 */
package com.velvevel.im.ui.adapter;

import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.until.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SearchMemberAdapter extends BaseQuickAdapter<GroupPersonBean, BaseViewHolder> {

    private String keyword;

    public SearchMemberAdapter(List<GroupPersonBean> data) {
        super(R.layout.item_group_person_list, data);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPersonBean item) {
        // Type 3 shows the "群主" badge, type 2 shows "管理员", and any other value hides the badge.
        // Every branch sets visibility because the badge view is reused across rows.
        if (item.getMembersType() == 3) {
            helper.getView(R.id.tv_identity).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_identity, "群主");
        } else if (item.getMembersType() == 2) {
            helper.getView(R.id.tv_identity).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_identity, "管理员");
        } else {
            helper.getView(R.id.tv_identity).setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_name, StringUtils.getOmitColored(item.getMembersNickname(),keyword, "#0099ff"));
        CircleImageView civ = helper.getView(R.id.iv_head);
        // With no placeholder, the image the recycled view showed before stays until the new load
        // replaces it.
        Glide.with(mContext).load(item.getImgPath()).into(civ);
    }
}
