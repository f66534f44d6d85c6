/*
 * Lists group members for the mention picker, showing each avatar and the nickname with the
 * keyword highlighted in #1488FF. The keyword stays null until setKeyword is called, and convert
 * passes it as it stands to StringUtils.getOmitColored.
 */
package com.velvevel.im.ui.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.until.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SearchMemberMentionAdapter extends BaseQuickAdapter<GroupPersonBean, BaseViewHolder> {

    public SearchMemberMentionAdapter(List<GroupPersonBean> data) {
        super(R.layout.item_choice_mention, data);
    }

    private String keyword;

    @Override
    protected void convert(BaseViewHolder helper, GroupPersonBean item) {
        CircleImageView civ = helper.getView(R.id.iv_head);
        Glide.with(mContext).load(item.getImgPath()).into(civ);
        helper.setText(R.id.tv_name, StringUtils.getOmitColored(item.getMembersNickname(), keyword, "#1488FF"));
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
