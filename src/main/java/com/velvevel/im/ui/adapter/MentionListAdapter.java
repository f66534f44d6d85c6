/*
 * Binds a message that mentions the user into a row with the sender's avatar, nickname,
 * conversation-style time and the message text. The sender is looked up by group (target id) and
 * member id, both parsed as ints. The ignore button is registered as a child click for the hosting
 * screen to handle.
 */
package com.velvevel.im.ui.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.database.GroupMemberDao2;
import com.velvevel.im.until.ChatTimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class MentionListAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    public MentionListAdapter(List<Message> data) {
        super(R.layout.item_mention_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        TextMessage textBody;
        if (item.getContent() instanceof TextMessage)
            textBody = (TextMessage) item.getContent();
        else {
            textBody = null;
        }
        // Non-text messages return early, leaving the row's views as they were bound before.
        if (textBody == null) return;
        CircleImageView iv_head = helper.getView(R.id.iv_head);
        GroupPersonBean groupPerson = GroupMemberDao2.queryMemberInfo(mContext,
                Integer.parseInt(item.getTargetId()),
                Integer.parseInt(item.getSenderUserId()));
        Glide.with(mContext).load(groupPerson.getImgPath()).into(iv_head);
        helper.setText(R.id.tv_name, groupPerson.getMembersNickname());
        helper.setText(R.id.tv_time, ChatTimeUtils.getConversationFormatDate(item.getSentTime(), mContext));
        helper.setText(R.id.tv_content, textBody.getContent());
        helper.addOnClickListener(R.id.tv_ignore);
    }
}
