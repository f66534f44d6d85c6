/*
 * Fills each conversation row in three steps. It resolves a display name and head from local
 * caches by conversation type, then picks the second line, then sets the time, the unread badge
 * and the pin state. Group rows use the group cache, the fixed system id gets a fixed name and the
 * app logo, and numeric private ids use the private user cache. Anything left unresolved shows the
 * raw target id and the placeholder head. The second line prefers the running-call mark, then the
 * draft, then summary, which turns each known message type into text and, in groups, prefixes
 * other senders' nicknames through nickname and isMe.
 */
package com.velvevel.im.ui.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ditclear.swipelayout.SwipeDragLayout;
import com.velvevel.im.R;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.bean.PrivateUserBean;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.GroupMemberDao2;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.message.AllGagMessage;
import com.velvevel.im.message.EditGroupMessage;
import com.velvevel.im.message.ExitGroupMessage;
import com.velvevel.im.message.FaceMessage;
import com.velvevel.im.message.GagMessage;
import com.velvevel.im.message.JoinGroupMessage;
import com.velvevel.im.message.ShieldTextMessage;
import com.velvevel.im.message.SystemMessage;
import com.velvevel.im.until.ChatTimeUtils;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.StringUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * Rows of the conversation list: name and head of the group, peer or system account, the latest
 * message (or the draft, or a running call), time, unread count; swipe for pin and delete.
 */
