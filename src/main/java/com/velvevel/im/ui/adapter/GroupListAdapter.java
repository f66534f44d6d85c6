/*
 * Renders a two-level expandable group list. Header rows show a title, an arrow for the expanded
 * state and a sub-item count; tapping one expands or collapses its groups. Group rows show a name
 * and avatar; tapping one opens ConversationActivity with the group id as "targetId".
 */
package com.velvevel.im.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velvevel.im.R;
import com.velvevel.im.bean.ExpandableLevel0;
import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.ui.activity.ConversationActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * These view types must match what each MultiItemEntity reports from getItemType, or its row
     * is bound with the wrong layout and cast.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_GROUP = 1;

    public GroupListAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_group_expandable);
        addItemType(TYPE_GROUP, R.layout.item_group);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                final ExpandableLevel0 expandableLevel0 = (ExpandableLevel0) item;
                helper.setText(R.id.tv_expandable_title, expandableLevel0.getTitle())
                        .setImageResource(R.id.iv_arrow, expandableLevel0.isExpanded() ? R.mipmap.ic_expandable_arrow_down : R.mipmap.ic_expandable_arrow_right);
                // A header without sub-items shows a count of "0".
                if (expandableLevel0.hasSubItem()) {
                    helper.setText(R.id.tv_count, "" + expandableLevel0.getSubItems().size());
                } else {
                    helper.setText(R.id.tv_count, "0");
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (expandableLevel0.isExpanded()) {
                            // The position is read when the click happens, because expanding or
                            // collapsing earlier headers shifts later positions. The false
                            // argument turns off the animation.
                            collapse(helper.getAdapterPosition(), false);
                        } else {
                            expand(helper.getAdapterPosition(), false);
                        }
                    }
                });
                break;
            case TYPE_GROUP:
                final GroupBean groupBean = (GroupBean) item;
                helper.setText(R.id.tv_group_name, groupBean.getName());
                CircleImageView circleImageView = helper.getView(R.id.iv_head);
                Glide.with(mContext)
                        .load(groupBean.getImgPath())
                        .placeholder(R.mipmap.ic_head_nothing)
                        .into(circleImageView);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ConversationActivity.class);
                        // The group id is turned into a string because the conversation screen
                        // reads "targetId" as text.
                        intent.putExtra("targetId", groupBean.getGroupsId() + "");
                        mContext.startActivity(intent);
                    }
                });
                break;
        }

    }
}
