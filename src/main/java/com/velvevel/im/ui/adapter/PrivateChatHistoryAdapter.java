/*
 * Builds rows for private chat search results: sender name and avatar, conversation-style time,
 * and a text excerpt around the search keyword with the keyword highlighted. The keyword must be
 * set through setKeyword before text rows are bound, since getOmitColored lowercases it. The
 * sender is resolved from the stored current-user info or the local private-user table; failing
 * both, the raw user id is shown with the default avatar.
 */
package com.velvevel.im.ui.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.velvevel.im.R;
import com.velvevel.im.bean.PrivateUserBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.database.PrivateUserDao;
import com.velvevel.im.until.ChatTimeUtils;
import com.velvevel.im.until.SharedPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class PrivateChatHistoryAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {
    private String keyword;

    public PrivateChatHistoryAdapter(List<Message> data) {
        super(R.layout.item_history_content, data);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        String name;
        String imgPath;
        // Messages the current user sent use the nickname and image path parsed from the user_info
        // JSON kept in SharedPrefs.
        if (item.getSenderUserId().equals(SharedPrefs.getString("user_id", ""))) {
            UserInfoBean userInfo = new Gson().fromJson(SharedPrefs.getString("user_info", ""), UserInfoBean.class);
            name = userInfo.getNickname();
            imgPath = userInfo.getImgPath();
        } else {
            // The sender id is parsed as an int, so a non-numeric id throws; unknown senders get
            // their id as name and an empty path, which selects the default avatar below.
            boolean checkState = PrivateUserDao.checkPrivateUser(mContext, Integer.parseInt(item.getSenderUserId()));
            if (checkState) {
                PrivateUserBean bean = PrivateUserDao.queryPrivateUser(mContext, Integer.parseInt(item.getSenderUserId()));
                name = bean.getNickname();
                imgPath = bean.getUserImage();
            } else {
                name = item.getSenderUserId();
                imgPath = "";
            }
        }
        helper.setText(R.id.tv_name, name);
        helper.setText(R.id.tv_senttime, ChatTimeUtils.getConversationFormatDate(item.getSentTime(),mContext));
        // Only text messages show content in tv_content; other rows clear it.
        if (item.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) item.getContent();
            helper.setText(R.id.tv_content, getOmitColored(textMessage.getContent()));
        } else {
            helper.setText(R.id.tv_content, "");
        }
        CircleImageView ivHead = helper.getView(R.id.iv_head);
        // The default head image also serves as placeholder while a remote avatar loads.
        if (!TextUtils.isEmpty(imgPath)) {
            Glide.with(mContext).load(imgPath)
                    .placeholder(R.mipmap.ic_head_nothing)
                    .into(ivHead);
        } else {
            Glide.with(mContext).load(R.mipmap.ic_head_nothing).into(ivHead);
        }
    }

    /**
     * 处理文本中的省略号问题，包含关键字的对应的文本加上前后的省略号，文本大于30时只截取关键字附近的内容
     */
    private SpannableStringBuilder getOmitColored(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String lowercaseKeyword = keyword.toLowerCase();
        String lowercaseContent = content.toLowerCase();
        // Matching is case-insensitive: positions come from the lowercased strings and are applied
        // to the original text, and the highlight spans keyword.length() characters from the first
        // match.
        if (lowercaseContent.contains(lowercaseKeyword)) {
            SpannableStringBuilder shorterSB = new SpannableStringBuilder();
            int length = content.length();
            int startIndex = lowercaseContent.indexOf(lowercaseKeyword);
            String temp = content.substring(startIndex);
            int tempLength = 0;
            if (temp != null) {
                tempLength = temp.length();
            }
            // The branches are tried in order, so every later branch only sees text longer than 30
            // characters.
            if (length <= 30) {//文本不超过30的时候直接用标红的文本
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0099ff"));
                spanBuilder.setSpan(foregroundColorSpan, startIndex,
                        startIndex + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                shorterSB.append(spanBuilder);
                return shorterSB;
            } else if (startIndex + keyword.length() < 30) {//截取前30个字符并在后面加上...
                String endStr = content.substring(0, 30);
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(endStr);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0099ff"));
                spanBuilder.setSpan(foregroundColorSpan, startIndex,
                        startIndex + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanBuilder.append("...");
                shorterSB.append(spanBuilder);
                return shorterSB;
            } else if (tempLength < 12) {
                String endStr = content.substring(length - 12, length);
                String tempStr = lowercaseContent.substring(length - 12, length);
                startIndex = tempStr.indexOf(lowercaseKeyword);
                SpannableStringBuilder firstSB = new SpannableStringBuilder("...");
                SpannableStringBuilder secondSB = new SpannableStringBuilder(endStr);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0099ff"));
                secondSB.setSpan(foregroundColorSpan, startIndex, startIndex + keyword.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                firstSB.append(secondSB);
                shorterSB.append(firstSB);
                return shorterSB;
            } else {
                String preStr;
                // A 12-character window is cut from 5 before the match, or from the match itself
                // when it starts before index 5; at least 12 characters remain from the match
                // here, so both substrings stay in range.
                if (startIndex >= 5) {
                    preStr = content.substring(startIndex - 5, startIndex + 7);
                    startIndex = 5;
                } else {
                    preStr = content.substring(startIndex, startIndex + 12);
                    startIndex = 0;
                }
                SpannableStringBuilder firstSB = new SpannableStringBuilder("...");
                SpannableStringBuilder secondSB = new SpannableStringBuilder(preStr);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0099ff"));
                // A keyword running past the window is clipped at its end: a match at index 20
                // with a 15-character keyword gives window start 15 and highlight 5 to min(12, 20)
                // = 12, with ellipses on both sides.
                int keySize = getSmallerLength(preStr.length(), startIndex + keyword.length());
                secondSB.setSpan(foregroundColorSpan, startIndex,
                        keySize, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                firstSB.append(secondSB);
                firstSB.append("...");
                shorterSB.append(firstSB);
                return shorterSB;
            }
        } else {//没有找到关键字
            // No match returns an empty builder, so the row's content line is blank.
            return builder;
        }
    }

    /**
     * Returns windowLength when it is at most highlightEnd, else highlightEnd. For example,
     * (12, 20) gives 12 and (12, 9) gives 9.
     */
    private int getSmallerLength(int windowLength, int highlightEnd) {
        if (windowLength <= highlightEnd) {
            return windowLength;
        } else {
            return highlightEnd;
        }
    }
}
