/*
 * Renders the rows of one group chat in a RecyclerView. The constructor maps each LomaMessage item
 * type to a row layout. convert then fills one row in three steps: the highlight background, the
 * time header, and a switch on the view type that fills avatar, name, role label, content and send
 * status through the private helpers. The adapter keeps three pieces of state. groupId is used for
 * most member lookups. flickerPosition and unFlickerPosition are one-shot flags: the public
 * flicker methods set them and call notifyItemChanged, and the next bind of that row consumes
 * them. Picture rows go through dealImageView, which loads a bitmap with Glide and sizes the view
 * from the bitmap's aspect ratio.
 */
package com.velvevel.im.ui.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.velvevel.im.R;
import com.velvevel.im.database.GroupInfoDao;
import com.velvevel.im.database.GroupMemberDao2;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupPersonBean;
import com.velvevel.im.bean.ImageCheckStatus;
import com.velvevel.im.bean.LomaMessage;
import com.velvevel.im.bean.ReplayBean;
import com.velvevel.im.message.AllGagMessage;
import com.velvevel.im.message.EditGroupMessage;
import com.velvevel.im.message.ExitGroupMessage;
import com.velvevel.im.message.FaceMessage;
import com.velvevel.im.message.GagMessage;
import com.velvevel.im.message.GroupUserInfoMessage;
import com.velvevel.im.message.ImgAuditResultMessage;
import com.velvevel.im.message.JoinGroupMessage;
import com.velvevel.im.message.ShieldTextMessage;
import com.velvevel.im.ui.activity.ContactsActivity;
import com.velvevel.im.until.ChatTimeUtils;
import com.velvevel.im.until.FileTypeChecker;
import com.velvevel.im.until.SharedPrefs;
import com.velvevel.im.until.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-layout adapter built on the BaseMultiItemQuickAdapter library, which picks the row layout
 * registered for each item's type. Click and long-click wiring is done per row with
 * addOnClickListener and addOnLongClickListener, which forward taps to the item-child listeners
 * that the hosting screen installs on the adapter.
 */
public class ConversationAdapter extends BaseMultiItemQuickAdapter<LomaMessage, BaseViewHolder> {

    /**
     * Group whose member table is queried for sender avatar, nickname and role. The REPEAL
     * operator lookup and the GAG lookup use the message's target id instead of this field.
     */
    private int groupId;
    /**
     * Layout position to paint blue on its next bind, or -1 for none. convert resets it to -1
     * after painting, so the highlight survives only until that row is bound again, and that later
     * bind paints it transparent.
     */
    private int flickerPosition = -1;
    /**
     * Layout position whose background is forced to transparent on its next bind, or -1 for none.
     * convert checks it after flickerPosition, so if both name the same position the row ends up
     * transparent.
     */
    private int unFlickerPosition = -1;

    /**
     * groupId must be the group that all shown messages belong to, because sender lookups in
     * convert are keyed by it.
     */
    public ConversationAdapter(List<LomaMessage> data, int groupId) {
        super(data);

        this.groupId = groupId;
        // Several types share item_vocation_system, a single-text row that the system-notice cases
        // fill through tv_content. SHIELD_TEXT reuses the right text layout, so its case must hide
        // the warning and loading icons itself rather than calling sendStatus.
        addItemType(LomaMessage.LEFT_TEXT, R.layout.item_vocation_left_text);
        addItemType(LomaMessage.RIGHT_TEXT, R.layout.item_vocation_right_text);
        addItemType(LomaMessage.LEFT_IMAGE, R.layout.item_vocation_left_image);
        addItemType(LomaMessage.RIGHT_IMAGE, R.layout.item_vocation_right_image);
        addItemType(LomaMessage.REPEAL, R.layout.item_vocation_repeal);
        addItemType(LomaMessage.GAG, R.layout.item_vocation_system);
        addItemType(LomaMessage.EXIT_GROUP, R.layout.item_vocation_system);
        addItemType(LomaMessage.EDIT_GROUP, R.layout.item_vocation_system);
        addItemType(LomaMessage.ALL_GAG, R.layout.item_vocation_system);
        addItemType(LomaMessage.JOIN, R.layout.item_vocation_system);
        addItemType(LomaMessage.RIGHT_AUDIO_IMAGE, R.layout.item_vocation_right_audio);
        addItemType(LomaMessage.LEFT_AUDIO_IMAGE, R.layout.item_vocation_left_audio);
        addItemType(LomaMessage.IMAGE_AUDIT_RESULT, R.layout.item_vocation_system);
        addItemType(LomaMessage.GROUP_USER_INFO_CHANGE, R.layout.item_vocation_system);
        addItemType(LomaMessage.LEFT_FILE, R.layout.item_vocation_left_file);
        addItemType(LomaMessage.RIGHT_FILE, R.layout.item_vocation_right_file);
        addItemType(LomaMessage.CREATE_GROUP_SUCCESS, R.layout.item_vocation_system);
        addItemType(LomaMessage.SHIELD_TEXT, R.layout.item_vocation_right_text);
        addItemType(LomaMessage.LEFT_FACE, R.layout.item_vocation_left_face);
        addItemType(LomaMessage.RIGHT_FACE, R.layout.item_vocation_right_face);
        addItemType(LomaMessage.REPLAY_RIGHT_TEXT, R.layout.item_vocation_right_replay_text);
        addItemType(LomaMessage.REPLAY_LEFT_TEXT, R.layout.item_vocation_left_replay_text);
    }

