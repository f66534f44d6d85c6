/*
 * Lists group members to choose from for a mention, showing each member's avatar loaded by Glide
 * from the image path and their group nickname.
 */
package com.velvevel.im.ui.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChoiceMentionAdapter extends BaseQuickAdapter<GroupPersonBean, BaseViewHolder> {

    public ChoiceMentionAdapter(List<GroupPersonBean> personBeans) {
        super(R.layout.item_choice_mention, personBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPersonBean item) {
        CircleImageView circleImageView = helper.getView(R.id.iv_head);
        // No placeholder is set here, so the avatar view stays blank until Glide finishes loading.
        Glide.with(mContext)
                .load(item.getImgPath())
                .into(circleImageView);
        helper.setText(R.id.tv_name, item.getMembersNickname());
    }
}