public class MessageListAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    /**
     * Target id of the system account; it is compared as a string in convert, so only this exact
     * text matches.
     */
    private static final String SYSTEM_ID = "10000";
    /**
     * Never null, because setCallingTargetId maps null to the empty default, and the empty default
     * marks no row.
     */
    private String callingTargetId = "";

    public MessageListAdapter(List<Conversation> data) {
        super(R.layout.item_message_list, data);
    }

    /** Marks the row of a running voice call; "" clears the mark. */
    public void setCallingTargetId(String targetId) {
        callingTargetId = targetId == null ? "" : targetId;
        // Redraws every row, since both the previously marked row and the newly marked one need
        // rebinding.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {
        ((SwipeDragLayout) helper.getView(R.id.swipe_drag)).close();
        // Rows are recycled, so the swipe layout is closed before rebinding; otherwise a row left
        // open would appear open on another conversation.
        String targetId = item.getTargetId();
        // Falls back to the raw id whenever no cache entry or branch supplies a name.
        String name = targetId;
        String head = null;
        boolean group = item.getConversationType() == Conversation.ConversationType.GROUP;
        if (group) {
            GroupInfoBean info = GroupInfoDao.getGroupInfoByTargetId(mContext, targetId);
            if (info != null) {
                name = info.getGroupName();
                head = info.getGroupIcon();
            }
        } else if (SYSTEM_ID.equals(targetId)) {
            name = "系统消息";
        } else if (StringUtils.isInteger(targetId)) {
            PrivateUserBean user = PrivateUserDao.queryPrivateUser(mContext, Integer.parseInt(targetId));
            if (user != null) {
                name = user.getNickname();
                head = user.getUserImage();
            }
        }
        helper.setText(R.id.tv_name, name);
        ImageView iv_head = helper.getView(R.id.iv_head);
        // The system logo is chosen by id alone, before the head URL is considered.
        if (SYSTEM_ID.equals(targetId)) {
            Glide.with(mContext).load(R.mipmap.ic_app_logo).into(iv_head);
        } else if (TextUtils.isEmpty(head)) {
            Glide.with(mContext).load(R.mipmap.ic_head_nothing).into(iv_head);
        } else {
            Glide.with(mContext).load(head).into(iv_head);
        }

        // The call mark wins over both draft and summary; an empty callingTargetId never matches,
        // even for a row whose target id is empty.
        if (!TextUtils.isEmpty(callingTargetId) && callingTargetId.equals(targetId)) {
            helper.setText(R.id.tv_content, marked("[语音通话中]", "", "#1488FF"));
        } else if (!TextUtils.isEmpty(item.getDraft())) {
            // Only the mark is coloured: for a draft "hi" the span covers the mark's 5 characters
            // and "hi" stays plain.
            helper.setText(R.id.tv_content, marked("[草稿] ", item.getDraft(), "#FF6F61"));
        } else {
            helper.setText(R.id.tv_content, summary(item, group));
        }
        // A sent time of 0 or less leaves the time blank instead of formatting the epoch.
        helper.setText(R.id.tv_time, item.getSentTime() > 0 ? ChatTimeUtils.getConversationFormatDate(item.getSentTime(), mContext) : "");

        int unread = item.getUnreadMessageCount();
        // The badge is shown only when unread is above 0 and is capped in the next line, so 150
        // unread shows "99+".
        helper.setGone(R.id.tv_unread, unread > 0);
        helper.setText(R.id.tv_unread, unread > 99 ? "99+" : String.valueOf(unread));

        // Both pin states set label and background, so a recycled row never keeps the other
        // conversation's pin look.
        helper.setText(R.id.tv_settop, item.isTop() ? "取消置顶" : "置顶");
        helper.setBackgroundColor(R.id.rl_message, item.isTop() ? Color.parseColor("#F8F8F8") : Color.WHITE);

        // Registers these child ids with the base adapter, so its item-child click listener
        // receives taps on the row, the pin button and the delete button.
        helper.addOnClickListener(R.id.rl_message)
                .addOnClickListener(R.id.tv_settop)
                .addOnClickListener(R.id.tv_delete);
    }

    /**
     * Colours the first mark.length() characters and leaves the text after them plain; the call
     * mark passes an empty text, so the whole string is coloured.
     */
    private CharSequence marked(String mark, String text, String color) {
        SpannableString s = new SpannableString(mark + text);
        s.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, mark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** The latest message as one line; group chat messages of others start with the sender's group nickname. */
    private String summary(Conversation item, boolean group) {
        // A null latest message and unknown types give an empty line. Sentence-like types return
        // at once; only text, shielded text, image, file and face set text and reach the sender
        // prefix below.
        MessageContent content = item.getLatestMessage();
        String text;
        if (content == null) {
            return "";
        } else if (content instanceof TextMessage) {
            text = ((TextMessage) content).getContent();
        } else if (content instanceof ShieldTextMessage) {
            text = ((ShieldTextMessage) content).getContent();
        } else if (content instanceof ImageMessage) {
            text = "[图片]";
        } else if (content instanceof FileMessage) {
            text = "[文件]";
        } else if (content instanceof FaceMessage) {
            text = "[表情]";
        } else if (content instanceof RecallNotificationMessage) {
            // The wording depends only on whether the current user was the operator.
            return isMe(((RecallNotificationMessage) content).getOperatorId()) ? "您撤回了一条消息" : "撤回了一条消息";
        } else if (content instanceof JoinGroupMessage) {
            return ((JoinGroupMessage) content).getUserNickname() + " 加入了群聊";
        } else if (content instanceof ExitGroupMessage) {
            ExitGroupMessage exit = (ExitGroupMessage) content;
            // getByManager() equal to 0 selects the removed-by-manager wording, and any other
            // value selects the left-by-self wording.
            return exit.getByManager() == 0 ? "管理员将 \"" + exit.getExitUserNickname() + "\" 移出群聊"
                    : "\"" + exit.getExitUserNickname() + "\" 退出了群聊";
        } else if (content instanceof GagMessage) {
            GagMessage gag = (GagMessage) content;
            // who is null when the current user is the gagged one, which selects the second-person
            // wording; the numeric user id is turned into a string for the comparison and the
            // lookup.
            String who = isMe("" + gag.getTargetUserId()) ? null : nickname(item.getTargetId(), "" + gag.getTargetUserId());
            // Gag status 0 means lifted, and any other value is read as gagged; the all-gag branch
            // below follows the same rule.
            if (gag.getGagStatus() == 0) {
                return who == null ? "管理员解除了您的禁言" : "管理员解除了 \"" + who + "\" 的禁言";
            }
            return who == null ? "您被管理员禁言了" : "\"" + who + "\" 已被管理员禁言了";
        } else if (content instanceof AllGagMessage) {
            return ((AllGagMessage) content).getGagStatus() == 0 ? "管理员解除了全体禁言" : "管理员设置了全体禁言";
        } else if (content instanceof EditGroupMessage) {
            return "管理员修改了群聊信息";
        } else if (content instanceof SystemMessage) {
            return "[系统消息]";
        } else {
            return "";
        }
        String sender = item.getSenderUserId();
        // The prefix needs a group, a sender other than the current user and a numeric sender id.
        // For example, sender "42" in group "7" gives "<nickname of 42 in 7>: hello", while a
        // non-numeric sender gets the bare text.
        return group && !isMe(sender) && StringUtils.isInteger(sender) ? nickname(item.getTargetId(), sender) + ": " + text : text;
    }

    /** The member's group nickname, or the user id when the member is not stored. */
    private String nickname(String groupId, String userId) {
        // Non-numeric group or user ids skip the lookup and return userId unchanged.
        if (StringUtils.isInteger(groupId) && StringUtils.isInteger(userId)) {
            GroupPersonBean person = GroupMemberDao2.queryMemberInfo(mContext, Integer.parseInt(groupId), Integer.parseInt(userId));
            if (!TextUtils.isEmpty(person.getMembersNickname())) {
                return person.getMembersNickname();
            }
        }
        return userId;
    }

    private boolean isMe(String userId) {
        // Compares with the current user id stored in SharedPrefs; a null id never counts as the
        // current user.
        return userId != null && userId.equals(SharedPrefs.getString("user_id", ""));
    }
}