    /**
     * Called for each bind, including rebinds of recycled holders. For this reason, every branch
     * that makes a view visible has a matching branch that hides it. Otherwise a row would keep
     * labels or icons left over from the message it showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, LomaMessage item) {
        // Example: flickerItemBackground(5) stores 5 and rebinds row 5, which turns blue here and
        // clears the flag. When row 5 is bound again later, the else branch paints it transparent.
        // The else branch also resets recycled holders that were blue.
        if (flickerPosition == helper.getLayoutPosition()) {
            helper.itemView.setBackgroundResource(R.color.blue_8ABDFE);
            flickerPosition = -1;
        } else {
            helper.itemView.setBackgroundResource(R.color.transparent);
        }

        // Runs after the flicker check, so it can cancel a highlight that was applied in the same
        // bind or earlier.
        if (unFlickerPosition == helper.getLayoutPosition()) {
            helper.itemView.setBackgroundResource(R.color.transparent);
            unFlickerPosition = -1;
        }

        // The first row has no predecessor to compare against, so its time header is shown
        // unconditionally.
        if (helper.getLayoutPosition() == 0) {
            helper.getView(R.id.tv_vocation_time).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_vocation_time, ChatTimeUtils.getConversationFormatDate(item.getMessage().getSentTime(), mContext));
        } else {
            // Compares this message's sent time with the previous item's sent time through
            // ChatTimeUtils.isShowChatTime, passing 3 * 60 = 180 as the gap argument. The header
            // is shown only when that helper reports a large enough gap, which keeps runs of close
            // messages under one timestamp.
            if (ChatTimeUtils.isShowChatTime(item.getMessage().getSentTime(), mData.get(helper.getLayoutPosition() - 1).getMessage().getSentTime(), 3 * 60)) {
                helper.setText(R.id.tv_vocation_time, ChatTimeUtils.getConversationFormatDate(item.getMessage().getSentTime(), mContext));
                helper.getView(R.id.tv_vocation_time).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.tv_vocation_time).setVisibility(View.GONE);
            }
        }

        // Each case casts the message content to the class matching its view type. The item type
        // and the content class must therefore agree, or the cast throws ClassCastException.
        switch (helper.getItemViewType()) {
            case LomaMessage.REPLAY_LEFT_TEXT:
                // Sender ids are stored as strings on the message but parsed to int for the member
                // query, so a sender id that is not numeric throws NumberFormatException here.
                GroupPersonBean leftRepPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                showHeadImage(helper.getView(R.id.iv_left_head), leftRepPerson);
                // Role label for the sender: members type 2 shows "管理员" (administrator), type 3
                // shows "群主" (group owner), and any other type hides the label. In this library
                // setGone(id, true) makes the view visible and setGone(id, false) sets it to GONE.
                if (leftRepPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "管理员");
                } else if (leftRepPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_left_manager_label, false);
                }

                // Avatar taps and long presses are forwarded to the item-child listeners, so the
                // screen decides what they open.
                helper.addOnClickListener(R.id.iv_left_head);
                helper.addOnLongClickListener(R.id.iv_left_head);

                TextMessage textLeftMessage = (TextMessage) item.getMessage().getContent();
                showLeftName(helper, leftRepPerson);
                helper.setText(R.id.tv_content, textLeftMessage.getContent());
                // Long presses on the outer reply container reach the item-child long-click
                // listener through the library.
                helper.addOnLongClickListener(R.id.rl_replay_content);
                String leftExtra = textLeftMessage.getExtra();
                // The text message's extra is a JSON ReplayBean describing the quoted message: its
                // author's nickname, its content and its message type.
                ReplayBean leftReplayBean = new Gson().fromJson(leftExtra, ReplayBean.class);
                helper.setText(R.id.tv_replay_info, "回复 " + leftReplayBean.getNickname() + ":");
                helper.setText(R.id.tv_replay_content, " " + leftReplayBean.getContent());
                // When the quoted message was an image ("RC:ImgMsg"), its content is replaced by
                // the "[图片]" (image) placeholder instead of showing the raw content string.
                if (!TextUtils.isEmpty(leftReplayBean.getMessageType()) && leftReplayBean.getMessageType().equals("RC:ImgMsg")) {
                    helper.setText(R.id.tv_replay_content, " [图片]");
                }
                helper.addOnClickListener(R.id.ll_replay_content);
                // A plain listener is set on the inner quote layout because that view would
                // otherwise consume the long press itself. It forwards the event as if
                // rl_replay_content had been long-pressed, so the host treats quote and bubble
                // alike. Returning true marks the event consumed.
                LinearLayout leftReplayLayout = helper.getView(R.id.ll_replay_content);
                leftReplayLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        getOnItemChildLongClickListener().onItemChildLongClick(ConversationAdapter.this, helper.getView(R.id.rl_replay_content), helper.getLayoutPosition());
                        return true;
                    }
                });
                break;
            case LomaMessage.REPLAY_RIGHT_TEXT:
                // Own reply message: it is built like the left reply, but with right-side views, a
                // tap target on the failure warning, and the send-status icons.
                GroupPersonBean rightRepPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                if (rightRepPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "管理员");
                } else if (rightRepPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_right_manager_label, false);
                }

                CircleImageView rightRepHead = helper.getView(R.id.iv_right_head);
                showHeadImage(rightRepHead, rightRepPerson);
                TextMessage textRightMessage = (TextMessage) item.getMessage().getContent();
                showRightName(helper, rightRepPerson);
                helper.setText(R.id.tv_content, textRightMessage.getContent());
                helper.addOnLongClickListener(R.id.rl_replay_content);
                // The warning icon is clickable so the host can react to a failed send, for
                // example by retrying.
                helper.addOnClickListener(R.id.iv_warning);

                String rightExtra = textRightMessage.getExtra();
                ReplayBean rightReplayBean = new Gson().fromJson(rightExtra, ReplayBean.class);
                helper.setText(R.id.tv_replay_info, "回复 " + rightReplayBean.getNickname() + ":");
                helper.setText(R.id.tv_replay_content, " " + rightReplayBean.getContent());
                if (!TextUtils.isEmpty(rightReplayBean.getMessageType()) && rightReplayBean.getMessageType().equals("RC:ImgMsg")) {
                    helper.setText(R.id.tv_replay_content, " [图片]");
                }
                helper.addOnClickListener(R.id.ll_replay_content);
                LinearLayout rightReplayLayout = helper.getView(R.id.ll_replay_content);
                rightReplayLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        getOnItemChildLongClickListener().onItemChildLongClick(ConversationAdapter.this, helper.getView(R.id.rl_replay_content), helper.getLayoutPosition());
                        return true;
                    }
                });

                // Called after the content is filled; it decides which of the warning and loading
                // icons is visible for this message's sent status.
                sendStatus(helper, item);
                break;
            case LomaMessage.LEFT_TEXT:
                // Incoming plain text. The long press is bound to the text view itself because
                // this layout has no reply container.
                GroupPersonBean leftPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                showHeadImage(helper.getView(R.id.iv_left_head), leftPerson);
                if (leftPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "管理员");
                } else if (leftPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_left_manager_label, false);
                }

                helper.addOnClickListener(R.id.iv_left_head);
                helper.addOnLongClickListener(R.id.iv_left_head);

                TextMessage textLeftMessage2 = (TextMessage) item.getMessage().getContent();
                showLeftName(helper, leftPerson);
                helper.setText(R.id.tv_content, textLeftMessage2.getContent());
                helper.addOnLongClickListener(R.id.tv_content);

                break;
            case LomaMessage.RIGHT_TEXT:
                // Own plain text; unlike the left side, its avatar is not wired for clicks.
                GroupPersonBean rightPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                if (rightPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "管理员");
                } else if (rightPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_right_manager_label, false);
                }

                CircleImageView rightHead = helper.getView(R.id.iv_right_head);
                showHeadImage(rightHead, rightPerson);
                TextMessage textRightMessage2 = (TextMessage) item.getMessage().getContent();
                showRightName(helper, rightPerson);
                helper.setText(R.id.tv_content, textRightMessage2.getContent());
                helper.addOnLongClickListener(R.id.tv_content);
                helper.addOnClickListener(R.id.iv_warning);
                sendStatus(helper, item);
                break;
            case LomaMessage.SHIELD_TEXT:
                // Own message whose text was blocked. It is drawn with the right text layout but
                // carries a ShieldTextMessage, and it shows the shield error icon in place of the
                // normal send-status icons.
                GroupPersonBean shieldPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                if (shieldPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "管理员");
                } else if (shieldPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_right_manager_label, false);
                }

                CircleImageView shieldRightHead = helper.getView(R.id.iv_right_head);
                showHeadImage(shieldRightHead, shieldPerson);
                ShieldTextMessage shieldMessage = (ShieldTextMessage) item.getMessage().getContent();
                showRightName(helper, shieldPerson);
                helper.setText(R.id.tv_content, shieldMessage.getContent());
                helper.addOnLongClickListener(R.id.tv_content);
                // Both send-status icons are hidden explicitly, because this case does not call
                // sendStatus and the holder may be a recycled text row.
                helper.setGone(R.id.iv_warning, false);
                helper.setGone(R.id.iv_loading, false);
                helper.setGone(R.id.iv_shield_error, true);
                // Tapping the shield error icon goes to the host's item-child click listener.
                helper.addOnClickListener(R.id.iv_shield_error);
                break;
            case LomaMessage.LEFT_IMAGE:
                GroupPersonBean leftImgPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                showHeadImage(helper.getView(R.id.iv_left_head), leftImgPerson);
                showLeftName(helper, leftImgPerson);
                helper.addOnClickListener(R.id.iv_left_head);
                helper.addOnLongClickListener(R.id.iv_left_head);
                if (leftImgPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "管理员");
                } else if (leftImgPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_left_manager_label, false);
                }

                // Source priority for incoming pictures: first the media URL; then, when a local
                // path exists, the local URI; then the remote URI. When all three are null, no
                // load is started for this bind.
                ImageMessage imageMessage = (ImageMessage) item.getMessage().getContent();
                if (imageMessage.getMediaUrl() != null) {
                    dealImageView(imageMessage.getMediaUrl(), helper.getView(R.id.iv_imagemsg));
                } else if (imageMessage.getLocalPath() != null) {
                    dealImageView(imageMessage.getLocalUri(), helper.getView(R.id.iv_imagemsg));
                } else if (imageMessage.getRemoteUri() != null) {
                    dealImageView(imageMessage.getRemoteUri(), helper.getView(R.id.iv_imagemsg));
                }
                helper.addOnLongClickListener(R.id.iv_imagemsg);
                helper.addOnClickListener(R.id.iv_imagemsg);
                break;
            case LomaMessage.RIGHT_IMAGE:
                GroupPersonBean rightImgPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                CircleImageView rightImgHead = helper.getView(R.id.iv_right_head);
                if (rightImgPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "管理员");
                } else if (rightImgPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_right_manager_label, false);
                }

                showHeadImage(rightImgHead, rightImgPerson);
                showRightName(helper, rightImgPerson);
                ImageMessage rightImageMessage = (ImageMessage) item.getMessage().getContent();
                // Own pictures are looked up through the local URI first, then the remote URI; the
                // media URL is not consulted on this side.
                if (rightImageMessage.getLocalPath() != null) {
                    dealImageView(rightImageMessage.getLocalUri(), helper.getView(R.id.iv_imagemsg));
                } else if (rightImageMessage.getRemoteUri() != null) {
                    dealImageView(rightImageMessage.getRemoteUri(), helper.getView(R.id.iv_imagemsg));
                }
                sendStatus(helper, item);
                // Long press and tap on the picture both go to the host, which can open a viewer
                // or a context menu.
                helper.addOnLongClickListener(R.id.iv_imagemsg);
                helper.addOnClickListener(R.id.iv_imagemsg);
                break;
            case LomaMessage.REPEAL:
                // Recall notice. Who is credited depends on whether the recall was done by the
                // original sender or by someone else.
                RecallNotificationMessage recallMessage = (RecallNotificationMessage) item.getMessage().getContent();
                // Operator differs from sender, so a third party recalled it. That operator is
                // looked up with the conversation's target id parsed as the group id, and the raw
                // operator id is shown when the member is not found.
                if (!item.getMessage().getSenderUserId().equals(recallMessage.getOperatorId())) {//操作者撤回了其他成员的消息
                    GroupPersonBean recallPerson = GroupMemberDao2.queryMemberInfo(mContext, Integer.parseInt(item.getMessage().getTargetId()), Integer.parseInt(recallMessage.getOperatorId()));
                    if (recallPerson == null) {
                        helper.setText(R.id.tv_repeal, "\"" + recallMessage.getOperatorId() + "\" 撤销回了一条群成员消息");
                    } else {
                        helper.setText(R.id.tv_repeal, "\"" + recallPerson.getMembersNickname() + "\" 撤销回了一条群成员消息");
                    }
                } else {//发送者撤回自己的消息
                    // The current user's id is read from SharedPrefs under "user_id". When it
                    // matches the sender, the text addresses the user directly ("您撤回了一条消息", you
                    // recalled a message).
                    if (item.getMessage().getSenderUserId().equals(SharedPrefs.getString("user_id", ""))) {//自己撤回的消息
                        helper.setText(R.id.tv_repeal, "您撤回了一条消息");
                    } else {//其他成员撤回自己的消息
                        // For another member's own recall, the nickname is used when present.
                        // Otherwise the raw sender id is quoted, both when the member is missing
                        // and when the nickname is empty.
                        GroupPersonBean managerPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                        if (managerPerson != null) {
                            if (TextUtils.isEmpty(managerPerson.getMembersNickname())) {
                                helper.setText(R.id.tv_repeal, "\"" + item.getMessage().getSenderUserId() + "\" 撤回了一条消息");
                            } else {
                                helper.setText(R.id.tv_repeal, "\"" + managerPerson.getMembersNickname() + "\" 撤回了一条消息");
                            }
                        } else {
                            helper.setText(R.id.tv_repeal, "\"" + item.getMessage().getSenderUserId() + "\" 撤回了一条消息");
                        }
                    }
                }
                break;
            case LomaMessage.GAG:
                // Mute notice for one member. The muted user is looked up in the group given by
                // the target id, and the numeric target user id is used as the name when no member
                // row exists.
                GagMessage gagMessage = (GagMessage) item.getMessage().getContent();
                GroupPersonBean gasPerson = GroupMemberDao2.queryMemberInfo(mContext, Integer.parseInt(item.getMessage().getTargetId()), gagMessage.getTargetUserId());
                String userNickname;
                if (gasPerson != null) {
                    userNickname = gasPerson.getMembersNickname();
                } else {
                    userNickname = gagMessage.getTargetUserId() + "";
                }
                // A gag status of 0 renders the mute-lifted text and any other value renders the
                // muted text. In both cases the current user gets the second-person wording. The
                // stored user id is parsed to int for the comparison, so the "user_id" preference
                // must hold a number.
                if (gagMessage.getGagStatus() == 0) {
                    if (gagMessage.getTargetUserId() == Integer.parseInt(SharedPrefs.getString("user_id", ""))) {
                        helper.setText(R.id.tv_content, "管理员解除了您的禁言");
                    } else {
                        helper.setText(R.id.tv_content, "管理员解除了" + " \"" + userNickname + "\" 的禁言");
                    }
                } else {
                    if (gagMessage.getTargetUserId() == Integer.parseInt(SharedPrefs.getString("user_id", ""))) {
                        helper.setText(R.id.tv_content, "您被管理员禁言了");
                    } else {
                        helper.setText(R.id.tv_content, "\"" + userNickname + "\" 已被管理员禁言了");
                    }
                }
                break;
            case LomaMessage.EXIT_GROUP:
                // By-manager value 0 renders "管理员将 … 移出群聊" (admin removed the member); any other
                // value renders the member-left text. Both use the nickname carried in the
                // message.
                ExitGroupMessage exitGroupMessage = (ExitGroupMessage) item.getMessage().getContent();
                if (exitGroupMessage.getByManager() == 0) {
                    helper.setText(R.id.tv_content, "管理员将 " + "\"" + exitGroupMessage.getExitUserNickname() + "\" 移出群聊");
                } else {
                    helper.setText(R.id.tv_content, "\"" + exitGroupMessage.getExitUserNickname() + "\" 退出了群聊");
                }
                break;
            case LomaMessage.EDIT_GROUP:
                // Type codes as rendered here: 1 is the group name, 2 the avatar, 3 the
                // introduction, 4 the picture audit mode, 6 the blocking type, 7 the blocked
                // keywords and 8 the group fee. For any other type code, tv_content is not set in
                // this bind.
                EditGroupMessage editGroupMessage = (EditGroupMessage) item.getMessage().getContent();
                if (editGroupMessage.getType() == 1) {
                    helper.setText(R.id.tv_content, "管理员修改了群聊名称");
                } else if (editGroupMessage.getType() == 2) {
                    helper.setText(R.id.tv_content, "管理员修改了群聊头像");
                } else if (editGroupMessage.getType() == 3) {
                    helper.setText(R.id.tv_content, "管理员修改了群聊简介");
                } else if (editGroupMessage.getType() == 4) {
                    // For type 4, the content string selects the mode: "1" means no audit, "2"
                    // manual audit, and "3" automatic audit.
                    if (editGroupMessage.getContent().equals("1")) {
                        helper.setText(R.id.tv_content, "管理员设置群图片消息为无审核模式");
                    } else if (editGroupMessage.getContent().equals("2")) {
                        helper.setText(R.id.tv_content, "管理员设置群图片消息为人工审核模式");
                    }

                    if (editGroupMessage.getContent().equals("3")) {
                        helper.setText(R.id.tv_content, "管理员设置群图片消息为自动审核模式");
                    }
                } else if (editGroupMessage.getType() == 7) {
                    helper.setText(R.id.tv_content, "管理员修改了屏蔽关键字");
                } else if (editGroupMessage.getType() == 6) {
                    helper.setText(R.id.tv_content, "管理员修改了屏蔽类型");
                } else if (editGroupMessage.getType() == 8) {
                    helper.setText(R.id.tv_content, "群主修改群聊收费");
                }
                break;
            case LomaMessage.IMAGE_AUDIT_RESULT:
                // Audit verdict notice. Status 0 renders approved and any other value renders
                // rejected. The text is in second person when the audited user id equals the
                // stored "user_id" string, compared as strings here.
                ImgAuditResultMessage imgAuditResultMessage = (ImgAuditResultMessage) item.getMessage().getContent();
                if (imgAuditResultMessage.getUserId().equals(SharedPrefs.getString("user_id", ""))) {
                    if (imgAuditResultMessage.getStatus() == 0) {
                        helper.setText(R.id.tv_content, "管理员通过了您的图片审核申请");
                    } else {
                        helper.setText(R.id.tv_content, "管理员拒绝了您的图片审核申请");
                    }
                } else {
                    if (imgAuditResultMessage.getStatus() == 0) {
                        helper.setText(R.id.tv_content, "管理员通过了 \"" + imgAuditResultMessage.getUserNickname() + "\" 的图片审核申请");
                    } else {
                        helper.setText(R.id.tv_content, "管理员拒绝了 \"" + imgAuditResultMessage.getUserNickname() + "\" 的图片审核申请");
                    }
                }
                break;
            case LomaMessage.GROUP_USER_INFO_CHANGE:
                GroupUserInfoMessage groupUserInfoMessage = (GroupUserInfoMessage) item.getMessage().getContent();
                // Type 1 is a nickname change. For the current user, a fixed sentence is shown.
                // For others, the content is parsed as JSON with "oldNickName" and "newNickName";
                // optString yields "" for a missing key.
                if (groupUserInfoMessage.getType() == 1) {//修改群昵称
                    if (groupUserInfoMessage.getUserId() == Integer.parseInt(SharedPrefs.getString("user_id", ""))) {
                        helper.setText(R.id.tv_content, "管理员修改了你的群昵称");
                    } else {
                        try {
                            JSONObject object = new JSONObject(groupUserInfoMessage.getContent());
                            helper.setText(R.id.tv_content, "管理员将" + " \"" + object.optString("oldNickName") + "\" 的群昵称改为" + " \"" + object.optString("newNickName") + "\"");
                        } catch (JSONException e) {
                            // A malformed JSON body is only logged, so the row keeps whatever text
                            // tv_content already held.
                            e.printStackTrace();
                        }
                    }
                } else if (groupUserInfoMessage.getType() == 2) {//修改管理员权限
                    // Type 2 is a role change. The JSON "memberType" 1 renders revoking admin and
                    // 2 renders granting admin; optInt yields 0 when the key is missing, and then
                    // neither text is set.
                    try {
                        JSONObject object = new JSONObject(groupUserInfoMessage.getContent());
                        int memberType = object.optInt("memberType");
                        String nickName = object.optString("nickName");
                        if (memberType == 1) {
                            helper.setText(R.id.tv_content, "管理员撤销了 " + "\"" + nickName + "\" 的管理员");
                        } else if (memberType == 2) {
                            helper.setText(R.id.tv_content, "管理员设置了 " + "\"" + nickName + "\" 为管理员");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case LomaMessage.LEFT_AUDIO_IMAGE:
                // Incoming picture that is subject to audit. What the viewer sees depends on the
                // group's tag and on the check status stored in the message extra.
                GroupPersonBean leftAudioPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                showHeadImage(helper.getView(R.id.iv_left_head), leftAudioPerson);
                showLeftName(helper, leftAudioPerson);
                helper.addOnClickListener(R.id.iv_left_head);
                helper.addOnLongClickListener(R.id.iv_left_head);

                if (leftAudioPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "管理员");
                } else if (leftAudioPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_left_manager_label, false);
                }

                ImageMessage leftAudioImageMessage = (ImageMessage) item.getMessage().getContent();
                // Group info is fetched by the conversation's target id to read its tag. Tags 2
                // and 3 are treated as able to audit, as the branch comment states.
                GroupInfoBean groupInfo = GroupInfoDao.getGroupInfoByTargetId(mContext, item.getMessage().getTargetId());
                String leftAudioExtra = leftAudioImageMessage.getExtra();
                // The extra is JSON parsed into ImageCheckStatus, and its check status drives both
                // branches below.
                ImageCheckStatus leftAudioStatus = new Gson().fromJson(leftAudioExtra, ImageCheckStatus.class);
                // For viewers who cannot audit, the audit controls are hidden. Check status 0
                // shows the ic_audit_success drawable, 1 loads and wires the real picture, and any
                // other value shows ic_audit_error. Passing an int resource id selects the Object
                // overload of dealImageView, which loads it as a resource.
                if (groupInfo.getTag() != 2 && groupInfo.getTag() != 3) {//无审核权限时只显示审核结果
                    helper.setGone(R.id.tv_audit_status, false);
                    helper.setGone(R.id.iv_allow, false);
                    helper.setGone(R.id.iv_refuse, false);
                    if (leftAudioStatus.getCheckStatus() == 0) {
                        dealImageView(R.mipmap.ic_audit_success, helper.getView(R.id.iv_imagemsg));
                    } else if (leftAudioStatus.getCheckStatus() == 1) {
                        if (leftAudioImageMessage.getMediaUrl() != null) {
                            dealImageView(leftAudioImageMessage.getMediaUrl(), helper.getView(R.id.iv_imagemsg));
                        } else if (leftAudioImageMessage.getLocalPath() != null) {
                            dealImageView(leftAudioImageMessage.getLocalUri(), helper.getView(R.id.iv_imagemsg));
                        } else if (leftAudioImageMessage.getRemoteUri() != null) {
                            dealImageView(leftAudioImageMessage.getRemoteUri(), helper.getView(R.id.iv_imagemsg));
                        }
                        helper.addOnLongClickListener(R.id.iv_imagemsg);
                        helper.addOnClickListener(R.id.iv_imagemsg);
                    } else {
                        dealImageView(R.mipmap.ic_audit_error, helper.getView(R.id.iv_imagemsg));
                    }
                } else {//有审核权限时显示图片及同意/拒绝操作
                    if (leftAudioImageMessage.getMediaUrl() != null) {
                        dealImageView(leftAudioImageMessage.getMediaUrl(), helper.getView(R.id.iv_imagemsg));
                    } else if (leftAudioImageMessage.getLocalPath() != null) {
                        dealImageView(leftAudioImageMessage.getLocalUri(), helper.getView(R.id.iv_imagemsg));
                    } else if (leftAudioImageMessage.getRemoteUri() != null) {
                        dealImageView(leftAudioImageMessage.getRemoteUri(), helper.getView(R.id.iv_imagemsg));
                    }
                    helper.addOnLongClickListener(R.id.iv_imagemsg);
                    helper.addOnClickListener(R.id.iv_imagemsg);
                    if (leftAudioStatus.getCheckStatus() == 0) {
                        helper.setGone(R.id.tv_audit_status, false);
                        helper.setGone(R.id.iv_allow, true);
                        helper.setGone(R.id.iv_refuse, true);
                        helper.addOnClickListener(R.id.iv_allow);
                        helper.addOnClickListener(R.id.iv_refuse);
                    } else {
                        helper.setGone(R.id.tv_audit_status, true);
                        helper.setGone(R.id.iv_allow, false);
                        helper.setGone(R.id.iv_refuse, false);
                        if (leftAudioStatus.getCheckStatus() == 1) {
                            helper.setText(R.id.tv_audit_status, "已同意");
                            helper.setTextColor(R.id.tv_audit_status, mContext.getResources().getColor(R.color.blue_8ABDFE));
                        } else {
                            helper.setText(R.id.tv_audit_status, "已拒绝");
                            helper.setTextColor(R.id.tv_audit_status, mContext.getResources().getColor(R.color.red_FF6F61));
                        }
                    }
                }
                break;
            case LomaMessage.RIGHT_AUDIO_IMAGE:
                // Own picture under audit. It is drawn like an own image, plus a banner that
                // reports the audit state back to the sender.
                GroupPersonBean rightAudioPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                if (rightAudioPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "管理员");
                } else if (rightAudioPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_right_manager_label, false);
                }

                CircleImageView rightAudioHead = helper.getView(R.id.iv_right_head);
                showHeadImage(rightAudioHead, rightAudioPerson);
                showRightName(helper, rightAudioPerson);
                ImageMessage rightAudioImageMessage = (ImageMessage) item.getMessage().getContent();
                if (rightAudioImageMessage.getLocalPath() != null) {
                    dealImageView(rightAudioImageMessage.getLocalUri(), helper.getView(R.id.iv_imagemsg));
                } else if (rightAudioImageMessage.getRemoteUri() != null) {
                    dealImageView(rightAudioImageMessage.getRemoteUri(), helper.getView(R.id.iv_imagemsg));
                }
                sendStatus(helper, item);
                helper.addOnLongClickListener(R.id.iv_imagemsg);
                helper.addOnClickListener(R.id.iv_imagemsg);

                // The same ImageCheckStatus JSON is read from the extra. Status 0 gives the
                // waiting background and text, 1 the passed one, and any other value the
                // not-passed one.
                String extra = rightAudioImageMessage.getExtra();
                Gson gson = new Gson();
                ImageCheckStatus status = gson.fromJson(extra, ImageCheckStatus.class);
                if (status.getCheckStatus() == 0) {
                    helper.setBackgroundRes(R.id.tv_audio_status, R.drawable.bg_audio_status_wait);
                    helper.setText(R.id.tv_audio_status, "您发送的图片消息待管理员审核");
                } else if (status.getCheckStatus() == 1) {
                    helper.setBackgroundRes(R.id.tv_audio_status, R.drawable.bg_audio_status_pass);
                    helper.setText(R.id.tv_audio_status, "您发送的图片消息已经通过审核");
                } else {
                    helper.setBackgroundRes(R.id.tv_audio_status, R.drawable.bg_audio_status_no_pass);
                    helper.setText(R.id.tv_audio_status, "您发送的图片消息未通过审核");
                }
                break;
            case LomaMessage.JOIN:
                // Join notice built from the nickname carried in the message, with no member
                // lookup.
                JoinGroupMessage joinGroupMessage = (JoinGroupMessage) item.getMessage().getContent();
                helper.setText(R.id.tv_content, joinGroupMessage.getUserNickname() + " 加入了群聊");
                break;
            case LomaMessage.ALL_GAG:
                // Group-wide mute notice: status 0 renders "lifted" and any other value renders
                // "set".
                AllGagMessage allGagMessage = (AllGagMessage) item.getMessage().getContent();
                if (allGagMessage.getGagStatus() == 0) {
                    helper.setText(R.id.tv_content, "管理员解除了全体禁言");
                } else {
                    helper.setText(R.id.tv_content, "管理员设置了全体禁言");
                }
                break;
            case LomaMessage.RIGHT_FACE:
                // Own sticker. The face id is turned into a drawable name and resolved at run
                // time.
                GroupPersonBean rightStickPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                if (rightStickPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "管理员");
                } else if (rightStickPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_right_manager_label, false);
                }

                CircleImageView rightStickerHead = helper.getView(R.id.iv_right_head);
                showHeadImage(rightStickerHead, rightStickPerson);
                showRightName(helper, rightStickPerson);
                FaceMessage rightStickerMessage = (FaceMessage) item.getMessage().getContent();

                // Example: face id 12 resolves the mipmap named "ic_face_12" in this app's
                // package. Android's getIdentifier returns 0 when no resource has that name.
                int rightResourceId = mContext.getResources().getIdentifier("ic_face_" + rightStickerMessage.getFaceId(), "mipmap", mContext.getPackageName());
                Glide.with(mContext)
                        .load(rightResourceId)
                        .into((ImageView) helper.getView(R.id.iv_face));
                sendStatus(helper, item);
                break;
            case LomaMessage.LEFT_FACE:
                // Incoming sticker. It is resolved the same way, with no send status and no click
                // wiring.
                GroupPersonBean leftStickPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                showHeadImage(helper.getView(R.id.iv_left_head), leftStickPerson);
                if (leftStickPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "管理员");
                } else if (leftStickPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_left_manager_label, false);
                }

                showLeftName(helper, leftStickPerson);
                FaceMessage leftStickerMessage = (FaceMessage) item.getMessage().getContent();

                int leftResourceId = mContext.getResources().getIdentifier("ic_face_" + leftStickerMessage.getFaceId(), "mipmap", mContext.getPackageName());
                Glide.with(mContext)
                        .load(leftResourceId)
                        .into((ImageView) helper.getView(R.id.iv_face));
                break;
            case LomaMessage.LEFT_FILE:
                // Incoming file card: a null name is shown as "", the size is formatted by
                // StringUtils, and the icon is chosen by setFileLogo. Taps and long presses on the
                // card go to the host.
                GroupPersonBean leftFiledPerson = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                showHeadImage(helper.getView(R.id.iv_left_head), leftFiledPerson);
                showLeftName(helper, leftFiledPerson);
                helper.addOnClickListener(R.id.iv_left_head);
                helper.addOnLongClickListener(R.id.iv_left_head);
                if (leftFiledPerson.getMembersType() == 2) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "管理员");
                } else if (leftFiledPerson.getMembersType() == 3) {
                    helper.setGone(R.id.tv_left_manager_label, true);
                    helper.setText(R.id.tv_left_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_left_manager_label, false);
                }

                FileMessage leftFileMessage = (FileMessage) item.getMessage().getContent();
                helper.setText(R.id.tv_file_name, leftFileMessage.getName() == null ? "" : leftFileMessage.getName());
                helper.setText(R.id.tv_file_size, StringUtils.getFormatFileSize(leftFileMessage.getSize()));
                setFileLogo(leftFileMessage, helper);
                helper.addOnClickListener(R.id.rl_left_file);
                helper.addOnLongClickListener(R.id.rl_left_file);
                break;
            case LomaMessage.RIGHT_FILE:
                // Own file card, with the same content as the incoming one plus send status. The
                // local variable holds the sender's member record despite its name.
                GroupPersonBean rightFileMessage = GroupMemberDao2.queryMemberInfo(mContext, groupId, Integer.parseInt(item.getMessage().getSenderUserId()));
                CircleImageView rightFileHead = helper.getView(R.id.iv_right_head);
                if (rightFileMessage.getMembersType() == 2) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "管理员");
                } else if (rightFileMessage.getMembersType() == 3) {
                    helper.setGone(R.id.tv_right_manager_label, true);
                    helper.setText(R.id.tv_right_manager_label, "群主");
                } else {
                    helper.setGone(R.id.tv_right_manager_label, false);
                }

                showHeadImage(rightFileHead, rightFileMessage);
                showRightName(helper, rightFileMessage);
                sendStatus(helper, item);
                FileMessage rightFileContent = (FileMessage) item.getMessage().getContent();
                helper.setText(R.id.tv_file_name, rightFileContent.getName() == null ? "" : rightFileContent.getName());
                helper.setText(R.id.tv_file_size, StringUtils.getFormatFileSize(rightFileContent.getSize()));
                setFileLogo(rightFileContent, helper);
                helper.addOnClickListener(R.id.rl_right_file);
                helper.addOnLongClickListener(R.id.rl_right_file);
                break;
            case LomaMessage.CREATE_GROUP_SUCCESS:
                // The visible sentence must contain the exact text passed to Link, because
                // LinkBuilder styles and makes clickable the matching substring inside tv_content.
                TextView tv_content = helper.getView(R.id.tv_content);
                tv_content.setText("群聊创建成功,快去 邀请成员入群 吧~");
                Link linkBuilder = new Link("邀请成员入群")
                        .setTextColor(Color.parseColor("#1499FF"))
                        .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                        .setUnderlined(false)
                        .setBold(true)
                        .setOnClickListener(new Link.OnClickListener() {
                            @Override
                            public void onClick(String clickedText) {
                                // The link opens ContactsActivity for inviting members. It passes
                                // the conversation target id as the "groupId" string extra and
                                // sets "is_from_manager" to true.
                                Intent intent = new Intent(mContext, ContactsActivity.class);
                                intent.putExtra("groupId", item.getMessage().getTargetId());
                                intent.putExtra("is_from_manager", true);
                                mContext.startActivity(intent);
                            }
                        });
                LinkBuilder.on(tv_content).addLink(linkBuilder).build();
                break;
        }
    }

    /**
     * Loads the member's avatar path with Glide. When the member is null or has no path, no load
     * is made, so the view keeps its current drawable.
     */
    private void showHeadImage(CircleImageView imageView, GroupPersonBean person) {
        if (person != null && !TextUtils.isEmpty(person.getImgPath())) {
            Glide.with(mContext).load(person.getImgPath()).into(imageView);
        }
    }

