/*
 * Binds group-chat message search results. Each row shows the sender's group nickname (or the raw
 * sender id), the formatted send time and an avatar. Text messages also show a snippet with the
 * search keyword tinted blue. The caller must set the keyword with setKeyword before rows bind,
 * because convert passes each text to getOmitColored. Sender details come from GroupMemberDao2,
 * which is queried on every bind with the message's target id used as the group id.
 */
package com.velvevel.im.ui.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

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

public class ChatHistoryAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    /**
     * Search term tinted in each row. It must be non-null before any text message binds, because
     * getOmitColored lowercases it.
     */
    private String keyword;

    public ChatHistoryAdapter(List<Message> messageList) {
        super(R.layout.item_history_content, messageList);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        String groupsId = item.getTargetId();
        // The target id and the sender id are both parsed as integers, so both must be numeric
        // strings. A null result falls back to the sender id and the default avatar below.
        GroupPersonBean groupPersonBean = GroupMemberDao2.queryMemberInfo(mContext, Integer.parseInt(groupsId), Integer.parseInt(item.getSenderUserId()));
        if (null != groupPersonBean && !TextUtils.isEmpty(groupPersonBean.getMembersNickname())) {
            helper.setText(R.id.tv_name, groupPersonBean.getMembersNickname());
        } else {
            helper.setText(R.id.tv_name, item.getSenderUserId());
        }
        helper.setText(R.id.tv_senttime, ChatTimeUtils.getConversationFormatDate(item.getSentTime(), mContext));
        // Only text messages show content; other content types clear the view.
        if (item.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) item.getContent();
            helper.setText(R.id.tv_content, getOmitColored(textMessage.getContent()));
        } else {
            helper.setText(R.id.tv_content, "");
        }
        CircleImageView circleImageView = helper.getView(R.id.iv_head);
        if (groupPersonBean != null && groupPersonBean.getImgPath() != null) {
            Glide.with(mContext)
                    .load(groupPersonBean.getImgPath())
                    .placeholder(R.mipmap.ic_head_nothing)
                    .into(circleImageView);
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.ic_head_nothing)
                    .into(circleImageView);
        }
    }

    /**
     * Returns an empty builder when the text does not contain the keyword (ignoring case), so such
     * rows show no content. Otherwise only the first match is used, and one of four layouts is
     * picked from the text length and the keyword position.
     */
    private SpannableStringBuilder getOmitColored(String text) {
        //结果
        SpannableStringBuilder content = new SpannableStringBuilder();
        String keywordLower = keyword.toLowerCase();
        String textLower = text.toLowerCase();
        if (!textLower.contains(keywordLower)) {
            return content;
        }
        //文本长度
        int textLength = text.length();
        //关键字下标
        int keywordIndex = textLower.indexOf(keywordLower);
        // subLength counts characters from the keyword's start to the end of the text, e.g. 8 for
        // a match at index 32 in a 40-character text.
        String fromKeyword = text.substring(keywordIndex);
        int subLength = 0;
        if (null != fromKeyword) {
            subLength = fromKeyword.length();
        }
        // Short text is shown whole; e.g. "Meet at noon" with keyword "noon" tints indices 8 to
        // 12.
        if (textLength <= 30) {
            //文本长度小于等于30
            SpannableStringBuilder first = new SpannableStringBuilder(text);
            first.setSpan(new ForegroundColorSpan(Color.parseColor("#0099ff")), keywordIndex, keywordIndex + keyword.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            content.append(first);
        } else {
            // When the keyword ends before index 30, the row shows the first 30 characters plus
            // "..."; e.g. a 3-character match at 10 in a 50-character text tints 10 to 13.
            if ((keywordIndex + keyword.length()) < 30) {
                //关键词在前30个字符内
                String head = text.substring(0, 30);
                SpannableStringBuilder first = new SpannableStringBuilder(head);
                first.setSpan(new ForegroundColorSpan(Color.parseColor("#0099ff")), keywordIndex, keywordIndex + keyword.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                first.append("...");
                content.append(first);
            } else {
                //剩余长度小于12
                if (subLength < 12) {
                    // A match fewer than 12 characters from the end lies inside the last 12
                    // characters. Because it is the first match overall, lastIndex equals
                    // keywordIndex minus skipLength; e.g. length 40 and a match at 32 give window
                    // 28 to 40 and lastIndex 4.
                    int skipLength = textLength - 12;
                    String window = text.substring(skipLength, textLength);
                    String windowLower = textLower.substring(skipLength, textLength);
                    int lastIndex = windowLower.indexOf(keywordLower);
                    SpannableStringBuilder first = new SpannableStringBuilder("...");
                    SpannableStringBuilder second = new SpannableStringBuilder(window);
                    second.setSpan(new ForegroundColorSpan(Color.parseColor("#0099ff")), lastIndex, lastIndex + keyword.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                    first.append(second);
                    content.append(first);
                } else {
                    int firstStart = 0;
                    String window = null;
                    // The 12-character window starts five characters before the match, or at the
                    // match itself when fewer than five characters precede it. firstStart records
                    // where the tint begins inside the window.
                    if ((keywordIndex - 5) < 0) {
                        window = text.substring(keywordIndex, keywordIndex + 12);
                    } else {
                        window = text.substring(keywordIndex - 5, keywordIndex + 7);
                        firstStart = 5;
                    }
                    SpannableStringBuilder first = new SpannableStringBuilder("...");
                    SpannableStringBuilder second = new SpannableStringBuilder(window);
                    // The tint end is capped at the window length, so a long keyword is clipped;
                    // e.g. a match at 40 with length 10 gives window 35 to 47 and tint 5 to
                    // min(12, 15) = 12.
                    second.setSpan(new ForegroundColorSpan(Color.parseColor("#0099ff")),
                            firstStart,
                            getSmallerLength(window.length(), firstStart + keyword.length()),
                            SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                    first.append(second);
                    first.append("...");
                    content.append(first);
                }
            }
        }
        return content;
    }

    /**
     * Returns the smaller of windowLength and highlightEnd.
     * Examples: (12, 9) gives 9 and (12, 15) gives 12.
     */
    private int getSmallerLength(int windowLength, int highlightEnd) {
        return windowLength > highlightEnd ? highlightEnd : windowLength;
    }

}
