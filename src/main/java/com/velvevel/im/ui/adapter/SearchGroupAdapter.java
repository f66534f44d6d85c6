/*
 * Shows group search results, with each group name coloured where it matches the current keyword
 * and the group icon loaded by Glide. The keyword must be set before rows are bound because
 * convert passes it to StringUtils.getOmitColored.
 */
package com.velvevel.im.ui.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.until.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SearchGroupAdapter extends BaseQuickAdapter<GroupInfoBean, BaseViewHolder> {

    private String keyword;

    public SearchGroupAdapter(List<GroupInfoBean> data) {
        super(R.layout.item_search_group, data);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupInfoBean item) {
        helper.setText(R.id.tv_group_name, StringUtils.getOmitColored(item.getGroupName(),keyword, "#0099ff"));
        CircleImageView civ = helper.getView(R.id.iv_head);
        // While the icon loads, or if it is missing, the placeholder avatar is shown.
        Glide.with(mContext).load(item.getGroupIcon()).placeholder(R.mipmap.ic_head_nothing).into(civ);
    }
}