    /**
     * Shows the group nickname when it is present, else the numeric user id as text, else an empty
     * string when no member record was found.
     */
    private void showLeftName(BaseViewHolder helper, GroupPersonBean person) {
        if (person != null && !TextUtils.isEmpty(person.getMembersNickname())) {
            helper.setText(R.id.tv_left_name, person.getMembersNickname());
        } else {
            helper.setText(R.id.tv_left_name, person == null ? "" : person.getUserId() + "");
        }
    }

    /**
     * Right-side counterpart of showLeftName: it uses the nickname when present and otherwise
     * falls back to the user id.
     */
    private void showRightName(BaseViewHolder helper, GroupPersonBean person) {
        if (person != null && !TextUtils.isEmpty(person.getMembersNickname())) {
            helper.setText(R.id.tv_right_name, person.getMembersNickname());
        } else {
            helper.setText(R.id.tv_right_name, person.getUserId() + "");
        }
    }

    //右边消息发送状态
    private void sendStatus(BaseViewHolder helper, LomaMessage item) {
        // Sent statuses are compared by their numeric values. FAILED shows only the warning icon,
        // SENDING shows only the spinner, and every other status hides both.
        if (item.getMessage().getSentStatus().getValue() == Message.SentStatus.FAILED.getValue()) {
            helper.getView(R.id.iv_warning).setVisibility(View.VISIBLE);
            helper.getView(R.id.iv_loading).setVisibility(View.GONE);
        } else if (item.getMessage().getSentStatus().getValue() == Message.SentStatus.SENDING.getValue()) {
            helper.getView(R.id.iv_warning).setVisibility(View.GONE);
            helper.getView(R.id.iv_loading).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_warning).setVisibility(View.GONE);
            helper.getView(R.id.iv_loading).setVisibility(View.GONE);
        }
    }

    /**
     * The type checks run in order and the first match picks the icon, so a type accepted by two
     * checkers gets the earlier one. Photos get a center-cropped thumbnail of the file itself,
     * from the file URL first and then the local path; when both are null, no image is set in this
     * bind.
     */
    private void setFileLogo(FileMessage content, BaseViewHolder helper) {
        String type = content.getType();
        if (FileTypeChecker.isWord(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_word);
        } else if (FileTypeChecker.isExcel(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_excel);
        } else if (FileTypeChecker.isPPT(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_ppt);
        } else if (FileTypeChecker.isPdf(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_pdf);
        } else if (FileTypeChecker.isTxt(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_txt);
        } else if (FileTypeChecker.isVideo(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_video);
        } else if (FileTypeChecker.isCompress(type)) {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_compress);
        } else if (FileTypeChecker.isPhoto(type)) {
            //图片图标显示
            if (content.getFileUrl() != null) {
                Glide.with(mContext)
                        .load(content.getFileUrl())
                        .centerCrop()
                        .into((ImageView) helper.getView(R.id.iv_file_image));
            } else if (content.getLocalPath() != null) {
                Glide.with(mContext)
                        .load(content.getLocalPath())
                        .centerCrop()
                        .into((ImageView) helper.getView(R.id.iv_file_image));
            }

        } else {
            helper.setImageResource(R.id.iv_file_image, R.mipmap.ic_file_unknow);
        }
    }

    /**
     * Uri arguments are converted to their string form before loading. Java picks this overload
     * over the Object one because Uri is the more specific parameter type.
     */
    private void dealImageView(Uri imageUri, final ImageView imageView) {
        dealImageView(imageUri.toString(), imageView);
    }

    /**
     * The Glide target for a view is stored in that view's tag under the key R.id.iv_imagemsg.
     * Before a new load starts, the earlier target is cleared, so a recycled view does not receive
     * a bitmap meant for the message it showed before. thumbnail(0.1f) requests a reduced-size
     * image as well, so onResourceReady may run first for that thumbnail and then again for the
     * full bitmap.
     */
    private void dealImageView(Object model, final ImageView imageView) {
        Object previous = imageView.getTag(R.id.iv_imagemsg);
        if (previous instanceof SimpleTarget) {
            Glide.with(mContext).clear((SimpleTarget<?>) previous);
        }
        imageView.setTag(R.id.iv_imagemsg, Glide.with(mContext)
                .asBitmap()
                .load(model)
                .thumbnail(0.1f)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super
                            Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // Sizes the view from the bitmap's own shape. A square bitmap gets a 160
                        // by 160 dp box stretched with FIT_XY.
                        if (width == height) {
                            layoutParams.width = layoutParams.height = StringUtils.dip2pix(mContext, 160);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else if (width > height) {
                            layoutParams.width = StringUtils.dip2pix(mContext, 160);
                            if ((float) width / (float) height >= 2.5) {
                                layoutParams.height = StringUtils.dip2pix(mContext, 100);
                                imageView.setScaleType(ImageView.ScaleType.CENTER);
                            } else {
                                layoutParams.height = (int) (StringUtils.dip2pix(mContext, 160) * ((float) height / (float) width));
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        } else {
                            layoutParams.height = StringUtils.dip2pix(mContext, 160);
                            if ((float) height / (float) width >= 2.5) {
                                layoutParams.width = StringUtils.dip2pix(mContext, 80);
                                imageView.setScaleType(ImageView.ScaleType.CENTER);
                            } else {
                                layoutParams.width = (int) (StringUtils.dip2pix(mContext, 160) * ((float) width / (float) height));
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                        }
                        // The layout params are reassigned so the view remeasures with the new
                        // size before the bitmap is set.
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageBitmap(resource);
                    }
                }));
    }

    /**
     * Marks a row to flash blue and rebinds only that row. The highlight is applied once in
     * convert and cleared on that row's next bind.
     */
    public void flickerItemBackground(int position) {
        flickerPosition = position;
        notifyItemChanged(position);
    }

    /**
     * Forces the row's background back to transparent on its next bind. This can end a highlight
     * before the row would otherwise rebind.
     */
    public void unFlickerItemBackground(int position) {
        unFlickerPosition = position;
        notifyItemChanged(position);
    }
}
