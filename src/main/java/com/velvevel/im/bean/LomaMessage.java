/*
 * Wraps a RongCloud Message as a multi-type list item. It chooses a view type from the class of
 * the message content and from whether the sender is the current user. init runs from the
 * constructor and again from setMessage, so the type follows the current message unless
 * setItemType overrides it later. The sender is compared against the "user_id" string stored in
 * SharedPrefs. Image and text messages also inspect their extra field to choose the audit-image or
 * reply variants.
 */
package com.velvevel.im.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velvevel.im.message.AllGagMessage;
import com.velvevel.im.message.EditGroupMessage;
import com.velvevel.im.message.ExitGroupMessage;
import com.velvevel.im.message.FaceMessage;
import com.velvevel.im.message.GagMessage;
import com.velvevel.im.message.GroupUserInfoMessage;
import com.velvevel.im.message.ImgAuditResultMessage;
import com.velvevel.im.message.JoinGroupMessage;
import com.velvevel.im.message.LocalCreateGroupMessage;
import com.velvevel.im.message.ShieldTextMessage;
import com.velvevel.im.until.SharedPrefs;

import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

public class LomaMessage implements MultiItemEntity {

    /**
     * Holds one of the constants below. It stays 0 from construction, or keeps its previous value
     * after setMessage, when the content matches none of the branches in init.
     */
    private int itemType;
    private Message message;

    public LomaMessage(Message message) {
        this.message = message;
        init(message);
    }

    /**
     * View type codes whose values match the same-named constants in MultipleItem. The reply
     * variants use 1000 and 1001, well apart from the 1–20 range.
     */
    public static final int LEFT_TEXT = 1;
    public static final int RIGHT_TEXT = 2;
    public static final int LEFT_IMAGE = 3;
    public static final int RIGHT_IMAGE = 4;

    public static final int REPEAL = 5;
    public static final int GAG = 6;
    public static final int EXIT_GROUP = 7;
    public static final int EDIT_GROUP = 8;
    public static final int ALL_GAG = 9;
    public static final int JOIN = 10;
    public static final int RIGHT_AUDIO_IMAGE = 11;
    public static final int LEFT_AUDIO_IMAGE = 12;
    public static final int IMAGE_AUDIT_RESULT = 13;
    public static final int GROUP_USER_INFO_CHANGE = 14;
    public static final int LEFT_FILE = 15;
    public static final int RIGHT_FILE = 16;
    public static final int CREATE_GROUP_SUCCESS = 17;
    public static final int SHIELD_TEXT = 18;
    public static final int LEFT_FACE=19;
    public static final int RIGHT_FACE=20;
    public static final int REPLAY_LEFT_TEXT=1000;
    public static final int REPLAY_RIGHT_TEXT=1001;
    private void init(Message message) {
        // isSelf selects the right-hand (own) or left-hand variant for images, text, files and
        // faces; all other content types ignore it.
        boolean isSelf = message.getSenderUserId().equals(SharedPrefs.getString("user_id", ""));

        if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            if (isSelf) {
                // TextUtils.isEmpty covers both null and "", and either one means a plain image
                // with no audit data.
                if (TextUtils.isEmpty(imageMessage.getExtra())) {
                    itemType = RIGHT_IMAGE;
                } else {
                    ImageCheckStatus audioStatus = null;
                    try {
                        // Any extra that Gson turns into an ImageCheckStatus counts as audit data,
                        // even a JSON object with no matching fields. Malformed JSON is caught and
                        // falls back to the plain image type.
                        audioStatus = new Gson().fromJson(imageMessage.getExtra(), ImageCheckStatus.class);
                    } catch (JsonSyntaxException e) {
                        // extra is not an audit status; treat as a plain image
                    }
                    if (audioStatus != null) {
                        itemType = RIGHT_AUDIO_IMAGE;
                    } else {
                        itemType = RIGHT_IMAGE;
                    }
                }
            } else {
                if (TextUtils.isEmpty(imageMessage.getExtra())) {
                    itemType = LEFT_IMAGE;
                } else {
                    // Same parse as the own-message branch, but it maps to the left-hand variants.
                    ImageCheckStatus audioStatus = null;
                    try {
                        audioStatus = new Gson().fromJson(imageMessage.getExtra(), ImageCheckStatus.class);
                    } catch (JsonSyntaxException e) {
                        // extra is not an audit status; treat as a plain image
                    }
                    if (audioStatus != null) {
                        itemType = LEFT_AUDIO_IMAGE;
                    } else {
                        itemType = LEFT_IMAGE;
                    }
                }
            }
        } else if (message.getContent() instanceof TextMessage) {

            TextMessage textMessage = (TextMessage) message.getContent();
            if (isSelf) {
                itemType = RIGHT_TEXT;
                // A non-empty extra marks a reply, except the literal string "null", which counts
                // as no extra. For example, an extra of "{...}" gives REPLAY_RIGHT_TEXT, while
                // "null" keeps RIGHT_TEXT.
                if (!TextUtils.isEmpty(textMessage.getExtra())){
                    if (textMessage.getExtra().equals("null")) {
                        itemType = RIGHT_TEXT;
                    } else {
                        itemType = REPLAY_RIGHT_TEXT;
                    }
                }

            } else {
                itemType = LEFT_TEXT;
                // Same rule for messages from others: only a non-empty extra other than "null"
                // makes the type REPLAY_LEFT_TEXT.
                if (!TextUtils.isEmpty(textMessage.getExtra())) {
                    if (textMessage.getExtra().equals("null")) {
                        itemType = LEFT_TEXT;
                    } else {
                        itemType = REPLAY_LEFT_TEXT;
                    }
                }

            }
        } else if (message.getContent() instanceof RecallNotificationMessage) {
            // Recall notices, and each custom group event below, map to one fixed constant
            // regardless of sender.
            itemType = REPEAL;
        } else if (message.getContent() instanceof GagMessage) {
            itemType = GAG;
        } else if (message.getContent() instanceof ExitGroupMessage) {
            itemType = EXIT_GROUP;
        } else if (message.getContent() instanceof EditGroupMessage) {
            itemType = EDIT_GROUP;
        } else if (message.getContent() instanceof AllGagMessage) {
            itemType = ALL_GAG;
        } else if (message.getContent() instanceof JoinGroupMessage) {
            itemType = JOIN;
        } else if (message.getContent() instanceof ImgAuditResultMessage) {
            itemType = IMAGE_AUDIT_RESULT;
        } else if (message.getContent() instanceof GroupUserInfoMessage) {
            itemType = GROUP_USER_INFO_CHANGE;
        } else if (message.getContent() instanceof FileMessage) {
            // Files and, further down, face messages split left and right by sender, as text and
            // images do.
            if (isSelf) {
                itemType = RIGHT_FILE;
            } else {
                itemType = LEFT_FILE;
            }
        } else if (message.getContent() instanceof LocalCreateGroupMessage) {
            itemType = CREATE_GROUP_SUCCESS;
        } else if (message.getContent() instanceof ShieldTextMessage) {
            itemType = SHIELD_TEXT;
        } else if (message.getContent() instanceof FaceMessage) {
            if (isSelf){
                itemType=RIGHT_FACE;
            }else {
                itemType=LEFT_FACE;
            }

        }
    }



    public Message getMessage() {
        return message;
    }

    /**
     * Re-runs init, so a type set earlier through setItemType is replaced whenever the new content
     * matches a branch.
     */
    public void setMessage(Message message) {
        this.message = message;
        init(message);
    }

    /**
     * Overrides the computed type until the next setMessage call that matches a branch.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
